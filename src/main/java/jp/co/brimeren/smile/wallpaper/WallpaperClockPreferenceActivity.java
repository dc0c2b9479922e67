/*
 * Reuses the clock settings screen for the live wallpaper, with its own XML and its own settings
 * file.
 */
package jp.co.brimeren.smile.wallpaper;

import jp.co.brimeren.smile.R;
import jp.co.brimeren.smile.activities.ClockPreferenceActivity;

/**
 * ライブ壁紙の設定画面。WallpaperClockService.SHARED_PREFS_NAME の設定ファイルに書き込む。
 */
public class WallpaperClockPreferenceActivity extends ClockPreferenceActivity {

    @Override
    protected void addPreferences() {
        // This must come before addPreferencesFromResource, so the loaded items read and write
        // WallpaperClockService.SHARED_PREFS_NAME instead of the default file.
        getPreferenceManager().setSharedPreferencesName(WallpaperClockService.SHARED_PREFS_NAME);
        addPreferencesFromResource(R.xml.preference_wallpaper_clock);
    }
}
