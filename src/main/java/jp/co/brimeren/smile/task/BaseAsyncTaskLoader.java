package jp.co.brimeren.smile.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * 結果を保持して届けるAsyncTaskLoader
 */
public abstract class BaseAsyncTaskLoader<T> extends AsyncTaskLoader<T> {

    private T result;

    public BaseAsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(T data) {
        if (isReset()) {
            return;
        }
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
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
    }
}
