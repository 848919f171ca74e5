package excel.ui;

import android.os.SystemClock;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Brings the app up behind its integrity checks, as the tests and the try-out launcher do: Robolectric builds
 * the activity, the two parts of onCreate around the checks run, and the window is made visible so that the
 * surface of the first screen is created (see DrawingSurface). Every sound the app opens plays through
 * Robolectric's media player as a short clip.
 */
public final class AppHost {
    private AppHost() {
    }

    public static ExcelSGS start() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ActivityController<ExcelSGS> controller = Robolectric.buildActivity(ExcelSGS.class);
        ExcelSGS app = controller.get();
        app.startBeforeChecks();
        app.startAfterChecks();
        controller.visible();
        ShadowLooper.idleMainLooper();
        return app;
    }

    /** Runs the main looper until the condition holds; false after the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end && SystemClock.uptimeMillis() > end) {
                return false;
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }
}
