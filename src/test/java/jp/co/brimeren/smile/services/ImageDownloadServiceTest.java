/*
 * Runs ImageDownloadService's handler against a local ImageServer that serves two PNGs from a
 * temporary folder. runService writes the list URL into the image_list_url preference and calls
 * onHandleIntent directly on the test thread, so the download has finished before any assertion.
 * One test expects both listed images to be cached, thumbnailed and enabled. The other expects an
 * unreachable host, or a URL that returns an image instead of a list, to leave the stored list as
 * it was.
 */
package jp.co.brimeren.smile.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import app.SmileApplication;
import imageserver.ImageServer;
import jp.co.brimeren.smile.TestImages;
import jp.co.brimeren.smile.db.JsonImage;
import jp.co.brimeren.smile.db.SmileListSQLOpenHelper;
import jp.co.brimeren.smile.utils.IOUtil;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloadServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ImageServer server;
    private SmileListSQLOpenHelper db;

    @Before
    public void startServer() throws Exception {
        // beach is 1080x720 and park is 300x200; the assertions below check the widths the service
        // stores for each.
        ImageIO.write(new BufferedImage(1080, 720, BufferedImage.TYPE_INT_RGB), "png", folder.newFile("beach.png"));
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", folder.newFile("park.png"));
        server = new ImageServer(folder.getRoot(), 0);
        db = ((SmileApplication) RuntimeEnvironment.getApplication()).sqlOpenHelper;
        // Storage must read as mounted for the service to write files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void runService(String listUrl) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("image_list_url", listUrl).commit();
        // The handler gets a null intent; the list URL comes from the preference written above.
        Robolectric.buildIntentService(ImageDownloadService.class).create().get().onHandleIntent(null);
    }

    @Test
    public void cachesEachListedImageWithItsThumbnailAndEnablesIt() {
        runService(server.getListUrl());
        List<JsonImage> enabled = db.getImageList(true, false);
        assertEquals(2, enabled.size());
        // beach is listed first in stored order.
        assertEquals("beach", enabled.get(0).getTitle());
        for (JsonImage image : enabled) {
            assertTrue(new File(IOUtil.getFilePath(image.getFileName(false))).isFile());
        }
        Bitmap image = IOUtil.getImageBitmap("beach");
        // The stored beach image is 540 wide, half the 1080 served; park keeps its 300 width.
        assertEquals(540, image.getWidth());
        // Thumbnails are stored 160 wide under a thumb_ prefix.
        assertEquals(160, IOUtil.getImageBitmap("thumb_beach").getWidth());
        assertEquals(300, IOUtil.getImageBitmap("park").getWidth());
    }

    @Test
    public void anUnreachableServerOrABadListLeavesTheStoredListAsItWas() {
        List<JsonImage> stored = TestImages.cache(1);
        // Port 1 on localhost refuses the connection, so no list is read.
        runService("http://localhost:1/list");
        assertEquals(stored, db.getImageList(false, false));
        // This URL returns beach.png instead of a list, and the stored enabled list must stay the
        // same.
        runService(server.getListUrl().replace("/list", "/images/beach.png"));
        assertEquals(stored, db.getImageList(true, false));
    }
}
