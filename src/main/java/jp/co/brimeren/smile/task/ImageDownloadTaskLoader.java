/*
 * Downloads a Bitmap off the main thread from the URL that createBundle put in its Bundle.
 */
package jp.co.brimeren.smile.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import jp.co.brimeren.smile.utils.HttpUtil;

/**
 * 画像をURLからダウンロードするLoader。失敗した場合はnull。
 */
public class ImageDownloadTaskLoader extends BaseAsyncTaskLoader<Bitmap> {

    private static final String ARGS_URL = "args_url";

    private final String url;

    public ImageDownloadTaskLoader(Context context, Bundle args) {
        super(context);
        // Null args leave url null, and it is passed to HttpUtil unchanged.
        url = args == null ? null : args.getString(ARGS_URL);
    }

    public static Bundle createBundle(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_URL, url);
        return bundle;
    }

    @Override
    public Bitmap loadInBackground() {
        // The result, null on failure, is kept by BaseAsyncTaskLoader and replayed on restart, so
        // a failed download is not tried again unless the content changes.
        return HttpUtil.getImageFromUrl(getContext(), url);
    }
}
