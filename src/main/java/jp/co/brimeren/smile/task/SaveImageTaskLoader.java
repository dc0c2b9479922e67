/*
 * Decodes a drawable resource and saves it as JPEG under the given name in the public folder
 * through the ContentResolver, returning IOUtil's result.
 */
package jp.co.brimeren.smile.task;

import android.content.Context;
import android.graphics.BitmapFactory;

import app.App_Define;

import jp.co.brimeren.smile.constants.IOConstants;
import jp.co.brimeren.smile.utils.IOUtil;

/**
 * リソースの画像を公開フォルダに保存するLoader
 */
public class SaveImageTaskLoader extends BaseAsyncTaskLoader<IOConstants.Result> {

    private final String fileName;
    private final int resourceId;

    /**
     * The name and resource id come in directly, not through a Bundle, so each loader instance is
     * fixed to one image.
     */
    public SaveImageTaskLoader(Context context, String fileName, int resourceId) {
        super(context);
        this.fileName = fileName;
        this.resourceId = resourceId;
    }

    @Override
    public IOConstants.Result loadInBackground() {
        // 名前かリソースが無い場合、IOUtil は FAILED を返す
        return IOUtil.saveImageToStorageFixDir(
                BitmapFactory.decodeResource(getContext().getResources(), resourceId),
                App_Define.DEFAULT_JPEG_QUALITY, fileName, getContext().getContentResolver());
    }
}
