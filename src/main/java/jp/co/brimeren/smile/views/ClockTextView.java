/*
 * Shows the current time in a TextView and refreshes it every second while the view is attached to
 * a window. Attaching loads the Amble Bold font from assets and starts a daemon Timer that fires
 * at once and then every 1000 ms. Each tick posts to a Handler, which formats the time with the
 * 12- or 24-hour pattern and then passes the same Date to the listener. Detaching cancels the
 * timer, and the next attach builds a new one.
 */
package jp.co.brimeren.smile.views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ClockTextView extends TextView {

    public ClockTextView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    public ClockTextView(Context context) {
        // Chains through the two-argument constructor, which passes style 0.
        this(context, null);
    }

    public ClockTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** 時刻が更新されたときに通知を受けるリスナー */
    public static interface OnTimeChangeListener {

        public void onTimeChanged(Date date);
    }

    // メンバ変数 ------------------------------------------------------

    /** クロック用タイマー（ウィンドウに付くたびに作り直す） */
    private Timer mClockTimer;

    /** 時計を12時間表記／24時間表記 */
    private boolean m24Hour = true;

    /**
     * Null means no one is notified; when set, it is called on the UI thread right after the text
     * changes.
     */
    private OnTimeChangeListener mListener = null;

    // 静的変数 --------------------------------------------------------

    /** クロック用タイマー周期 */
    private static final long CLOCK_TIMER_PERIOD = 1000;

    /**
     * 12時間表記
     *   hh:時間（1-12）<br>
     *   mm:分（0-59）<br>
     *   ss:秒（0-59）<br>
     * 例<br>
     *   "hh mm ss" --> "11 45 14"<br>
     */
    private static final String FORMAT_12_HOUR = "hh' 'mm' 'ss";

    /**
     * 24時間表記
     *   kk:時間（1-24）<br>
     *   mm:分（0-59）<br>
     *   ss:秒（0-59）<br>
     * 例<br>
     *   "kk mm ss" --> "18 25 12"<br>
     */
    private static final String FORMAT_24_HOUR = "kk' 'mm' 'ss";

    // メソッド --------------------------------------------------------

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 数字部分のフォントをAmble Boldに変更する
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Amble-Bold.ttf");
        // The font is loaded again on every attach, not once per view.
        setTypeface(tf, Typeface.NORMAL);

        // クロック用タイマー処理（停止したタイマーは再利用できない）
        mClockTimer = new Timer(true);
        // A delay of 0 fills the text at once, so it is not blank for the first second.
        mClockTimer.schedule(new ClockTimerTask(), 0, CLOCK_TIMER_PERIOD);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // クロック用タイマーを停止する
        mClockTimer.cancel();
    }

    public void set24HourMode(boolean enabled) {
        // The text is not redrawn here, so the new mode shows on the next tick, up to a second
        // later.
        m24Hour = enabled;
    }

    public void setTimeChangeListener(OnTimeChangeListener listener) {
        mListener = listener;
    }

    private void setTime(Date date) {
        // For example, 18:25:12 in 12-hour mode gives "06 25 12".
        String format = m24Hour ? FORMAT_24_HOUR : FORMAT_12_HOUR;
        setText(DateFormat.format(format, date));
    }

    /** 毎秒UIスレッドで時刻表示を更新するタスク */
    private class ClockTimerTask extends TimerTask {

        /**
         * The Handler is built when the task is made in onAttachedToWindow, so it binds to the UI
         * thread's Looper.
         */
        private final Handler handler = new Handler();

        @Override
        public void run() {
            // TimerTask.run runs on the Timer's own thread, where views must not be touched, so
            // setText and the listener call are moved to the UI thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Date date = new Date();
                    setTime(date);
                    if (mListener != null) {
                        mListener.onTimeChanged(date);
                    }
                }
            });
        }
    }
}
