/*
 * Checks the start and stop reports the Tracker records for the ga_trackingId id as the user moves
 * from the top menu to the wallpaper screen and back. The report list is read as a whole, so the
 * count is taken first and only later entries are compared. The top menu's first start happens
 * during setup, before that count, which is why the expected list begins with its stop.
 */
package jp.co.brimeren.smile.manager;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

import analytics.Tracker;
import jp.co.brimeren.smile.R;
import jp.co.brimeren.smile.TopActivity;
import jp.co.brimeren.smile.activities.WallpaperActivity;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    @Test
    public void eachScreenReportsOneStartAndOneStopWithTheTrackingId() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<TopActivity> top = Robolectric.buildActivity(TopActivity.class).setup();
        String id = top.get().getString(R.string.ga_trackingId);
        Tracker tracker = Tracker.getTracker(id);
        // Reports logged before this point, including the top menu's first start, are left out of
        // the comparison.
        int before = tracker.getReports().size();

        top.get().findViewById(R.id.imgBtnTopWallpaper).performClick();
        // Stopping the top menu as the wallpaper screen opens gives the first expected report.
        top.pause().stop();
        ActivityController<WallpaperActivity> wallpaper = Robolectric.buildActivity(WallpaperActivity.class,
                shadowOf(top.get()).getNextStartedActivity()).setup();
        wallpaper.pause().stop().destroy();
        // Coming back gives the top menu a start, and pausing and stopping it gives the final
        // stop.
        top.restart().resume().pause().stop();

        List<String> reports = tracker.getReports();
        assertEquals(asList(id + " stop " + TopActivity.class.getName(),
                id + " start " + WallpaperActivity.class.getName(),
                id + " stop " + WallpaperActivity.class.getName(),
                id + " start " + TopActivity.class.getName(),
                id + " stop " + TopActivity.class.getName()),
                reports.subList(before, reports.size()));
    }
}
