/*
 * Copies pixel width, pixel height and the text scale factor out of DisplayMetrics once.
 */
package jp.co.brimeren.smile.model;

import android.util.DisplayMetrics;

/**
 * 画面情報（幅・高さ・文字の拡大率）
 */
public class DisplayInfoModel {

    private final int width;
    private final int height;
    private final float scaledDensity;

    /**
     * Takes a snapshot of the metrics, for example as App_Utils.getDisplayInfo returns them, so
     * later changes to that object are not seen.
     */
    public DisplayInfoModel(DisplayMetrics metrics) {
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        scaledDensity = metrics.scaledDensity;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getScaledDensity() {
        return scaledDensity;
    }
}
