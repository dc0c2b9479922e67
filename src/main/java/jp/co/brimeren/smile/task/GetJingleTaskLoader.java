/*
 * Loads one of the four jingle drawables, picked at random on each load.
 */
package jp.co.brimeren.smile.task;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.App_Utils;

import jp.co.brimeren.smile.R;

/**
 * ジングル画像（smile01～smile04のどれか）を読み込むLoader
 */
public class GetJingleTaskLoader extends BaseAsyncTaskLoader<Drawable> {

    private static final int[] JINGLES = {
            R.drawable.smile01, R.drawable.smile02, R.drawable.smile03, R.drawable.smile04};

    public GetJingleTaskLoader(Context context) {
        super(context);
    }

    @Override
    public Drawable loadInBackground() {
        // getRandomNum(4) returns 0 to 3, so every index is in range, and a reload may pick a
        // different drawable.
        return getContext().getResources().getDrawable(JINGLES[App_Utils.getRandomNum(JINGLES.length)]);
    }
}
