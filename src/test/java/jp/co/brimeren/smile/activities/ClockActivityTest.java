/*
 * Drives ClockActivity in real time. The clock's one-second ticks run on a real timer, while the
 * frame clock stays paused and advances only inside until(), which polls a condition through
 * TestImages.waitFor. Most tests open the clock with open(). It caches two images, writes the
 * change interval preference, clicks the clock button on TopActivity and builds ClockActivity from
 * the intent that click started. Every controller goes through start() so stopTimers can tear it
 * down; the default time zone is restored there as well.
 */
package jp.co.brimeren.smile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import app.App_Define;
import app.SmileApplication;
import jp.co.brimeren.smile.R;
import jp.co.brimeren.smile.TestImages;
import jp.co.brimeren.smile.TopActivity;
import jp.co.brimeren.smile.manager.PreferenceManager;
import jp.co.brimeren.smile.utils.IOUtil;

/** The clock and its settings. The clock ticks on ClockTextView's real 1 s timer. */
@RunWith(RobolectricTestRunner.class)
public class ClockActivityTest {

    /** A toggle's 1 s animations take five frames, over before the next real tick. */
    private static final Duration FRAME = Duration.ofMillis(200);

    /**
     * Controllers registered by start(). stopTimers takes each one through pause, stop and destroy
     * so no activity is left ticking into the next test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Captured when the test object is built, because the settings test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Set by open() or by a test directly; every view helper reads from it.
     */
    private ClockActivity clock;

    @Before
    public void pauseFrames() {
        // Frames come from until(), so a toggle's animations end between the clock's real ticks.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(FRAME);
    }

    @After
    public void stopTimers() {
        for (ActivityController<?> controller : started) {
            // Ends the lifecycle of every activity this test built, in the usual pause, stop,
            // destroy order.
            controller.pause().stop().destroy();
        }
        TimeZone.setDefault(zone);
    }

    @Test
    public void clockFromTheTopMenuTogglesImagesShowsTheTimeAndAMenuThatHidesItself() {
        open("0");
        // The time text stays empty until the first tick fills it in.
        until(() -> time().length() > 0);
        ImageView shown = shown();
        assertFalse(isJingle(shown));
        assertEquals(Color.BLACK, background());
        // Two-digit hours, minutes and seconds, separated by single spaces.
        assertTrue(time().matches("\\d\\d \\d\\d \\d\\d"));
        // With interval "0" the image changes on a tick, so the visible view switches to the other
        // ImageView.
        until(() -> shown() != shown);
        assertNotNull(shown().getDrawable());

        View menu = clock.findViewById(R.id.llClockMenu);
        // A tap on the image area shows the menu, the MENU key hides it, and a second MENU press
        // shows it again.
        clock.findViewById(R.id.toggleImage).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        clock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.GONE, menu.getVisibility());
        clock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // Marks when the second MENU press showed the menu. The check below shows it hides itself
        // no sooner than 4.5 s later.
        long shownAt = System.currentTimeMillis();
        until(() -> menu.getVisibility() == View.GONE);
        assertTrue(System.currentTimeMillis() - shownAt >= 4500);

        clock.findViewById(R.id.imgBtnClockSettings).performClick();
        assertEquals(ClockPreferenceActivity.class.getName(),
                shadowOf(clock).getNextStartedActivity().getComponent().getClassName());

        // the time, taken off the window and put back, goes on ticking
        TextView text = clock.findViewById(R.id.txtClockTime);
        ViewGroup parent = (ViewGroup) text.getParent();
        // The index is kept so the view goes back to the same place among its siblings.
        int at = parent.indexOfChild(text);
        parent.removeViewAt(at);
        parent.addView(text, at);
        String before = time();
        until(() -> !time().equals(before));
    }

    @Test
    public void clockWithNoImagesClosesInsteadOfCrashing() {
        // With nothing cached, the activity marks itself finishing during setup instead of
        // throwing.
        assertTrue(start(Robolectric.buildActivity(ClockActivity.class)).setup().get().isFinishing());
    }

    @Test
    public void everyFifthChangeIsAJingleOnWhiteAndTheOthersAreImagesOnBlack() {
        open("0");
        List<String> changes = new ArrayList<>();
        // A one-element array so the lambda can update the last view seen.
        ImageView[] last = {shown()};
        // Records one entry per image switch, noting whether the drawable is a bundled jingle and
        // what the background color is, until six switches have been seen. The expected list has
        // the jingle on white at the fifth switch.
        until(() -> {
            if (shown() != last[0]) {
                last[0] = shown();
                changes.add((isJingle(last[0]) ? "jingle" : "image") + (background() == Color.WHITE ? " on white" : " on black"));
            }
            return changes.size() == 6;
        });
        assertEquals(Arrays.asList("image on black", "image on black", "image on black", "image on black",
                "jingle on white", "image on black"), changes);
    }

    @Test
    public void settingsChangedOnTheSettingsScreenApplyOnReturn() {
        // a zone where it is 14:xx now, so 24-hour and 12-hour hours differ
        long utcHour = System.currentTimeMillis() / 3600000 % 24;
        // Worked example: if the UTC hour is 5, 14-5 gives GMT+09:00 and the local hour is 14; if
        // it is 20, 14-20 gives GMT-06:00, again 14. %+03d always prints a sign and two digits.
        // Hour 14 reads 14 in 24-hour mode and 02 in 12-hour mode.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 14 - utcHour)));
        ActivityController<ClockActivity> controller = open("0");
        until(() -> time().length() > 0);
        // Under the starting settings the hour reads 13 or more, which shows 24-hour mode. time()
        // is the failure message.
        assertTrue(time(), hour() >= 13);

        clock.findViewById(R.id.imgBtnClockSettings).performClick();
        Intent intent = shadowOf(clock).getNextStartedActivity();
        // The clock is paused before the settings screen is set up and stopped after, in the order
        // of a real switch between activities.
        controller.pause();
        ClockPreferenceActivity settings = start(Robolectric.buildActivity(ClockPreferenceActivity.class, intent)).setup().get();
        controller.stop();
        ListView list = settings.getListView();
        until(() -> list.getAdapter() != null);
        for (int row = 0; row < 3; row++) { // clock shown, 24-hour, interval
            // Clicking the first two rows turns their checkboxes off, and clicking the third opens
            // the interval list dialog.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        AlertDialog intervals = (AlertDialog) ShadowDialog.getLatestDialog();
        until(() -> intervals.getListView().isAttachedToWindow()); // its show listener has run
        intervals.getListView().performItemClick(null, 3, 3); // 1 minute
        PreferenceManager prefs = ((SmileApplication) RuntimeEnvironment.getApplication()).preferenceManager;
        // Waits until the stored interval reads 60 seconds, the value of the entry just clicked.
        until(() -> prefs.getImageChangeTime() == 60);
        // Both checkboxes started on and are now off.
        assertFalse(prefs.isClockEnabled() || prefs.isClock24Selected());
        settings.onBackPressed();
        TextView text = clock.findViewById(R.id.txtClockTime);
        // Still visible: the clock has not yet restarted to read the new settings.
        assertEquals(View.VISIBLE, text.getVisibility());

        // Returning to the clock applies the settings. The time is hidden, the image stops
        // changing every tick, and hours move to 12-hour form.
        controller.restart().start().resume();
        assertEquals(View.GONE, text.getVisibility());
        ImageView shown = shown();
        for (int tick = 0; tick < 3; tick++) { // "0" changed the image on each tick
            String before = time();
            until(() -> !time().equals(before));
            assertEquals(shown, shown());
        }
        // 14 o'clock in 12-hour form reads 02, so the hour is now 12 or less.
        assertTrue(time(), hour() <= 12);
    }

    @Test
    public void aMissingImageFileIsRetriedWithAnotherImage() {
        TestImages.cache(2);
        // Deletes both image files, so loading either one fails and is logged under IOUtil.
        assertTrue(new File(IOUtil.getFilePath("image0")).delete() && new File(IOUtil.getFilePath("image1")).delete());
        clock = start(Robolectric.buildActivity(ClockActivity.class)).create().start().resume().get();
        // Both names in the IOUtil log show that the second image was tried after the first
        // failed.
        until(() -> readErrors().contains("image0") && readErrors().contains("image1"));
        // Nothing loaded, so the first image view has no drawable.
        assertNull(((ImageView) clock.findViewById(R.id.imgClockSmile01)).getDrawable());

        // With image0 written back, a later retry succeeds and the second image view gets a
        // drawable.
        IOUtil.saveImageToStorageFixHiddenDir(TestImages.bitmap(540, 400, Color.RED), App_Define.DEFAULT_JPEG_QUALITY, "image0");
        until(() -> ((ImageView) clock.findViewById(R.id.imgClockSmile02)).getDrawable() != null);
    }

    /**
     * Opens the clock from the top menu with this change interval, and shows its window (so
     * starts its ticks) once both first images are in: "0" toggles on the first tick.
     */
    private ActivityController<ClockActivity> open(String interval) {
        TestImages.cache(2);
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("list_clock_change", interval).commit();
        TopActivity top = start(Robolectric.buildActivity(TopActivity.class)).setup().get();
        top.findViewById(R.id.imgBtnTopClock).performClick();
        ActivityController<ClockActivity> controller =
                start(Robolectric.buildActivity(ClockActivity.class, shadowOf(top).getNextStartedActivity()));
        clock = controller.create().start().resume().get();
        until(() -> ((ImageView) clock.findViewById(R.id.imgClockSmile02)).getDrawable() != null);
        return controller.visible();
    }

    /**
     * Registers the controller for teardown and returns it unchanged, so lifecycle calls can be
     * chained.
     */
    private <T extends ActivityController<?>> T start(T controller) {
        started.add(controller);
        return controller;
    }

    private ImageView shown() {
        ImageView image1 = clock.findViewById(R.id.imgClockSmile01);
        // Only one image view is visible at a time. When the first is not visible, the second is
        // taken.
        return image1.getVisibility() == View.VISIBLE ? image1 : (ImageView) clock.findViewById(R.id.imgClockSmile02);
    }

    private static boolean isJingle(ImageView image) {
        // The shadow records the resource a drawable was created from. Cached images come from
        // files, so only the bundled smile01 to smile04 drawables count as jingles.
        int id = shadowOf(image.getDrawable()).getCreatedFromResId();
        return id == R.drawable.smile01 || id == R.drawable.smile02 || id == R.drawable.smile03 || id == R.drawable.smile04;
    }

    private int background() {
        return ((ColorDrawable) clock.findViewById(R.id.rlClockMain).getBackground()).getColor();
    }

    private String time() {
        return ((TextView) clock.findViewById(R.id.txtClockTime)).getText().toString();
    }

    private int hour() {
        // The first two characters of "HH MM SS".
        return Integer.parseInt(time().substring(0, 2));
    }

    private static String readErrors() {
        StringBuilder errors = new StringBuilder();
        // Joins every message logged under the IOUtil tag so a test can search them for image
        // names.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IOUtil")) {
            errors.append(item.msg);
        }
        return errors.toString();
    }

    /** Lets real timers and loader threads run, one frame every 20 ms, until the condition holds. */
    private static void until(BooleanSupplier condition) {
        TestImages.waitFor(condition, FRAME);
    }
}
