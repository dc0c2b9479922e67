/*
 * Tests the gallery grid and the single-image viewer. The first test caches three images, removes
 * one thumbnail, checks the grid, and opens ImageActivity with the intent a tap started. The
 * second test serves a PNG from a local ImageServer and stores and enables a JsonImage that points
 * at it. It then pages the viewer and toggles the header. Finally it downloads twice: a cached
 * image whose URL can't be fetched must raise the save error alert, and the served photo must
 * produce a file under smile/ plus a MediaStore insert carrying its path.
 */
package jp.co.brimeren.smile.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import app.App_Define;
import app.SmileApplication;
import imageserver.ImageServer;
import jp.co.brimeren.smile.R;
import jp.co.brimeren.smile.TestImages;
import jp.co.brimeren.smile.db.JsonImage;
import jp.co.brimeren.smile.utils.IOUtil;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void galleryShowsTheThumbnailsAndATapOpensTheViewerOnThatImage() {
        TestImages.cache(3);
        // With its thumbnail file gone, image0 falls back to the thumb_blank drawable.
        new File(IOUtil.getFilePath("thumb_image0")).delete();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gvGallery);
        // newest first: image2 and image1 show their own thumbnails (160 wide, red 80 and 40), image0 the blank
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 2; i++) {
            Bitmap thumb = bitmap(grid.getChildAt(i));
            assertEquals(160, thumb.getWidth());
            // i=0 expects red 80 and i=1 expects 40. The delta of 8 allows for small changes from
            // compression.
            assertEquals(80 - 40 * i, Color.red(thumb.getPixel(0, 0)), 8);
        }
        assertEquals(R.drawable.thumb_blank,
                shadowOf(((ImageView) grid.getChildAt(2)).getDrawable()).getCreatedFromResId());

        // In newest-first order, position 1 is image1, so the viewer opens on "Image 1".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        assertEquals("Image 1", title(viewer));
    }

    @Test
    public void viewerPagesTogglesTheHeaderAndSavesADownloadOrShowsTheError() throws Exception {
        // photo, newer than image0, is cached and its image is a 300-wide one on the stand-in image server
        JsonImage image0 = TestImages.cache(1).get(0);
        File folder = Files.createTempDirectory("images").toFile();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "photo.png"))) {
            TestImages.bitmap(300, 200, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageServer server = new ImageServer(folder, 0);
        // Builds the image URL from the list URL by replacing "list" with the path of photo.png in
        // the served folder.
        JsonImage photo = new JsonImage("photo", "photo", server.getListUrl().replace("list", "images/photo.png"));
        // The cached copy is 540 wide and the served file is 300 wide, so a width shows which
        // source was used.
        IOUtil.saveImageToStorageFixHiddenDir(TestImages.bitmap(540, 400, Color.RED), App_Define.DEFAULT_JPEG_QUALITY, "photo");
        SmileApplication app = (SmileApplication) RuntimeEnvironment.getApplication();
        app.sqlOpenHelper.addImageList(Collections.singletonList(photo));
        // Adds photo to the stored list and enables it so the viewer pages over it along with
        // image0.
        app.sqlOpenHelper.setEnabled(photo);

        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class,
                ImageActivity.createIntent(app, photo)).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        // The first page shows the 540-wide cached copy, not the served file.
        assertEquals(540, bitmap(pager.getChildAt(0)).getWidth());
        assertEquals("photo", title(viewer));
        // Page 1 is image0, the older entry.
        pager.setCurrentItem(1);
        assertEquals(image0.getTitle(), title(viewer));
        View header = viewer.findViewById(R.id.header);
        // Each click on the page toggles the header between gone and visible.
        pager.getChildAt(1).performClick();
        assertEquals(View.GONE, header.getVisibility());
        pager.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, header.getVisibility());

        // TestImages' image URLs lead nowhere
        download(viewer);
        String error = viewer.getString(R.string.error_title_imagesave);
        // Polls until the latest alert shows the save error, because fetching image0's URL fails.
        TestImages.waitFor(() -> error.equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

        pager.setCurrentItem(0);
        download(viewer);
        // The download is saved as smile/<name>.jpg on external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "smile/photo.jpg");
        TestImages.waitFor(saved::exists);
        // Stopped only after the file exists, since the download fetched from it.
        server.stop();
        // A width of 300 shows the file came from the server, not from the 540-wide cache.
        assertEquals(300, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        // The first insert's DATA column holds the saved path, which is how the file is registered
        // with MediaStore.
        assertEquals(saved.getPath(), shadowOf(viewer.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().get(MediaStore.MediaColumns.DATA));
    }

    /**
     * Taps download, answers Yes in the confirmation dialog, and idles the main looper so work
     * queued by the click runs.
     */
    private static void download(ImageActivity viewer) {
        viewer.findViewById(R.id.button_download).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap bitmap(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    private static String title(ImageActivity viewer) {
        // the header adds its title first
        return ((TextView) ((ViewGroup) viewer.findViewById(R.id.header)).getChildAt(0)).getText().toString();
    }
}
