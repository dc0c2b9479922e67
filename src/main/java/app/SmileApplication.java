/*
 * Creates the preference manager and database helper once per process and gives analytics the
 * application context. Activities then read the two public fields in their onCreate.
 */
package app;

import android.app.Application;

import jp.co.brimeren.smile.db.SmileListSQLOpenHelper;
import jp.co.brimeren.smile.manager.AnalyticsManager;
import jp.co.brimeren.smile.manager.PreferenceManager;

/**
 * SmileAppクラス
 * アプリ起動後にインスタンス化が行われる
 * アプリ固有のインスタンス化処理もここに記述する
 * アプリ終了までインスタンスは一つで、設定・DBなどの共通オブジェクトを保持する
 */
public class SmileApplication extends Application {

	public SmileListSQLOpenHelper sqlOpenHelper;
	public PreferenceManager preferenceManager;

	@Override
	public void onCreate() {
		super.onCreate();

		preferenceManager = new PreferenceManager(this);
		sqlOpenHelper = new SmileListSQLOpenHelper(this);
		AnalyticsManager.getInstance().setContext(this);
	}
}
