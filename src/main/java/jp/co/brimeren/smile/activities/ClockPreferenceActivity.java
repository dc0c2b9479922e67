/*
 * Shows the clock settings from a preference XML and reports the screen's start and stop to
 * AnalyticsManager. onCreate sets the title and then calls addPreferences, which a subclass can
 * override to load another XML.
 */
package jp.co.brimeren.smile.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import jp.co.brimeren.smile.R;
import jp.co.brimeren.smile.manager.AnalyticsManager;

/**
 * 時計の設定画面。値は PreferenceManager が読む。
 */
public class ClockPreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_clock_title);
        // This is an overridable hook; WallpaperClockPreferenceActivity replaces it to switch the
        // preferences file first.
        addPreferences();
    }

    /** 設定項目を追加する */
    protected void addPreferences() {
        addPreferencesFromResource(R.xml.preference_clock);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsManager.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsManager.getInstance().activityStop(this);
    }
}
