package jp.co.brimeren.smile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import jp.co.brimeren.smile.services.ImageDownloadService;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

    @Test
    public void startsTheDownloadServiceWhenStorageIsMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        Intent service = shadowOf(top).getNextStartedService();
        assertEquals(ImageDownloadService.class.getName(), service.getComponent().getClassName());
        assertTrue(top.findViewById(R.id.imgBtnTopClock).getAnimation() != null);
    }
}
