/*
 * Shows a grid of bundled wallpapers built from three parallel resource arrays, and saves the
 * chosen one through a loader after the user confirms. Clicking a cell passes its file name and
 * resource id to a confirmation dialog. The dialog packs them into a Bundle and restarts the save
 * loader. The callbacks show a progress dialog while it runs and an error dialog when the result
 * is null or FAILED.
 */
package jp.co.brimeren.smile.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.App_Activity;

import java.util.ArrayList;
import java.util.List;

import jp.co.brimeren.smile.R;
import jp.co.brimeren.smile.adapters.WallPaperGridAdapter;
import jp.co.brimeren.smile.constants.IOConstants;
import jp.co.brimeren.smile.model.WallPaper;
import jp.co.brimeren.smile.task.SaveImageTaskLoader;
import jp.co.brimeren.smile.utils.DialogUtil;

public class WallpaperActivity extends App_Activity {
    /**
     * Restarting this single id replaces any earlier save, so only one runs at a time.
     */
    private static final int LOADER_ID_SAVE_IMAGE = 0;

    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wallpaper);

        initGridView();
    }

    private void initGridView() {
        // Declared final so the click listener can index the same list that the adapter shows.
        final List<WallPaper> itemList = getWallPaperList();
        WallPaperGridAdapter adapter = new WallPaperGridAdapter(ctx, itemList);
        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(adapter);

        // GridView へのイベント登録
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes itemList directly, because that is the list given to the
                // adapter.
                WallPaper item = itemList.get(position);
                showGetImageDialog(item.getFileName(), item.getWallPaperResourceId());
            }
        });
    }

    private List<WallPaper> getWallPaperList() {
        // リソースから取得
        String[] fileNames = getResources().getStringArray(R.array.wallpaper_filename);
        TypedArray resourceIds = getResources().obtainTypedArray(R.array.wallpaper_resource);
        TypedArray buttonIds = getResources().obtainTypedArray(R.array.wallpaper_button);

        ArrayList<WallPaper> wallPaperList = new ArrayList<WallPaper>();

        for (int i = 0; i < fileNames.length; i++) {
            // getResourceId returns 0 when an entry has no resource id.
            wallPaperList.add(
                    new WallPaper(
                            fileNames[i]
                            , resourceIds.getResourceId(i, 0)
                            , buttonIds.getResourceId(i, 0)
                    )
            );
        }

        // 取得した TypedArray を解放
        resourceIds.recycle();
        // TypedArrays must be recycled after use and not touched again; the ids have already been
        // copied into the WallPaper objects as ints.
        buttonIds.recycle();

        return wallPaperList;
    }

    private void showGetImageDialog(final String fileName, final int resourceId) {
        DialogUtil.getSimpleButtonAlertDialog(
                this
                , getString(R.string.wallpaper_dialog_text)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // fileName と resourceId をセットする
                        Bundle bundle = new Bundle();
                        // These keys must match the ones read back in onCreateLoader.
                        bundle.putString("args_file_name", fileName);
                        bundle.putInt("args_resource_id", resourceId);
                        getSupportLoaderManager()
                                .restartLoader(LOADER_ID_SAVE_IMAGE
                                                , bundle
                                                , mLoaderCallbacks);
                    }
                }
                , null
        ).show();
    }

    private final LoaderManager.LoaderCallbacks<IOConstants.Result> mLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<IOConstants.Result>() {
                @Override
                public Loader<IOConstants.Result> onCreateLoader(int id, Bundle bundle) {
                    // Created on the first save and reused for later ones.
                    if (mProgressDialog == null) {
                        mProgressDialog = DialogUtil.getSimpleProgressDialog(WallpaperActivity.this);
                    }
                    mProgressDialog.show();

                    SaveImageTaskLoader loader = null;
                    // A null bundle gives a loader with no file name and -1 as the resource id,
                    // the same default used when the id key is missing.
                    if (bundle == null) {
                        loader = new SaveImageTaskLoader(ctx, null, -1);
                    } else {
                        String fileName = bundle.getString("args_file_name");
                        int resourceId = bundle.getInt("args_resource_id", -1);
                        loader = new SaveImageTaskLoader(ctx, fileName, resourceId);
                    }

                    return loader;
                }

                @Override
                public void onLoadFinished(Loader<IOConstants.Result> loader, IOConstants.Result result) {
                    // Dismissed before the result check, so the dialog closes on success and
                    // failure alike.
                    mProgressDialog.dismiss();
                    // Only null or FAILED is reported to the user; any other result ends without a
                    // message.
                    if (result == null || result == IOConstants.Result.FAILED) {
                        // 画像の保存失敗を通知
                        DialogUtil.getSimpleAlertDialog(
                                WallpaperActivity.this
                                , getString(R.string.error_title_imagesave)
                        ).show();
                    }
                }

                @Override
                public void onLoaderReset(Loader<IOConstants.Result> loader) {
                }
            };
}
