/*
 * Shows and hides the layout with an animation each time toggle is called, switching between
 * VISIBLE and GONE. With auto-hide on, each show starts a one-shot daemon timer that, after
 * mAutoHideTime ms, toggles again on the UI thread if the view is still visible. A hide through
 * toggle or a detach cancels that timer.
 */
package jp.co.brimeren.smile.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import app.App_Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * ToggleViewは、指定の背景画像とその上に配置された任意のViewに対しエフェクトをかけ表示非表示の切り替えを行う
 * 親Viewになります。<br>
 * トグルモードを切替える<br>
 * [setAnimationId]メソッドでアニメーションをセットします。
 */
public class ToggleView extends RelativeLayout {

    private int mShowAnimationId = android.R.anim.fade_in; // アニメーション用リソースIDをセット

    private int mHideAnimationId = android.R.anim.fade_out; // アニメーション用リソースIDをセット

    private boolean mAutoHideEnabled = false;

    /**
     * Time in milliseconds from a show to the automatic hide.
     */
    private long mAutoHideTime = DEFAULT_HIDE_TIME;

    /**
     * Stays null until the first auto-hide show; each show makes a new Timer, because a cancelled
     * one cannot be reused.
     */
    private Timer mHideTimer = null;

    private static final long DEFAULT_HIDE_TIME = 5000;

    public ToggleView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    public ToggleView(Context context) {
        this(context, null);
    }

    public ToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHideTimer != null) {
            mHideTimer.cancel();
        }
    }

    public void setAnimationId(int showAnimationId, int hideAnimationId) {

        mShowAnimationId = showAnimationId;
        mHideAnimationId = hideAnimationId;
    }

    /**
     * Turning this off does not cancel a hide timer that is already pending.
     */
    public void setAutoHideEnabled(boolean autoHideEnabled) {

        mAutoHideEnabled = autoHideEnabled;
    }

    public void setAutoHideTime(long autoHideTime) {

        // Used only by the next show; a timer that is already scheduled keeps its old delay.
        mAutoHideTime = autoHideTime;
    }

    public void toggle() {
        int animationId;
        int visibility;

        // Visibility here is whatever App_Utils.isVisible reports for this view.
        if (App_Utils.isVisible(this)) {

            // 表示しているので消します。
            animationId = mHideAnimationId;
            visibility = View.GONE;
            if (mHideTimer != null) {

                mHideTimer.cancel();
            }
        } else {

            // 非表示の場合に表示させます。
            animationId = mShowAnimationId;
            visibility = View.VISIBLE;
            if (mAutoHideEnabled) {

                mHideTimer = new Timer(true);
                // With the default time, a view shown at t=0 hides at about 5000 ms unless it is
                // toggled before then.
                mHideTimer.schedule(new HideTimerTask(), mAutoHideTime);
            }
        }
        // Clearing first makes the new animation start from its beginning, not from the middle of
        // the previous one.
        clearAnimation();
        startAnimation(AnimationUtils.loadAnimation(getContext(),
                animationId));
        setVisibility(visibility);
    }

    /** 一定時間後に表示中であれば非表示へ切り替えるタスク */
    private class HideTimerTask extends TimerTask {

        /**
         * The Handler binds to the Looper of the thread that called toggle.
         */
        private Handler handler = new Handler();

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // This is checked again because a hide can happen after the timer fires but
                    // before this runs; without the check, toggle would show the view again.
                    if (App_Utils.isVisible(ToggleView.this)) {
                        toggle();
                    }
                }
            });
        }
    }

}
