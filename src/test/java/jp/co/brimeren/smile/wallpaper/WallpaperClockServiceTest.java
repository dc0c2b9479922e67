/*
 * Robolectric tests that start the live wallpaper service the way a host does, give its engine a
 * visible 480 by 800 surface, and check what gets drawn. ShadowWallpaperEngine supplies the last
 * frame and canvas, and the tests read their text, circles and description strings. The drawUntil
 * helper polls by advancing the paused main looper in 20 ms steps until a condition holds. It
 * returns the time since show() set the shared `shown` timestamp. One test replaces the default
 * time zone, so every test ends by putting it back.
 */
package jp.co.brimeren.smile.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.service.wallpaper.WallpaperService;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import jp.co.brimeren.smile.TestImages;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWallpaperEngine.class, ShadowWallpaperEngine.Manager.class})
public class WallpaperClockServiceTest {

    // Captured when the test instance is built, before any test changes the default, so
    // restoreZone can put back the original.
    private final TimeZone zone = TimeZone.getDefault();
    // Written by show() and read by drawUntil to report elapsed milliseconds.
    private long shown;

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The live wallpaper as the host finds it. */
    private static ResolveInfo found() {
        // Takes the first service matching the wallpaper interface, so the app must declare at
        // least one.
        return RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
    }

    /** Starts the service and gives its engine a visible surface, as the host does. */
    private void show() {
        WallpaperClockService service = Robolectric.setupService(WallpaperClockService.class);
        shown = System.currentTimeMillis();
        WallpaperService.Engine engine = service.onCreateEngine();
        // The 480 by 800 size is what fading() looks for as the frame-sized bitmap.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 800);
        engine.onVisibilityChanged(true);
    }

    /** Lets the engine draw until the condition holds; returns the milliseconds since it was shown. */
    private long drawUntil(BooleanSupplier condition) {
        TestImages.waitFor(() -> {
            // Scheduled redraws only run when the paused main looper is advanced.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
        return System.currentTimeMillis() - shown;
    }

    private static String picture() {
        return shadowOf(ShadowWallpaperEngine.lastFrame()).getDescription();
    }

    /** Two images drawn into one frame-sized bitmap: a cross-fade. */
    private static boolean fading() {
        // A cross-fade draws both images into an off-screen bitmap the size of the surface first,
        // so such a bitmap in the description marks one.
        return picture().contains("\nBitmap (480 x 800)");
    }

    private static ShadowCanvas canvas() {
        return shadowOf(ShadowWallpaperEngine.lastCanvas());
    }

    @Test
    public void liveWallpaperShowsAnImageTheClockAndTheSpiritAndFadesToAJingleOnTheSixthChange() {
        assertEquals(WallpaperClockService.class.getName(), found().serviceInfo.name);
        assertEquals(Manifest.permission.BIND_WALLPAPER, found().serviceInfo.permission);
        TestImages.cache(2);
        RuntimeEnvironment.getApplication().getSharedPreferences(WallpaperClockService.SHARED_PREFS_NAME,
                Context.MODE_PRIVATE).edit().putString("list_wallclock_change", "0").commit();   // a change a second
        show();
        assertTrue(picture().contains("width 540 and height 400"));
        assertTrue(canvas().getDrawnTextEvent(0).text.matches("\\d\\d \\d\\d \\d\\d"));
        assertEquals(2, canvas().getCirclePaintHistoryCount());

        // With one change a second, smile0 should first appear at or after 6000 ms, on the sixth
        // change.
        assertTrue(drawUntil(() -> picture().contains("drawable/smile0")) >= 6000);
        // The order matters: the frame bitmap, then a 540-wide image, then smile0.
        assertTrue(picture().matches("(?s).*\nBitmap \\(480 x 800\\)\n.*width 540.*\n.*drawable/smile0.*"));
    }

    @Test
    public void settingsScreenChangesReachTheRunningWallpaper() throws Exception {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset makes the local hour 15. For example, at UTC hour 6 the offset is +9 h, and
        // at UTC hour 20 it is -5 h.
        TimeZone.setDefault(new SimpleTimeZone((15 - utcHour) * 3600000, "afternoon"));
        TestImages.cache(2);
        show();
        assertTrue(canvas().getDrawnTextEvent(0).text.startsWith("1"));   // 15 or 16 o'clock

        // The settings activity's class name is read from the wallpaper metadata, as a host would
        // get it.
        String name = new WallpaperInfo(RuntimeEnvironment.getApplication(), found()).getSettingsActivity();
        PreferenceActivity settings = (PreferenceActivity) Robolectric.buildActivity(
                Class.forName(name).asSubclass(Activity.class)).setup().get();
        ListView items = settings.getListView();
        items.performItemClick(null, 1, 1);   // 24-hour off
        // In 12-hour form, hour 15 or 16 is drawn as 03 or 04.
        drawUntil(() -> canvas().getDrawnTextEvent(0).text.startsWith("0"));
        items.performItemClick(null, 0, 0);   // clock off
        drawUntil(() -> canvas().getTextHistoryCount() == 0);
        ListPreference change = (ListPreference) settings.findPreference("list_wallclock_change");
        change.setValue(change.getEntryValues()[0].toString());   // 5 seconds, not 10
        long fade = drawUntil(WallpaperClockServiceTest::fading);
        // A fade between 6 and 11 seconds tells the 5-second setting apart from the 10-second
        // default.
        assertTrue(fade >= 6000 && fade < 11000);
        drawUntil(() -> !fading());
    }
}
