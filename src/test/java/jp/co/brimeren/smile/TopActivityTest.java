/*
 * Robolectric tests for the top menu activity. Each test caches some images with TestImages or
 * changes the storage state, builds TopActivity, and then checks three things: which service it
 * started, how its menu buttons animate, and what a click opens or which alert it shows. The
 * activity shadow queues the intents it started, so getNextStartedActivity after each click reads
 * the intent from that click, or null when the click started nothing.
 */
package jp.co.brimeren.smile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import jp.co.brimeren.smile.activities.ClockActivity;
import jp.co.brimeren.smile.activities.GalleryActivity;
import jp.co.brimeren.smile.services.ImageDownloadService;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

    /**
     * Runs the lifecycle through onCreate, onStart and onResume. Whatever those do, such as
     * starting the download service, animating the buttons or checking storage, has happened
     * before a test asserts.
     */
    private TopActivity start() {
        return Robolectric.buildActivity(TopActivity.class).create().start().resume().get();
    }

    @Test
    public void menuFadesInAndOpensTheClockAndGalleryWithEnoughImages() {
        TestImages.cache(2);
        TopActivity top = start();
        Intent service = shadowOf(top).getNextStartedService();
        assertEquals(ImageDownloadService.class.getName(), service.getComponent().getClassName());
        // The four menu buttons in display order. Each one's animation starts 200 ms after the one
        // before, giving offsets 0, 200, 400 and 600.
        int[] buttons = {R.id.imgBtnTopClock, R.id.imgBtnTopGallery, R.id.imgBtnTopWallpaper, R.id.imgBtnTopAbout};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(200 * i, top.findViewById(buttons[i]).getAnimation().getStartOffset());
        }

        // With two cached images the clock opens. The next test shows that one image is not
        // enough.
        top.findViewById(R.id.imgBtnTopClock).performClick();
        assertEquals(ClockActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
        top.findViewById(R.id.imgBtnTopGallery).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tooFewImagesShowTheNoImagesAlert() {
        TestImages.cache(1);
        TopActivity top = start();
        top.findViewById(R.id.imgBtnTopClock).performClick();
        // Null means the click started no activity. With one cached image the clock is refused,
        // and the alert with the no-cache message is shown instead.
        assertNull(shadowOf(top).getNextStartedActivity());
        assertEquals(top.getString(R.string.error_title_no_chache),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // one image is enough for the gallery
        top.findViewById(R.id.imgBtnTopGallery).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingStorageShowsAnAlertWhoseButtonClosesTheApp() {
        // Set before start(), so the storage check during startup sees removed media.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        TopActivity top = start();
        // No download service is started when storage is missing.
        assertNull(shadowOf(top).getNextStartedService());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(top.getString(R.string.error_strage_dialog_text), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click left queued on the main looper, so the finish it leads to
        // has happened before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top.isFinishing());
    }
}
