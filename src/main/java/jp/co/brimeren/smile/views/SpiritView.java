/*
 * Draws one soft glowing dot that drifts across the screen and restarts on a fresh random path.
 * init stores the display info, picks a path through reset and starts a daemon timer with a 50 ms
 * period. Each tick posts to the UI thread, where move steps the dot one pixel and invalidate
 * triggers onDraw. The position fields are changed and read only in that posted work and in
 * onDraw. init must be called before anything moves, because reset reads the display info.
 */
package jp.co.brimeren.smile.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import app.App_Utils;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.brimeren.smile.model.DisplayInfoModel;

public class SpiritView extends View {

    /** 移動軌跡の正弦計算に使う係数 */
    private static final double RADIANS_PER_PIXEL = 0.005817764173314432;

    /** スピリットを動かす方向（左) */
    private static final int SPIRIT_MOVE_LEFT = 0;

    /** スピリットを動かす方向（上) */
    private static final int SPIRIT_MOVE_UP = 1;

    /** スピリットの最大サイズ */
    private static final int SIZE_MAX = 6;

    /** スピリットの外側に出力する値の最大の値 */
    private static final int OUT_POINT_MAX = 20;

    /**スピリットタイマー周期 */
    private static final long SPIRIT_TIMER_PERIOD = 50;

    /**
     * x and y are the dot's current centre in pixels, start and end mark the path's ends, move
     * holds the direction, and size is the radius in pixels.
     */
    private int x;
    private int y;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int move;
    private int size;

    /**
     * The view creates one Timer, which detach cancels; a cancelled Timer throws
     * IllegalStateException on schedule, so init has to come before detach.
     */
    private final Timer spiritTimer = new Timer(true);

    private final Paint outPaint = new Paint();

    private final Paint corePaint = new Paint();

    /** 画面情報 */
    private DisplayInfoModel display;

    public SpiritView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        settingPaint();
    }

    public SpiritView(Context context) {
        this(context, null);
    }

    public SpiritView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // スピリットタイマーを停止する
        spiritTimer.cancel();
    }

    /*
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.argb(0, 255, 255, 255));
        canvas.drawCircle(x, y, size, this.outPaint);
        // The core radius is size minus 0.8 of size, which is 0.2 of size; for size 10 it is 2 px.
        canvas.drawCircle(x, y, size - (size * 0.8f), corePaint);
    }

    public void init(DisplayInfoModel display) {
        this.display = display;

        // 現状態をクリアーする
        reset();
        spiritTimer.schedule(new SpiritTimerTask(), 0, SPIRIT_TIMER_PERIOD);
    }

    /*
     * スピリットを移動させる
     */
    private void move() {

        // Moving one pixel every 50 ms is 20 px per second; on a 1080 px wide display, the left
        // path of 1120 px takes 1120 ticks, about 56 s.
        if (move == SPIRIT_MOVE_LEFT && x > endX) {
            x--;
            // y does not move toward endY: it is the gap between the two random heights minus a
            // sine swing of up to 100 px, so the first step can jump away from startY.
            y = (int) (Math.abs(startY - endY) - Math.sin(x * RADIANS_PER_PIXEL) * 100);
        } else if (move == SPIRIT_MOVE_UP && y > endY) {
            y--;
            x = (int) (Math.abs(startX - endX) - Math.sin(y * RADIANS_PER_PIXEL) * 100);
        } else {
            // Once the end is reached, a new random path is chosen and the dot starts again out of
            // view.
            reset();
        }
    }

    /*
     * サイズ・移動方向・始点・終点をランダムに決め直す
     */
    private void reset() {
        // The base size is SIZE_MAX minus a random value from App_Utils; it is then scaled by
        // scaledDensity and cut to an int, so a base of 5 at density 2.0 gives 10 px.
        int size = (SIZE_MAX - App_Utils.getRandomNum(3));
        this.size = (int) (size * this.display.getScaledDensity());
        int displayWidth = this.display.getWidth();
        int displayHeight = this.display.getHeight();

        // 移動方向を設定する
        if (App_Utils.getRandomNum(2) == 0) {
            move = SPIRIT_MOVE_LEFT;
            // The path starts 20 px past the right edge and ends 20 px past the left, so the dot
            // enters and leaves outside the visible area.
            this.startX = displayWidth + OUT_POINT_MAX;
            this.startY = App_Utils.getRandomNum(displayHeight);
            this.endX = -OUT_POINT_MAX;
            this.endY = App_Utils.getRandomNum(displayHeight);
        } else {
            move = SPIRIT_MOVE_UP;
            this.startX = App_Utils.getRandomNum(displayWidth);
            this.startY = displayHeight + OUT_POINT_MAX;
            this.endX = App_Utils.getRandomNum(displayWidth);
            this.endY = -OUT_POINT_MAX;
        }

        this.x = this.startX;
        this.y = this.startY;
    }

    private void settingPaint() {
        outPaint.setAntiAlias(true);
        // The halo uses a blur of radius 5 at alpha 92 of 255; the core below is fully opaque with
        // only a slight blur.
        MaskFilter blur = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
        outPaint.setMaskFilter(blur);
        outPaint.setColor(Color.argb(92, 255, 255, 255));

        corePaint.setAntiAlias(true);
        blur = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
        corePaint.setMaskFilter(blur);
        corePaint.setColor(Color.argb(255, 255, 255, 255));
    }

    /** UIスレッドでスピリットを移動・再描画するタスク */
    private class SpiritTimerTask extends TimerTask {

        /**
         * The Handler is made when init builds the task, so init has to run on the UI thread for
         * move and invalidate to run there.
         */
        private final Handler handler = new Handler();

        @Override
        public void run() {
            // Posting keeps move, reset and onDraw on one thread, so the fields are never changed
            // in the middle of a draw.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    move();
                    // Viewを明示的に再描画する（これを忘れるとアニメーション処理されない）
                    invalidate();
                }
            });
        }
    }
}
