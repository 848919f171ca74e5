package excel.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The "try" command (mvn test -Dtest=TryOut -Dtry.script=FILE): the app started behind its checks on an 800x480
 * landscape display, with the stand-in game server, plays the steps of the script through Android's own input
 * paths (touches and keys dispatched to the window on top, the main looper run after each step): tap X Y (screen
 * pixels), swipe X1 Y1 X2 Y2, hold X Y (a long press), back, wait MS, shot NAME (PNG under target/tries/), text INDEX
 * TEXT (the INDEX-th edit field on top).
 * Each step prints the screen code and the toasts and dialogs that came up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawingSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TryOut {
    @Rule
    public final AppHost.LocalServer server = new AppHost.LocalServer();
    ExcelSGS app;
    int toasts;
    int dialogs;

    @Test
    public void run() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a card, for the screenshots
        File shots = new File("target/tries");
        shots.mkdirs();
        app = AppHost.start();
        System.out.println("try: start -> screen " + app.screenState2 + news());
        for (String line : Files.readAllLines(new File(System.getProperty("try.script")).toPath())) {
            String[] step = line.trim().split(" ", 3);
            if (step[0].isEmpty() || step[0].startsWith("#")) {
                continue;
            }
            AppHost.Exit exit = AppHost.runTrappingExit(() -> apply(step, shots));
            System.out.println("try: " + line.trim() + " -> screen " + app.screenState2 + news());
            if (exit != null) {
                System.out.println("try: the app ended (" + exit.getMessage() + ")");
                break;
            }
        }
    }

    void apply(String[] step, File shots) {
        View root = app.getWindow().getDecorView();
        switch (step[0]) {
            case "tap":
            case "hold":
            case "swipe":
                String[] p = (step[1] + " " + step[2]).split(" ");
                int[] at = new int[2];
                View top = top(root, at);
                float x = Float.parseFloat(p[0]) - at[0], y = Float.parseFloat(p[1]) - at[1];
                long time = android.os.SystemClock.uptimeMillis();
                top.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
                if (step[0].equals("hold")) { // held past the long-press time
                    AppHost.waitFor(() -> false, 2 * ViewConfiguration.getLongPressTimeout());
                }
                for (int i = 1; step[0].equals("swipe") && i <= 10; i++) { // moves in ten steps to X2 Y2
                    AppHost.waitFor(() -> false, 10);
                    float toX = x + (Float.parseFloat(p[2]) - at[0] - x) * i / 10;
                    float toY = y + (Float.parseFloat(p[3]) - at[1] - y) * i / 10;
                    top.dispatchTouchEvent(MotionEvent.obtain(time, android.os.SystemClock.uptimeMillis(),
                            i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, toX, toY, 0));
                }
                if (!step[0].equals("swipe")) {
                    top.dispatchTouchEvent(MotionEvent.obtain(time, android.os.SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_UP, x, y, 0));
                }
                break;
            case "back":
                top(root, new int[2]).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top(root, new int[2]).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                AppHost.waitFor(() -> false, Long.parseLong(step[1]));
                break;
            case "shot":
                save(shot(root), new File(shots, step[1] + ".png"));
                break;
            case "text":
                List<EditText> fields = new ArrayList<>();
                collect(top(root, new int[2]), fields);
                fields.get(Integer.parseInt(step[1])).setText(step.length > 2 ? step[2] : "");
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step[0]);
        }
        AppHost.waitFor(() -> false, 100);
    }

    /** What the screen shows: the frame of its SurfaceView or its views drawn, and a dialog over it. */
    Bitmap shot(View root) {
        View content = ((ViewGroup) root.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        if (content instanceof SurfaceView) {
            canvas.drawBitmap(((DrawingSurface) Shadow.extract(content)).frame(), 0, 0, null);
        } else {
            root.draw(canvas);
        }
        int[] at = new int[2];
        View top = top(root, at);
        if (top != root) {
            canvas.translate(at[0], at[1]);
            top.draw(canvas);
        }
        return shot;
    }

    /** The window on top: the activity's, or a dialog's shown over it (at: where it is on the screen). */
    static View top(View root, int[] at) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : root;
        top.getLocationOnScreen(at);
        return top;
    }

    static void save(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    /** The toast shown since the last step, and the dialogs that came up, with where their buttons are. */
    String news() {
        StringBuilder news = new StringBuilder();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            news.append(" | toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++) {
            Dialog dialog = shown.get(dialogs);
            news.append(" | dialog: ").append(shadowOf(dialog).getTitle());
            if (dialog instanceof AlertDialog) {
                CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
                news.append(message == null ? "" : " / " + (message.length() > 60 ? message.subSequence(0, 60) + "..." : message));
                for (int which = -3; which <= -1; which++) {
                    Button button = ((AlertDialog) dialog).getButton(which);
                    if (button != null && button.getVisibility() == View.VISIBLE) {
                        int[] at = new int[2];
                        button.getLocationOnScreen(at);
                        news.append(" [").append(button.getText()).append(" at ").append(at[0] + button.getWidth() / 2)
                                .append(' ').append(at[1] + button.getHeight() / 2).append(']');
                    }
                }
            }
        }
        return news.toString().replace("\r\n", " ").replace('\n', ' ');
    }
}
