/*
 * Keeps the last result so a restarted loader hands it back without loading again. deliverResult
 * stores the result, onStartLoading replays it and loads only when nothing was delivered or the
 * content changed, and onReset clears both.
 */
package jp.co.brimeren.smile.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * 結果を保持して届けるAsyncTaskLoader
 */
public abstract class BaseAsyncTaskLoader<T> extends AsyncTaskLoader<T> {

    private T result;
    // null も結果（ダウンロード失敗など）なので、届けたかどうかは別に持つ
    private boolean delivered;

    public BaseAsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(T data) {
        // After a reset, a late result is dropped rather than stored.
        if (isReset()) {
            return;
        }
        result = data;
        delivered = true;
        // A stopped loader still keeps the result, and it is handed over at the next start.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (delivered) {
            deliverResult(result);
        }
        // takeContentChanged also clears the flag, so one onContentChanged causes one reload.
        if (takeContentChanged() || !delivered) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        result = null;
        delivered = false;
    }
}
