package jp.co.brimeren.smile;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.App_Define;
import app.SmileApplication;
import jp.co.brimeren.smile.db.JsonImage;
import jp.co.brimeren.smile.utils.IOUtil;

/** Test helpers: images cached as the download service leaves them, and waiting on the host. */
public final class TestImages {

    /** Mounts storage and caches n images: file, thumbnail and an enabled row each. */
    public static List<JsonImage> cache(int n) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<JsonImage> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            JsonImage image = new JsonImage("image" + i, "Image " + i, "http://localhost:9/image" + i);
            list.add(image);
            IOUtil.saveImageToStorageFixHiddenDir(bitmap(540, 400, Color.rgb(40 * i, 100, 200)),
                    App_Define.DEFAULT_JPEG_QUALITY, image.getFileName(false));
            IOUtil.saveImageToStorageFixHiddenDir(bitmap(160, 120, Color.rgb(40 * i, 100, 200)),
                    App_Define.DEFAULT_JPEG_QUALITY, image.getFileName(true));
        }
        SmileApplication app = (SmileApplication) RuntimeEnvironment.getApplication();
        app.sqlOpenHelper.addImageList(list);
        for (JsonImage image : list) {
            app.sqlOpenHelper.setEnabled(image);
        }
        return list;
    }

    public static Bitmap bitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Lets real threads run and the main looper take what they post, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, Duration.ZERO);
    }

    /** As above, and each 20 ms wait also moves the main looper's clock on by one frame. */
    public static void waitFor(BooleanSupplier condition, Duration frame) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(frame);
        }
    }
}
