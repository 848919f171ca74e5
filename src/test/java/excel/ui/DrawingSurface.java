package excel.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part for tests and tries: what Android gives a SurfaceView, a surface to draw on. The holder hands
 * out a Canvas on a Bitmap of the display's size and tells its callbacks that the surface exists once the view is
 * attached to the window, so that the views' own render threads draw, and that it is gone once the view leaves it.
 */
@Implements(SurfaceView.class)
public class DrawingSurface extends ShadowSurfaceView {
    static int width = 800;
    static int height = 480;

    private final Holder holder = new Holder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    protected void onAttachedToWindow() {
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        }
    }

    @Implementation
    protected void onDetachedFromWindow() {
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceDestroyed(holder);
        }
    }

    /** A copy of the last frame drawn. */
    public Bitmap frame() {
        holder.lock.lock();
        try {
            return holder.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        } finally {
            holder.lock.unlock();
        }
    }

    static class Holder extends FakeSurfaceHolder {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final ReentrantLock lock = new ReentrantLock();

        @Override
        public Canvas lockCanvas() {
            lock.lock();
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, width, height);
        }
    }
}
