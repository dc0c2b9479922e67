/*
 * Loads a cached image file as a Drawable off the main thread. Callers build its Bundle with
 * createBundle, so the key matches the one the constructor reads.
 */
package jp.co.brimeren.smile.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import jp.co.brimeren.smile.utils.IOUtil;

/**
 * キャッシュした画像を読み込むLoader。画像が無い場合はnull。
 */
public class GetImageTaskLoader extends BaseAsyncTaskLoader<Drawable> {

    private static final String ARGS_FILE_NAME = "args_file_name";

    private final String fileName;

    public GetImageTaskLoader(Context context, Bundle args) {
        super(context);
        // Null args or a missing key leave fileName null, and loadInBackground then returns null
        // without touching storage.
        fileName = args == null ? null : args.getString(ARGS_FILE_NAME);
    }

    public static Bundle createBundle(String fileName) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_FILE_NAME, fileName);
        return bundle;
    }

    @Override
    public Drawable loadInBackground() {
        return fileName == null ? null : IOUtil.getImageDrawable(fileName);
    }
}
