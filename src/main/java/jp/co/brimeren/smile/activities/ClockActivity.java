/*
 * Runs a clock screen that shows one picture at a time from the image list in SQLite and swaps it
 * after a set number of clock ticks. The clock view calls the time listener on each change. Once
 * the tick count passes the interval, checkJingle sets the background and the next interval, the
 * image view toggles, and the toggle's finish callback calls loadNextImage. loadNextImage starts a
 * loader for another random image, or for a jingle on every fifth switch. onLoadFinished hands the
 * Drawable to the image view and retries on failure. onResume rereads the clock and interval
 * preferences.
 */
package jp.co.brimeren.smile.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.App_Activity;
import app.App_Utils;

import java.util.ArrayList;
import java.util.Date;

import jp.co.brimeren.smile.R;
import jp.co.brimeren.smile.db.JsonImage;
import jp.co.brimeren.smile.task.BaseAsyncTaskLoader;
import jp.co.brimeren.smile.task.GetImageTaskLoader;
import jp.co.brimeren.smile.task.GetJingleTaskLoader;
import jp.co.brimeren.smile.utils.VersionUtil;
import jp.co.brimeren.smile.views.ClockTextView;
import jp.co.brimeren.smile.views.SpiritView;
import jp.co.brimeren.smile.views.ToggleImageView;
import jp.co.brimeren.smile.views.ToggleView;

/**
 * 時計の表示を担うActivity。
 */
public class ClockActivity extends App_Activity implements LoaderManager.LoaderCallbacks<Drawable>{

    /**
     * Both loaders deliver a Drawable to this activity, and the id decides which loader class
     * onCreateLoader builds.
     */
    private static final int LOADER_ID_IMAGE_DOWNLOAD = 0;      //イメージのダウンロードを担うLoaderのID。
    private static final int LOADER_ID_JINGLE_DOWNLOAD = 1;     //Jingleのダウンロードを担うLoaderのID。
    /**
     * Tested against changeCount in loadNextImage, so a jingle is loaded whenever the switch count
     * is a multiple of 5.
     */
    private static final int JINGLE_COUNT = 5;                  //Jingle画像を表示するサイクル(何枚毎か)
    /**
     * Counted in clock ticks, like the preference value, and used as the interval only while a
     * jingle is shown.
     */
    private static final int JINGLE_CHANGE_TIME = 5;            //ジングル表示中の画像切替時間
    /**
     * Reset to 0 after each switch. The test is strictly greater, so with settingChangeTimer at 10
     * the switch fires on the 11th tick.
     */
    private int changeTimerCount;                               //切替する時間のカウント用
    /**
     * Set from preferences in onResume and in checkJingle. The jingle branch replaces it with
     * JINGLE_CHANGE_TIME for one interval.
     */
    private int settingChangeTimer;                             //設定画面で取得した時間

    private RelativeLayout rlClockMain;                         //Clockのメイン画面を示す。
    private ClockTextView clockText;                            //時計の時刻を表示するためのtextView
    private ToggleView menu;                                    //メニュー
    private ToggleImageView toggleImage;                        //画面中央に表示するImageView.

    private ArrayList<JsonImage> imageList = new ArrayList<>(); //SQliteから取得した画像リスト。
    private int changeCount = 1;                                //画像を切り替えた回数
    /**
     * Set when a jingle load starts and cleared by the next checkJingle, which then applies the
     * white background and the short interval.
     */
    private boolean isJingle = false;                           //次の切替でジングルを表示するかどうか。

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //画面の向きを固定
        initOrientation();

        setContentView(R.layout.act_clock);

        // If the image list is empty, initView calls finish. The background lines below still run,
        // because finish only schedules closing.
        initView();

        //背景色を設定
        rlClockMain = findViewById(R.id.rlClockMain);
        //背景色の設定
        rlClockMain.setBackgroundColor(VersionUtil.getBackgroundColor(getApplicationContext()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on return from ClockPreferenceActivity, so edited settings apply
        // at once. It overwrites settingChangeTimer, including a jingle's shorter value.
        setSettings();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event){
        boolean bRet;

        switch (keyCode){
            //MENU_KEY が押されたことを検出する。
            case KeyEvent.KEYCODE_MENU:
                // The menu key shows or hides the overlay menu and returns true to consume the
                // event.
                menu.toggle();
                bRet = true;
                break;
            //それ以外はデフォルトの挙動にさせる。
            default:
                bRet = super.onKeyDown(keyCode, event);
                break;
        }

        return bRet;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    //loader
    ////////////////////////////////////////////////////////////////////////////////////
    @Override
    public Loader<Drawable> onCreateLoader(int id, Bundle args) {

        BaseAsyncTaskLoader<Drawable> loader;
        // Only the image loader takes args. An unknown id throws instead of returning null.
        switch (id) {
            case LOADER_ID_IMAGE_DOWNLOAD:
                loader = new GetImageTaskLoader(ctx, args);
                break;
            case LOADER_ID_JINGLE_DOWNLOAD:
                loader = new GetJingleTaskLoader(ctx);
                break;
            default:
                throw new IllegalArgumentException("loader id is unknown");
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Drawable> loader, Drawable drawable) {

        // One callback serves both loaders, so the id decides whether a next file is chosen.
        int id = loader.getId();
        Bundle bundle = null;

        //画像の読み込みの場合、次に読み込む画像を準備する。
        if(id == LOADER_ID_IMAGE_DOWNLOAD){

            // The next file name is picked now so that both the retry and the preload below reuse
            // it; the list is never empty here, as the screen closes without images.
            bundle = GetImageTaskLoader.createBundle(getRandomImage().getFileName(false));
        }

        //取得に失敗した場合は再度読み込む
        if(drawable == null){
            // A failed load restarts the same loader id. For the image loader this uses the newly
            // chosen file; for the jingle loader the bundle is still null.
            startLoader(id, bundle);
        }
        else{

            // A successful result goes to the image view, whichever loader produced it.
            toggleImage.setImage(drawable);

            // While the image view reports it is not prepared, one more image load starts with the
            // file chosen above. Once it reports prepared, further loads wait for loadNextImage.
            if (!toggleImage.isPrepare()){
              startLoader(LOADER_ID_IMAGE_DOWNLOAD,bundle);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Drawable> loader) {

    }

    ////////////////////////////////////////////////////////////////////////////////////
    //Activity クリエイト時
    ////////////////////////////////////////////////////////////////////////////////////
    /**
     * 画面の向きを現在の向きに固定する。
     */
    private void initOrientation(){

        // Any orientation other than portrait, including undefined, is locked as landscape, so
        // turning the device does not change the layout.
        int orientation = getResources().getConfiguration().orientation;
        int requestedOrientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        setRequestedOrientation(requestedOrientation);
    }

    /**
     * 初期化メソット。
     */
    private void initView() {
        //メニュー
        menu = findViewById(R.id.llClockMenu);
        //ToggleViewにアニメーション用のIdを登録
        menu.setAnimationId(R.anim.clock_menu_fade_in, R.anim.clock_menu_fade_out);
        //自動で非表示にする設定
        menu.setAutoHideEnabled(true);
        //設定画面を出すイベント
        findViewById(R.id.imgBtnClockSettings).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the settings screen. Changes made there are applied by onResume when this
                // screen comes back.
                Intent intent = new Intent(getApplicationContext(), ClockPreferenceActivity.class);
                startActivity(intent);
            }
        });

        //表示する画像
        toggleImage = findViewById(R.id.toggleImage);
        // Tapping the picture shows or hides the menu, the same as the menu key.
        toggleImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menu.toggle();
            }
        });

        //時間を変えるテキストビュー
        clockText = findViewById(R.id.txtClockTime);

        //時間が変更された時に呼び出されるListenerを登録
        clockText.setTimeChangeListener(timeChangeListener);

        //貯まったSpiritを表示するView
        SpiritView svSpirit = findViewById(R.id.svSpirit);
        svSpirit.init(dispInfo);

        //イメージの取得とsetImageの実行。
        initImage();
    }

    /**
     * 初回読み込み時はDBより画像URLを取得して、Loaderを実行するようにする。
     */
    private void initImage(){

        //SQlite データ取得
        loadImageList();
        // With no images (e.g. a fresh install) there is nothing to show, so the screen closes.
        if (imageList.isEmpty()) {
            finish();
            // The return is needed because getRandomImage gives null for an empty list, and
            // getFileName would then fail.
            return;
        }

        // The first file is random. Its result reaches onLoadFinished, which also picks the file
        // after it.
        Bundle bundle = GetImageTaskLoader.createBundle(
                getRandomImage().getFileName(false));
        startLoader(LOADER_ID_IMAGE_DOWNLOAD, bundle);
    }

    ////////////////////////////////////////////////////////////////////////////////////
    //設定値によって、表示などを行うようにする。
    ////////////////////////////////////////////////////////////////////////////////////
    /**
     * 設定値により、状態を変化させるメソット。
     */
    private void setSettings() {
        //時計の表示設定
        int timeVisible = preferenceManager.isClockEnabled() ? View.VISIBLE : View.GONE;
        // GONE rather than INVISIBLE also frees the clock's space in the layout.
        clockText.setVisibility(timeVisible);

        //時計のフォーマット設定
        clockText.set24HourMode(preferenceManager.isClock24Selected());

        //画像の切り替え時間設定
        settingChangeTimer = preferenceManager.getImageChangeTime();
    }

    ////////////////////////////////////////////////////////////////////////////////////
    //業務ロジック系
    ////////////////////////////////////////////////////////////////////////////////////
    /**
     * sqliteから画像リストを取得するメソット。
     */
    private void loadImageList(){

        imageList.clear();
        // Clearing first avoids duplicates, since this runs again on every image switch and so
        // also picks up database changes.
        imageList.addAll(sqlOpenHelper.getImageList(true, false));
    }

    /**
     * 画像のリストからランダムに画像を取得するメソット。
     * @return ランダムに選んだ画像。リストが空の場合はnull
     */
    private JsonImage getRandomImage(){

        JsonImage image = null;

        if(!imageList.isEmpty()){

            int dataNum = imageList.size();
            // The list size is passed to App_Utils.getRandomNum, and the result is used directly
            // as the index.
            int randomNum = App_Utils.getRandomNum(dataNum);

            image = imageList.get(randomNum);
        }

        return image;
    }

    /**
     * ジングルかどうかを確認するメソット。
     */
    private void checkJingle(){

        //初期値
        int backgroundColor = getResources().getColor(R.color.white);

        // isJingle was set by the previous loadNextImage, so this branch runs just before the
        // toggle that follows the jingle load. It gives a white background and JINGLE_CHANGE_TIME
        // ticks, and clears the flag so the next switch is normal.
        if(isJingle){
            settingChangeTimer = JINGLE_CHANGE_TIME;
            isJingle = false;
        }
        else{
            backgroundColor = VersionUtil.getBackgroundColor(getApplicationContext());

            //画像の切り替え時間設定
            settingChangeTimer = preferenceManager.getImageChangeTime();
        }

        // The colour is set on every switch, which restores the configured background after a
        // jingle.
        rlClockMain.setBackgroundColor(backgroundColor);
    }

    /**
     * 画面切り替え時に呼ばれるメソット。画像か、ジングルアニメーションが実行されることで変える。
     */
    private void loadNextImage() {

        //作成したLooperを感知できるように設定。
        Looper.prepare();
        // changeCount starts at 1 and grows before the test. The values 2, 3 and 4 load images, 5
        // loads a jingle, 6 to 9 load images, 10 loads a jingle, and so on.
        changeCount++;
        //ジングルではない時の処理
        if(changeCount % JINGLE_COUNT != 0){
            //画像のリストを再度呼び出す。
            loadImageList();

            //次のイメージを取得。
            JsonImage nextImage = getRandomImage();
            //次の読み込む画像のURLを設定。
            Bundle bundle = GetImageTaskLoader.createBundle(nextImage.getFileName(false));

            //次の画像の読み込みを実行する。
            startLoader(LOADER_ID_IMAGE_DOWNLOAD, bundle);
        }

        //ジングルの時の処理
        else{
            // This flag makes the next checkJingle shorten the interval and whiten the background.
            isJingle = true;
            startLoader(LOADER_ID_JINGLE_DOWNLOAD, null);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////
    //Loaderにデータを渡す用のメソット群。
    ////////////////////////////////////////////////////////////////////////////////////
    /**
     * Loaderの実行用メソット。
     */
    private void startLoader(int loaderId, Bundle args){
        // restartLoader drops any loader already running under this id and builds a new one with
        // these args through onCreateLoader, so every call starts a fresh load.
        getSupportLoaderManager().restartLoader(loaderId, args, this);
    }

    ////////////////////////////////////////////////////////////////////////////////////
    //リスナー系
    ////////////////////////////////////////////////////////////////////////////////////
    /**
     * テキストが変更された場合をListenerに登録した場合、ここで秒毎に呼び出されるメソット。
     * 何秒かの条件でEventを管理する。
     */
    private final ClockTextView.OnTimeChangeListener timeChangeListener = new ClockTextView.OnTimeChangeListener() {

        // The listener is a field created at construction, so it already exists when initView
        // registers it with the clock view.
        @Override
        public void onTimeChanged(Date date) {

            changeTimerCount++;

            //設定された分の時間の時に画像の切り替えアニメーションを行う。
            if( changeTimerCount > settingChangeTimer ){

                // Runs before toggle so the background and interval suit the picture being
                // revealed.
                checkJingle();

                //画像が切り替わるアニメーションをした後に、次の画像の読み込みをするイベントを登録
                //画像のトグルを行う。
                toggleImage.toggle(new ToggleImageView.ToggleFinishListener() {

                    @Override
                    public void onToggleFinish() {
                        // The next picture is fetched only after the toggle animation has
                        // finished.
                        loadNextImage();
                    }
                });

                // The count resets when the toggle starts, not when it finishes, so the next
                // interval counts from the switch moment.
                changeTimerCount = 0;
            }
        }
    };
}
