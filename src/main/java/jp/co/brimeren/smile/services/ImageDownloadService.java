/*
 * Runs on the IntentService worker thread. It fetches the list JSON from the URL in the settings,
 * parses it into JsonImage entries and merges them into SQLite. Then, for every stored row, it
 * makes sure the full image and its thumbnail are in the hidden cache folder and marks the row
 * enabled. Rows whose download fails stay disabled and are tried again on the next run, because
 * the loop walks all rows, not only the new ones.
 */
package jp.co.brimeren.smile.services;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import app.App_Define;
import app.SmileApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import jp.co.brimeren.smile.constants.IOConstants;
import jp.co.brimeren.smile.db.JsonImage;
import jp.co.brimeren.smile.db.SmileListSQLOpenHelper;
import jp.co.brimeren.smile.utils.HttpUtil;
import jp.co.brimeren.smile.utils.IOUtil;
import jp.co.brimeren.smile.utils.ImageUtil;
import jp.co.brimeren.smile.utils.ParseUtil;

/**
 * 画像サーバーから画像リストを取得してSQLiteに保存し、未キャッシュの画像とサムネイルを
 * 非表示フォルダにダウンロードして有効にする。終わると自分で停止する。
 */
public class ImageDownloadService extends IntentService {
	private static final String TAG = ImageDownloadService.class.getSimpleName();

	/** ギャラリーのサムネイルの幅 */
	private static final int THUMBNAIL_WIDTH = 160;

	public ImageDownloadService() {
		// The name is given to the worker thread.
		super(ImageDownloadService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SmileApplication app = (SmileApplication) getApplication();
		SmileListSQLOpenHelper sqlOpenHelper = app.sqlOpenHelper;
		// 取得・解析に失敗した場合は保存済みのリストをそのまま残す
		JsonImage[] list = ParseUtil.parse(getImageList(app.preferenceManager.getImageListUrl()), JsonImage[].class);
		// A failed request or parse gives null here, and the run ends before the database is
		// touched.
		if (list == null) {
			return;
		}
		sqlOpenHelper.addImageList(Arrays.asList(list));
		// Walks all rows in insertion order, including rows already enabled, for which saveImage
		// returns EXIST without downloading.
		for (JsonImage image : sqlOpenHelper.getImageList(false, false)) {
			// EXIST also enables the row, so a file cached earlier that was never marked becomes
			// listed.
			if (saveImage(image) != IOConstants.Result.FAILED) {
				sqlOpenHelper.setEnabled(image);
			}
		}
	}

	/**
	 * 画像リストのJSONを取得する
	 * @return 失敗した場合はnull
	 */
	private String getImageList(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestProperty("User-Agent", App_Define.UA_HEADER_LIST + HttpUtil.getUserAgentInfo(this));
			// Any status other than 200, redirects included, counts as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until read returns -1 at the end of the stream, and the bytes are decoded as
			// UTF-8 only once the whole body is in memory.
			for (int n; (n = is.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "Image list request failed:" + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 画像をダウンロードし、縮小した画像とサムネイルを保存する
	 * @return 既にキャッシュ済みの場合は EXIST
	 */
	private IOConstants.Result saveImage(JsonImage image) {
		// Only the full-size file is checked here.
		if (new File(IOUtil.getFilePath(image.getFileName(false))).exists()) {
			return IOConstants.Result.EXIST;
		}
		Bitmap bitmap = HttpUtil.getImageFromUrl(this, image.getImageUrl());
		if (bitmap == null) {
			return IOConstants.Result.FAILED;
		}
		// The image is scaled to DEFAULT_DISPLAY_WIDTH first, and the thumbnail is scaled from
		// that result to 160 wide.
		Bitmap resized = ImageUtil.resize(bitmap, App_Define.DEFAULT_DISPLAY_WIDTH);
		// 保存すると元のBitmapはrecycleされるため、サムネイルはコピーから作る
		Bitmap thumbnail = ImageUtil.resize(resized.copy(resized.getConfig(), false), THUMBNAIL_WIDTH);
		IOUtil.saveImageToStorageFixHiddenDir(thumbnail, App_Define.DEFAULT_JPEG_QUALITY, image.getFileName(true));
		// Only the full-size save decides the result, and it is written after the thumbnail, so
		// finding the full file means both saves have run.
		return IOUtil.saveImageToStorageFixHiddenDir(resized, App_Define.DEFAULT_JPEG_QUALITY, image.getFileName(false));
	}
}
