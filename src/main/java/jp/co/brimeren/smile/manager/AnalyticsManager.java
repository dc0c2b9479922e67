/*
 * Keeps one shared tracker and forwards activity start and stop to it as "start" or "stop" with
 * the activity's class name. Until setContext runs, the flag is false and both calls send nothing.
 */
package jp.co.brimeren.smile.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import analytics.Tracker;
import jp.co.brimeren.smile.R;

/**
 * 画面の開始・終了をアナリティクスに送るクラス。トラッキングIDと設定は ga_* リソースから読む。
 */
public class AnalyticsManager {

    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    private Tracker tracker;
    private boolean autoActivityTracking;

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        Resources r = context.getResources();
        // Each call builds a new tracker and reads all three ga_* settings again.
        tracker = Tracker.getTracker(r.getString(R.string.ga_trackingId));
        tracker.setExceptionReporting(r.getBoolean(R.bool.ga_reportUncaughtExceptions));
        autoActivityTracking = r.getBoolean(R.bool.ga_autoActivityTracking);
    }

    public void activityStart(Activity activity) {
        // When ga_autoActivityTracking is false, nothing is sent and the tracker is not used.
        if (autoActivityTracking) {
            tracker.send("start", activity.getClass().getName());
        }
    }

    public void activityStop(Activity activity) {
        if (autoActivityTracking) {
            tracker.send("stop", activity.getClass().getName());
        }
    }
}
