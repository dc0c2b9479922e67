/*
 * Crossfades between two stacked ImageViews taken from a layout. setImage fills the empty slots
 * first; any later image is held as pending. toggle puts the pending image into the hidden view,
 * fades it in with one of two random animations while the shown view fades out, and swaps their
 * visibility. A worker thread waits on a CountDownLatch that each animation end counts down, then
 * calls the listener and clears the busy flag. Calls to toggle while a toggle is running are
 * ignored.
 */
package jp.co.brimeren.smile.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.App_Utils;

import java.util.concurrent.CountDownLatch;

import jp.co.brimeren.smile.R;

public class ToggleImageView extends FrameLayout {

    public ToggleImageView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initView();
    }

    public ToggleImageView(Context context) {
        this(context, null);
    }

    public ToggleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Called when this view is detached from a window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once the drawables are cleared, isPrepare returns false, so images must be set again
        // after the view is reattached.
        mImage1.setImageDrawable(null);
        mImage2.setImageDrawable(null);
    }

    public boolean isPrepare() {
        return mImage1.getDrawable() != null && mImage2.getDrawable() != null;
    }

    public void setImage(Drawable image) {
        if (mImage1.getDrawable() == null) {
            mImage1.setImageDrawable(image);
        } else if (mImage2.getDrawable() == null) {
            mImage2.setImageDrawable(image);
        } else {
            // A later call overwrites the pending image: after setImage A, B, C, D, the slots hold
            // A and B and only D is pending.
            mTmpImage = image;
        }
    }

    public void toggle(final ToggleFinishListener listener) {

        // A second toggle during a running one is dropped, not queued.
        if (mIsExecuting) {
            return;
        }
        mIsExecuting = true;

        // 制御変数の設定
        if (mTmpImage != null) {
            // 不足している場合は、一時的に保持している画像から補完する
            if (App_Utils.isVisible(mImage1)) {
                // If mImage1 is showing, mImage2 is the view that fades in, so the pending image
                // replaces its drawable.
                mImage2.setImageDrawable(mTmpImage);
            } else {
                mImage1.setImageDrawable(mTmpImage);
            }
            mTmpImage = null;
        }

        startLatch(listener);

        mImage1.clearAnimation();
        mImage2.clearAnimation();

        // トグルアニメーションをランダムで再生し変化をつける
        int inAnimId;
        // A random result below 1 picks the fade-in that scales; any other result picks the one
        // that doesn't.
        if (App_Utils.getRandomNum(2) < 1) {
            // imgClockSmile0x のscaleが効いているもの
            inAnimId = R.anim.clock_image_fade_in;
        } else {
            // imgClockSmile0x のscaleが効いていないもの
            inAnimId = R.anim.clock_image_fade_in_nonscale;
        }
        // イン側
        Animation inAnim = AnimationUtils.loadAnimation(getContext(),
                inAnimId);
        // Both animations share one listener, so the latch reaches zero only after both have
        // ended.
        inAnim.setAnimationListener(mAnimationListener);
        // アウト側
        Animation outAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.clock_image_fade_out);
        outAnim.setAnimationListener(mAnimationListener);

        if (App_Utils.isVisible(mImage1)) {
            mImage1.startAnimation(outAnim);
            mImage2.startAnimation(inAnim);
            mImage1.setVisibility(View.GONE);
            mImage2.setVisibility(View.VISIBLE);

        } else {
            mImage1.startAnimation(inAnim);
            mImage2.startAnimation(outAnim);
            mImage1.setVisibility(View.VISIBLE);
            mImage2.setVisibility(View.GONE);
        }
    }

    /**
     * One count for each of the two animations, in and out.
     */
    private static final int LATCH_COUNT = 2;

    /**
     * A new latch replaces this one on each toggle.
     */
    private CountDownLatch mLatch;

    private ImageView mImage1 = null;

    private ImageView mImage2 = null;

    /**
     * Holds the third image given to setImage; the next toggle uses it and sets this back to null.
     */
    private Drawable mTmpImage = null;

    private final AnimationListener mAnimationListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Animation callbacks arrive on the UI thread, while the worker thread below is the
            // one waiting on the latch.
            mLatch.countDown();
        }
    };

    /**
     * Set on the UI thread and cleared on the worker thread only after the listener returns, so a
     * toggle called from inside the listener is still ignored.
     */
    private boolean mIsExecuting = false;

    private void initView() {
        // 画面に配置する
        this.addView(LayoutInflater.from(getContext()).inflate(
                R.layout.view_toggle_image, null));

        // イメージを取得し、いったんフィールドに代入する
        mImage1 = findViewById(R.id.imgClockSmile01);
        mImage2 = findViewById(R.id.imgClockSmile02);
    }

    private void startLatch(final ToggleFinishListener listener) {
        // The latch is replaced here, before the animations start, so both of their ends count it
        // down even when they come before the worker thread runs.
        mLatch = new CountDownLatch(LATCH_COUNT);

        // スレッド処理を開始する
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If this wait is interrupted, the exception is swallowed and the listener is
                    // still called.
                    mLatch.await();
                } catch (InterruptedException e) {
                }

                // The listener runs on this background thread, so any UI work inside it has to be
                // posted to the main thread.
                if (listener != null) {
                    listener.onToggleFinish();
                }

                mIsExecuting = false;
            }
        }).start();
    }

    public interface ToggleFinishListener {

        public void onToggleFinish();
    }
}
