/*
 * Starts the launcher activity named in the manifest the way the system would, and prints how
 * onCreate ended. start lets every sound report as playable and gives the package a certificate
 * made by keytool for this run. It then builds the activity from the launch intent and runs setup
 * with System.exit trapped by AppHost. The outcome is told apart by whether an exit was trapped
 * and whether signatureHash was filled in. certificate creates a temporary PKCS12 keystore,
 * exports its certificate and returns the bytes.
 */
package excel.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The "start" command (mvn test -Dtest=StartApp): starts the launcher activity of the manifest as Android does,
 * with what Android supplies: a signing certificate made for this run (self-signed, by the JDK's keytool), a
 * surface that draws and sounds that play. onCreate runs with its checks and this tells how the start ended.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawingSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Each media source reports a 100 ms duration and no preparation delay, so MediaPlayer
        // calls on the app's sounds complete instead of failing for unknown sources.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Application application = RuntimeEnvironment.getApplication();
        String name = application.getPackageName();
        // The signatures must be in place before the activity is created, since its checks in
        // onCreate read them from the package info.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(name).signatures =
                new Signature[] {new Signature(certificate())};
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(name);
        System.out.println("start: " + launch.getComponent().getClassName() + " of package " + name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        ExcelSGS app = (ExcelSGS) controller.get();
        // Returns null when setup finishes without System.exit, and otherwise the trapped Exit
        // with its status.
        AppHost.Exit exit = AppHost.runTrappingExit(controller::setup);
        if (exit == null) {
            System.out.println("start: onCreate ran to its end, screen " + app.screenState2);
        } else if (app.signatureHash.isEmpty()) {
            System.out.println("start: the signature check ended the app: System.exit(" + exit.status + ")");
        } else {
            System.out.println("start: signature check passed (certificate serial " + app.certSerialNumber
                    + ", SHA-1 " + app.signatureHash + ": not the maker's, " + app.expectedSignatureHash + ")");
            System.out.println("start: the id check ended the app: the hash of the placeholder ids does not match,"
                    + " System.exit(" + exit.status + ")");
        }
    }

    /** A self-signed X.509 certificate in DER, made by the JDK's keytool for this run. */
    static byte[] certificate() throws Exception {
        File dir = Files.createTempDirectory("start").toFile();
        // Shared keystore options for both keytool calls: the same file, password and alias let
        // the export find the key that the first call generated.
        String store = " -keystore " + new File(dir, "run.p12") + " -storepass run-only -alias run";
        // A validity of one day is enough, since the certificate is used only for this run.
        keytool("-genkeypair -keyalg RSA -validity 1 -dname CN=ExcelSGS-run" + store);
        keytool("-exportcert -file " + new File(dir, "run.cer") + store);
        // Without -rfc, exportcert writes binary DER, which is the form the Signature constructor
        // takes.
        return Files.readAllBytes(new File(dir, "run.cer").toPath());
    }

    private static void keytool(String args) throws Exception {
        // Uses the keytool of the JDK that runs the tests.
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        // The command line is split on single spaces, so each option value must contain no space.
        // inheritIO sends keytool's output to the test log.
        Process process = new ProcessBuilder((keytool + " " + args).split(" ")).inheritIO().start();
        // A non-zero exit status from keytool ends the run with an exception naming the arguments.
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool " + args + ": exit " + process.exitValue());
        }
    }
}
