package app;

import android.app.Activity;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Random;

/**
 * アプリ共通のユーティリティクラス
 *
 */
public class App_Utils {

	private static final Random RANDOM = new Random();

	/**
	 * 画面の情報を取得する
	 * @param activity 対象のActivity
	 * @return 画面のDisplayMetrics
	 */
	public static DisplayMetrics getDisplayInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * 外部ストレージが使用可能か
	 * @return マウントされていればtrue
	 */
	public static boolean isExternalStorageEnabled() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 乱数を取得する
	 * @param num 上限（含まない）
	 * @return 0 から num - 1 までの値
	 */
	public static int getRandomNum(int num) {
		return RANDOM.nextInt(num);
	}

	/**
	 * Viewが表示中か
	 * @param view 対象のView
	 * @return VISIBLEであればtrue
	 */
	public static boolean isVisible(View view) {
		return view.getVisibility() == View.VISIBLE;
	}
}
