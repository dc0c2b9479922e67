package jp.co.brimeren.smile.wallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's stand-in for the wallpaper's surface: Robolectric never attaches an engine, so its
 * holder locks no canvas. This one locks a Canvas on a new width x height Bitmap and keeps the
 * frame posted last. Apply with
 * {@code @Config(shadows = {ShadowWallpaperEngine.class, ShadowWallpaperEngine.Manager.class})}.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {

    public static int width = 480, height = 800;
    private static Bitmap lastFrame;
    private static Canvas lastCanvas;

    private final SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
        private Bitmap frame;

        @Override
        public Canvas lockCanvas() {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            return new Canvas(frame);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            lastFrame = frame;
            lastCanvas = canvas;
        }
    };

    @Implementation
    protected SurfaceHolder getSurfaceHolder() {
        return holder;
    }

    /** The frame the engine posted last, or null before the first. */
    public static Bitmap lastFrame() {
        return lastFrame;
    }

    /** The canvas of that frame: in LEGACY graphics mode its shadow holds the text and circles drawn. */
    public static Canvas lastCanvas() {
        return lastCanvas;
    }

    /**
     * Hides Robolectric's own WallpaperManager shadow, which names a class that sdk 35 lacks and
     * so fails as soon as the service asks the wallpaper manager for its desired size.
     */
    @Implements(WallpaperManager.class)
    public static class Manager {
    }
}
