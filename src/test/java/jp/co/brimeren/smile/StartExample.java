/*
 * Each step feeds the next one. The list URL is set before launch so the service reads it, and the
 * service must stop before the gallery opens, because it fills and enables the rows the gallery
 * reads. Started activities and services are only recorded by Robolectric, so each one is built by
 * hand from its recorded intent.
 */
package jp.co.brimeren.smile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import imageserver.ImageServer;
import jp.co.brimeren.smile.wallpaper.ShadowWallpaperEngine;
import jp.co.brimeren.smile.wallpaper.WallpaperClockService;

/**
 * The start: the host's part only. It serves the images (-Dimages=folder, or a few it makes) with
 * the stand-in image server, mounts the storage, starts the app from its launcher activity, runs
 * the service that the activity started, starts the live wallpaper with a surface for its engine,
 * and saves what shows in target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowWallpaperEngine.class, ShadowWallpaperEngine.Manager.class})
public class StartExample {

    @Test
    public void start() throws Exception {
        ImageServer server = new ImageServer(images(), 0);
        Application app = RuntimeEnvironment.getApplication();
        // Written before the activity starts so that PreferenceManager.getImageListUrl returns
        // this server. commit writes synchronously.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("image_list_url", server.getListUrl()).commit();
        // Without a mounted state, App_Utils.isExternalStorageEnabled reports false and the app's
        // storage paths are not used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // The activity class is looked up from the manifest's launcher intent, not named here.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // The startService call was only recorded, so the service is created and started here with
        // that intent.
        Intent started = shadowOf(top).getNextStartedService();
        if (started != null) {
            // startCommand(0, 1) passes flags 0 and start id 1, and an IntentService handles the
            // intent on its own worker thread.
            Service service = Robolectric.buildService(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Service.class), started).create().startCommand(0, 1).get();
            // Polls until the service stops itself, which IntentService does after onHandleIntent
            // returns, up to waitFor's 20 second limit.
            TestImages.waitFor(() -> shadowOf(service).isStoppedBySelf());
        }
        // Captured only after the service has stopped.
        save(top.getWindow().getDecorView(), "top.png");
        // a tap on the gallery button: the host starts the screen that it asks for
        top.findViewById(R.id.imgBtnTopGallery).performClick();
        // If the tap starts nothing, no gallery screenshot is saved.
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next != null) {
            Activity gallery = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            save(gallery.getWindow().getDecorView(), "gallery.png");
        }

        // the live wallpaper, with a surface for its engine
        WallpaperService.Engine engine = Robolectric.setupService(WallpaperClockService.class).onCreateEngine();
        // Gives the engine a surface in RGBA_8888 at the size the shadow declares, and the frame
        // saved next is read back from the shadow.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, ShadowWallpaperEngine.width, ShadowWallpaperEngine.height);
        save(ShadowWallpaperEngine.lastFrame(), "wallpaper.png");
        // Stopped last, after every screen that could fetch from it has been captured.
        server.stop();
    }

    // Returns the folder named by the images system property as it is, or else makes a temporary
    // folder with three generated PNG files.
    private static File images() throws IOException {
        String given = System.getProperty("images");
        if (given != null) {
            return new File(given);
        }
        File folder = Files.createTempDirectory("images").toFile();
        Color[] colors = {Color.ORANGE, Color.CYAN, Color.MAGENTA};
        for (int i = 0; i < colors.length; i++) {
            // Each image is 800x600 with a filled 600x500 oval at (100, 50), which leaves 100 px
            // left and right and 50 px top and bottom, and the files are named smile1.png to
            // smile3.png.
            BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(colors[i]);
            g.fillOval(100, 50, 600, 500);
            ImageIO.write(image, "png", new File(folder, "smile" + (i + 1) + ".png"));
        }
        return folder;
    }

    private static void save(View view, String name) throws IOException {
        // The view is drawn at its laid-out size, and a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        save(bitmap, name);
    }

    // Package-private so other tests can save frames into the same target/screenshots folder.
    // mkdirs creates the folder on first use, and PNG ignores the quality value 100.
    static void save(Bitmap bitmap, String name) throws IOException {
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + new File(dir, name).getAbsolutePath());
    }
}
