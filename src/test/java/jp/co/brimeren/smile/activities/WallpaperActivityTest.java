/*
 * Tests WallpaperActivity opened from the top menu: its grid of six bundled wallpapers, saving one
 * after a Yes in the confirmation dialog, and the error alert when a save fails. save() taps a
 * cell, confirms, idles the main looper, finds the shown ProgressDialog and waits until it closes.
 * Saved files land in the smile folder on external storage as smile_wallpaperNN.jpg.
 */
package jp.co.brimeren.smile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import jp.co.brimeren.smile.R;
import jp.co.brimeren.smile.TestImages;
import jp.co.brimeren.smile.TopActivity;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {

    /**
     * The folder saves go to; the failure test puts a plain file at this path.
     */
    private final File smile = new File(Environment.getExternalStorageDirectory(), "smile");

    private GridView start() {
        // Set before TopActivity is built, because its startup checks the storage state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        top.findViewById(R.id.imgBtnTopWallpaper).performClick();
        return Robolectric.buildActivity(WallpaperActivity.class, shadowOf(top).getNextStartedActivity())
                .setup().get().findViewById(R.id.grid);
    }

    @Test
    public void aTapAsksAndSavesThatWallpaperOnceOnly() {
        GridView grid = start();
        assertEquals(6, grid.getChildCount());
        // The last cell, index 5, shows btn_wp06, so the drawables are numbered from 1.
        assertEquals(R.drawable.btn_wp06, shadowOf(((ImageView) grid.getChildAt(5)).getDrawable()).getCreatedFromResId());

        save(grid, 2);
        // Position 2 is the third wallpaper, saved under the one-based, two-digit name 03.
        File saved = new File(smile, "smile_wallpaper03.jpg");
        assertEquals(480, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        // Kept so the second save can be shown to leave the file untouched.
        long modified = saved.lastModified();

        // the same again: EXIST, nothing written, registered or shown
        assertSame(save(grid, 2), ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(modified, saved.lastModified());
        // One insert only, from the first save.
        assertEquals(1, shadowOf(grid.getContext().getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void aFailedSaveShowsTheErrorAlert() throws Exception {
        GridView grid = start();
        // storage not writable: a plain file stands where the folder should be
        smile.createNewFile();
        save(grid, 0);
        assertEquals(grid.getContext().getString(R.string.error_title_imagesave),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Taps, answers Yes and waits until the progress dialog, which it returns, closes. */
    private static Dialog save(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the Yes click so the progress dialog has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).findFirst().get();
        // Polls until the progress dialog is no longer showing, which marks the save as finished.
        TestImages.waitFor(() -> !progress.isShowing());
        return progress;
    }
}
