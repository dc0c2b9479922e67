/*
 * Base activity that the app's screens extend. On creation it requests a fullscreen window without
 * a title bar, keeps a copy of any saved state, and caches resources, this activity as context,
 * and display metrics. It also takes the shared preference manager and database helper from
 * SmileApplication. Start and stop are reported to the analytics singleton. Subclasses must call
 * super.onCreate before setContentView, because the no-title request has to come first and the
 * fields must already be set.
 */
package app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import jp.co.brimeren.smile.db.SmileListSQLOpenHelper;
import jp.co.brimeren.smile.manager.AnalyticsManager;
import jp.co.brimeren.smile.manager.PreferenceManager;
import jp.co.brimeren.smile.model.DisplayInfoModel;

/**
 * アプリ共通のActivityクラス
 * 
 */
public class App_Activity extends FragmentActivity {
	/** ログタグ */
	protected static final String TAG = App_Define.LOG_TAG;

	/**
	 * Copy of the saved state; it stays null on a first launch.
	 */
	protected Bundle freeze = null;
	protected Resources r;
	protected Context ctx;
	protected DisplayInfoModel dispInfo;
	protected SmileListSQLOpenHelper sqlOpenHelper;
	protected PreferenceManager preferenceManager;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (savedInstanceState != null) {
			this.freeze = new Bundle(savedInstanceState);
		}

		this.r = getResources();
		// This activity itself; subclasses use it, for example to load animations.
		this.ctx = App_Activity.this;
		DisplayMetrics metrics = App_Utils.getDisplayInfo(this);
		dispInfo = new DisplayInfoModel(metrics);

		// タイトルバーの無効化
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		//　アプリ固有の共通オブジェクトの取得
		SmileApplication app = (SmileApplication)getApplication();
		// These are the instances SmileApplication created once, so every activity shares the same
		// preferences and database helper.
		preferenceManager = app.preferenceManager;
		sqlOpenHelper = app.sqlOpenHelper;
	}

    /**
     * Notifies analytics that the activity has started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsManager.getInstance().activityStart(this);
    }

    /**
     * Notifies analytics that the activity has stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsManager.getInstance().activityStop(this);
    }
}
