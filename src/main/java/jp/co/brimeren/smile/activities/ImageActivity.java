/*
 * Shows stored images full size in a swipeable pager, starting at the image passed in the intent,
 * and saves the current image to storage on request. Tapping an image shows or hides the header,
 * whose title follows the current page. The download button asks for confirmation, then restarts a
 * loader that fetches the bitmap by URL. onCreateLoader shows a progress dialog and locks the
 * pager; onLoadFinished unlocks it and saves the bitmap under the image title or a time-based
 * name.
 */
package jp.co.brimeren.smile.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import app.App_Activity;
import app.App_Define;

import java.util.List;

import jp.co.brimeren.smile.R;
import jp.co.brimeren.smile.adapters.ImagePagerAdapter;
import jp.co.brimeren.smile.db.JsonImage;
import jp.co.brimeren.smile.task.ImageDownloadTaskLoader;
import jp.co.brimeren.smile.utils.DialogUtil;
import jp.co.brimeren.smile.utils.IOUtil;
import jp.co.brimeren.smile.utils.VersionUtil;
import jp.co.brimeren.smile.views.HeaderView;
import jp.co.brimeren.smile.views.ToggleViewPager;

/**
 * イメージ画面 拡大して表示
 *
 */
public class ImageActivity extends App_Activity
        implements LoaderManager.LoaderCallbacks<Bitmap>
{

    /**
     * Only one loader id is used, so restarting it replaces any download still running.
     */
    private static final int LOADER_ID_IMAGE_DOWNLOAD = 0;

    private HeaderView mHeader;
    private ToggleViewPager mPager;
    private ImagePagerAdapter mAdapter;

    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image);

        // SQliteを参照して画像情報のリスト生成を行い、呼び出し元で選ばれた画像の位置を求める。
        List<JsonImage> itemList = sqlOpenHelper.getImageList(true, true);
        // This key must match the one written in createIntent.
        JsonImage imageInfo = (JsonImage) getIntent().getSerializableExtra(
                "ex_item_list");
        // indexOf relies on JsonImage equality with the passed item and gives -1 when nothing
        // matches.
        int currentPosition = itemList.indexOf(imageInfo);

        // 画面起動時のレイアウト設定など
        initView();

        // ViewPagerの初期化、タッチイベントなど
        initViewPager(itemList, currentPosition);

        // ヘッダの設定
        initHeader();

    }

    /**
     * Stores the item as a Serializable extra under the key that onCreate reads back.
     */
    public static Intent createIntent(Context context, JsonImage imageInfo)
    {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("ex_item_list", imageInfo);
        return intent;
    }

    /**
     * Must run before initViewPager and initHeader, which use the mPager and mHeader set here.
     */
    private void initView()
    {
        // 背景色
        findViewById(R.id.rlImageMain).setBackgroundColor(
                VersionUtil.getBackgroundColor(ctx));
        mHeader = findViewById(R.id.header);
        mPager = findViewById(R.id.pager);
    }

    /**
     * ViewPagerの設定
     *
     * @param itemList 表示する画像情報のリスト
     * @param currentPosition 最初に表示する位置
     */
    private void initViewPager(List<JsonImage> itemList, int currentPosition)
    {
        mAdapter = new ImagePagerAdapter(getApplicationContext(), itemList);
        mAdapter.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A tap on any page shows or hides the header.
                mHeader.toggle();
            }
        });
        mPager.setAdapter(mAdapter);
        // Set after the adapter, so the position refers to its items.
        mPager.setCurrentItem(currentPosition);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                // The title follows the selected page, and the save code reads that same current
                // item.
                updateHeaderTitle();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    /**
     * header設定
     */
    private void initHeader()
    {
        // Needs the adapter and pager already set, because the title comes from the current item.
        updateHeaderTitle();
        initImageDownloadButton();
    }

    /**
     * ダウンロードボタン初期化
     */
    private void initImageDownloadButton()
    {

        findViewById(R.id.button_download).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        String message = getString(R.string.wallpaper_dialog_text);
                        DialogUtil
                                .getSimpleButtonAlertDialog(ImageActivity.this,
                                        message, new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which)
                                            {
                                                // loaderの準備
                                                Bundle bundle = ImageDownloadTaskLoader
                                                        .createBundle(
                                                                getCurrentItem()
                                                                        .getImageUrl());
                                                // The URL comes from the page that is current when
                                                // the confirm button is pressed.
                                                getSupportLoaderManager()
                                                        .restartLoader(
                                                                LOADER_ID_IMAGE_DOWNLOAD,
                                                                bundle, ImageActivity.this);
                                            }
                                        }, null).show();
                    }
                });
    }

    /**
     * ヘッダのタイトル変更
     */
    private void updateHeaderTitle()
    {
        mHeader.setTitle(getCurrentItem().getTitle());
    }

    /**
     * 現在のViewPagerの位置の画像情報を取得する
     *
     * @return 現在表示中の画像情報
     */
    private JsonImage getCurrentItem()
    {
        // The pager position indexes the adapter, which was built from itemList in the same order.
        return mAdapter.getItem(mPager.getCurrentItem());
    }

    /*
     * 画像データのロード処理 Callbackメソッド
     */
    @Override
    public Loader<Bitmap> onCreateLoader(int id, Bundle args)
    {
        // The dialog is created once and reused. Disabling the pager keeps the current item fixed
        // until onLoadFinished reads its title.
        if (mProgressDialog == null)
        {
            mProgressDialog = DialogUtil.getSimpleProgressDialog(this);
        }
        mProgressDialog.show();
        mPager.setEnabled(false);
        return new ImageDownloadTaskLoader(ctx, args);
    }

    @Override
    public void onLoadFinished(Loader<Bitmap> loader, Bitmap bitmap)
    {
        // Dismissed and unlocked before the result check, so a failed download also releases the
        // screen.
        mProgressDialog.dismiss();
        mPager.setEnabled(true);

        // 画像の保存処理終了
        if (bitmap == null)
        {
            // 画像の取得失敗を通知
            DialogUtil
                    .getSimpleAlertDialog(this,
                            getString(R.string.error_title_imagesave)).show();
            return;
        }
        // The pager was locked during the load, so this title belongs to the downloaded image.
        String title = getCurrentItem().getTitle();
        if (TextUtils.isEmpty(title))
        {
            // TextUtils.isEmpty is true for null or empty, and either case falls back to a name
            // from IOUtil.getFileNameFromTimeCount.
            title = IOUtil.getFileNameFromTimeCount();
        }
        // Saved at the default JPEG quality into a fixed folder through the content resolver.
        IOUtil.saveImageToStorageFixDir(bitmap, App_Define.DEFAULT_JPEG_QUALITY, title,
                ctx.getContentResolver());
    }

    @Override
    public void onLoaderReset(Loader<Bitmap> loader)
    {
    }
}
