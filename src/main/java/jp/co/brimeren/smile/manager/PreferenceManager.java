/*
 * Reads app settings from the default SharedPreferences by fixed keys, with a default for each key
 * that has never been written.
 */
package jp.co.brimeren.smile.manager;

import android.content.Context;
import android.content.SharedPreferences;

import app.App_Define;

/**
 * アプリの設定を読むクラス。時計の設定は ClockPreferenceActivity (R.xml.preference_clock) が書き込む。
 */
public class PreferenceManager {

    /**
     * These keys must match the keys in the preference XML that writes the values.
     */
    private static final String KEY_CLOCK_DISP = "chkbox_clock_disp";
    private static final String KEY_CLOCK_FORMAT = "chkbox_clock_format";
    private static final String KEY_CLOCK_CHANGE = "list_clock_change";
    private static final String KEY_IMAGE_LIST_URL = "image_list_url";

    private final SharedPreferences prefs;

    public PreferenceManager(Context context) {
        prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** 時計を表示するか */
    public boolean isClockEnabled() {
        return prefs.getBoolean(KEY_CLOCK_DISP, true);
    }

    /** 24時間表記か */
    public boolean isClock24Selected() {
        return prefs.getBoolean(KEY_CLOCK_FORMAT, true);
    }

    /** 画像の切替時間（秒） */
    public int getImageChangeTime() {
        // The list preference stores strings, so the value is parsed. With nothing stored it is 10
        // seconds, and a non-numeric string throws NumberFormatException.
        return Integer.parseInt(prefs.getString(KEY_CLOCK_CHANGE, "10"));
    }

    /** 画像サーバーの画像リストのURL */
    public String getImageListUrl() {
        // Falls back to App_Define.IMAGE_LIST_URL, and a URL stored under image_list_url changes
        // where the download service fetches the list.
        return prefs.getString(KEY_IMAGE_LIST_URL, App_Define.IMAGE_LIST_URL);
    }
}
