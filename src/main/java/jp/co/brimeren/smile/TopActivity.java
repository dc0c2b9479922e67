/*
 * Home screen with clock, gallery, wallpaper and about buttons. On creation it checks external
 * storage. If storage is unavailable, a dialog that finishes this screen is shown; otherwise the
 * image download service is started. Before opening their screens, the clock and gallery buttons
 * count the enabled images in the database and show an error dialog when there are too few. On
 * every resume the buttons fade in one after another. Every return from a launched screen triggers
 * a garbage collection.
 */
package jp.co.brimeren.smile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import app.App_Activity;
import app.App_Utils;

import jp.co.brimeren.smile.activities.AboutActivity;
import jp.co.brimeren.smile.activities.ClockActivity;
import jp.co.brimeren.smile.activities.GalleryActivity;
import jp.co.brimeren.smile.activities.WallpaperActivity;
import jp.co.brimeren.smile.services.ImageDownloadService;
import jp.co.brimeren.smile.utils.DialogUtil;

/**
 * トップのActivityクラス
 * 
 */
public class TopActivity extends App_Activity {

	/** 時計画像の最低保持数 */
	private static final int MIN_IMAGE_NUM_CLOCK = 2;

	/** ギャラリー画像の最低保持数 */
	private static final int MIN_IMAGE_NUM_GALLERY = 1;

	/**
	 * Start offsets for buttons two to four, with button one at zero, so the buttons appear at 0,
	 * 200, 400 and 600 ms.
	 */
	private static final int ANIMATION_DELAY_MILLI_1 = 200;
	private static final int ANIMATION_DELAY_MILLI_2 = 400;
	private static final int ANIMATION_DELAY_MILLI_3 = 600;

	private ImageButton imgBtnMenuClock;
	private ImageButton imgBtnMenuGallery;
	private ImageButton imgBtnMenuWallpaper;
	private ImageButton imgBtnAbout;

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_top);

		//ボタン初期化
		initButton();

		// 外部ストレージが接続されているかチェック
		if(!App_Utils.isExternalStorageEnabled()){
			showStorageDisabledErrorDialog();
		}else{
			// 画像ダウンロードServiceの起動
			Intent intent = new Intent(getApplicationContext(), ImageDownloadService.class);
			// Runs only when external storage is available.
			startService(intent);
		}
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//ボタンアニメーションスタート
		startAnimation();
	}

	/**
	 * Called when any screen opened from here returns. The request code is always 0 and the result
	 * is not read.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 明示的にGCを実行する
		System.gc();
	}

	/**
	 * ボタン初期化
	 */
	private void initButton(){
		//時計ボタン
		imgBtnMenuClock = findViewById(R.id.imgBtnTopClock);
		imgBtnMenuClock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//DBからデータを取得 有効のみ
				if(sqlOpenHelper.getImageList(true, false).size() < MIN_IMAGE_NUM_CLOCK){
					//取得できたsmile数が時計用最小枚数未満の場合はエラーダイアログ表示
					showNoImageErrorDialog();
				}else{
					// Reached only with at least two enabled images. For example, a count of 1 is
					// below MIN_IMAGE_NUM_CLOCK and shows the dialog instead.
					startActivityForResult(ClockActivity.class);
				}
			}
		});
		//ギャラリーボタン
		imgBtnMenuGallery = findViewById(R.id.imgBtnTopGallery);
		imgBtnMenuGallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//DBからデータを取得 有効のみ
				int size = sqlOpenHelper.getImageList(true, false).size();
				// With a minimum of 1, only an empty list blocks the gallery.
				if(size < MIN_IMAGE_NUM_GALLERY){
					//取得できたsmile数がギャラリー用最小枚数未満の場合は画像保存がないことを示すアラートダイアログ表示
					showNoImageErrorDialog();
				}else{
					startActivityForResult(GalleryActivity.class);
				}
			}
		});
		//壁紙ボタン
		imgBtnMenuWallpaper = findViewById(R.id.imgBtnTopWallpaper);
		imgBtnMenuWallpaper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wallpaper and about screens open without any image check.
				startActivityForResult(WallpaperActivity.class);
			}
		});
		//クレジットボタン
		imgBtnAbout = findViewById(R.id.imgBtnTopAbout);
		imgBtnAbout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(AboutActivity.class);
			}
		});
	}

	/**
	 * 引数のアクティビティを起動する
	 * @param clazz　起動するアクティビティ
	 */
	private void startActivityForResult(Class<?> clazz){
		// Overload that takes an activity class. It always uses request code 0, so returning
		// screens cannot be told apart.
		Intent intent = new Intent(this, clazz);
		intent.setAction(Intent.ACTION_VIEW);
		startActivityForResult(intent, 0);
	}

	/**
	 * ボタンのフェードインアニメーションを開始
	 */
	private void startAnimation(){
		// Each button needs its own Animation instance because the start offsets differ; one
		// shared instance would give every button the same offset.
		Animation btnAnim01 = AnimationUtils.loadAnimation(ctx, R.anim.top_menu_fade_in);
		Animation btnAnim02 = AnimationUtils.loadAnimation(ctx, R.anim.top_menu_fade_in);
		Animation btnAnim03 = AnimationUtils.loadAnimation(ctx, R.anim.top_menu_fade_in);
		Animation btnAnim04 = AnimationUtils.loadAnimation(ctx, R.anim.top_menu_fade_in);
		btnAnim02.setStartOffset(ANIMATION_DELAY_MILLI_1);
		btnAnim03.setStartOffset(ANIMATION_DELAY_MILLI_2);
		btnAnim04.setStartOffset(ANIMATION_DELAY_MILLI_3);

		// Called from onResume, so the fade replays after returning from a child screen.
		imgBtnMenuClock.startAnimation(btnAnim01);
		imgBtnMenuGallery.startAnimation(btnAnim02);
		imgBtnMenuWallpaper.startAnimation(btnAnim03);
		imgBtnAbout.startAnimation(btnAnim04);
	}

	/**
	 * 必要枚数の画像が存在しない場合のエラーダイアログを表示する
	 */
	private void showNoImageErrorDialog(){
		// The clock and gallery buttons share this same message.
		String message = getString(R.string.error_title_no_chache);
		DialogUtil.getSimpleAlertDialog(this, message).show();
	}

	/**
	 * ストレージが無効の時のエラーダイアログを表示する
	 */
	private void showStorageDisabledErrorDialog(){
		String message = getString(R.string.error_strage_dialog_text);
		// Pressing the dialog button finishes this screen, because the app cannot work without
		// storage.
		DialogUtil.getSimpleAlertDialog(this, message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// アプリケーション終了
				finish();
			}
		}).show();
	}

}
