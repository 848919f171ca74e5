package excel.ui;

import android.os.SystemClock;
import gameserver.GameServer;
import java.security.Permission;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.rules.ExternalResource;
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

    /**
     * Runs the main looper until the condition holds; false after the time is up. The looper's clock goes on with
     * the time that passes (Robolectric's clock, which the app reads, stands still otherwise).
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (SystemClock.uptimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        return true;
    }

    /** What System.exit throws while runTrappingExit runs: the app asked to end. */
    public static final class Exit extends Error {
        public final int status;

        Exit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /** Runs the step with System.exit trapped (see Exit); the exit that the app asked for, or null. */
    public static Exit runTrappingExit(Runnable step) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }
        });
        try {
            step.run();
            return null;
        } catch (Throwable t) {
            for (Throwable cause = t; cause != null; cause = cause.getCause()) {
                if (cause instanceof Exit) {
                    return (Exit) cause;
                }
            }
            throw t;
        } finally {
            System.setSecurityManager(before);
        }
    }

    /**
     * A test's own stand-in game server on a free loopback port, with NetClient pointed at it (excel.server), so
     * that no request of the app, not even the start's silent sign-in, goes to the code's host.
     */
    public static final class LocalServer extends ExternalResource {
        private GameServer server;

        @Override
        protected void before() throws Exception {
            server = new GameServer(0);
            System.setProperty("excel.server", server.address());
        }

        @Override
        protected void after() {
            System.clearProperty("excel.server");
            server.stop();
        }
    }
}
