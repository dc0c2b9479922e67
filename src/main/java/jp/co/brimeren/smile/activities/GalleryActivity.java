/*
 * Shows all stored images as a grid of thumbnails sized to the screen width, and opens
 * ImageActivity for the tapped image.
 */
package jp.co.brimeren.smile.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.App_Activity;

import jp.co.brimeren.smile.R;
import jp.co.brimeren.smile.adapters.GridImageAdapter;
import jp.co.brimeren.smile.db.JsonImage;
import jp.co.brimeren.smile.utils.VersionUtil;

/**
 * ギャラリー画面
 */
public class GalleryActivity extends App_Activity
{
    private static final int THUMBNAIL_WIDTH = 160;

    private GridImageAdapter mAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gallery);

        // 背景色を設定
        findViewById(R.id.rlGalleryMain).setBackgroundColor(
                VersionUtil.getBackgroundColor(ctx));

        initGridView();
    }

    private void initGridView()
    {
        GridView gvGallery = findViewById(R.id.gvGallery);

        // Grid のカラム数を画面横幅に合わせて変化させる。
        int gridColumnNum = dispInfo.getWidth() / THUMBNAIL_WIDTH;
        gvGallery.setNumColumns(gridColumnNum);
        // サムネイルの比率を4:3で縦幅を決める
        int thumWidth = dispInfo.getWidth() / gridColumnNum;
        int thumHeight = thumWidth * 4 / 3;

        // Sqlite から画像情報を取得し、GridView へ反映する。
        mAdapter = new GridImageAdapter(ctx
                , sqlOpenHelper.getImageList(true, true), thumWidth, thumHeight);

        // GridView へのイベント登録
        gvGallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // ImageActivity reloads the list with the same arguments and looks this item up in
                // it, so its pager opens on the tapped image.
                startActivity(ImageActivity.createIntent(
                        getApplicationContext()
                        , (JsonImage) mAdapter.getItem(position)));
            }
        });

        gvGallery.setAdapter(mAdapter);
    }
}
