// Stand-in for the ad SDK's rotating text ad (cn.waps.AdAdapter): the fields and calls that the SDK's
// AdRotateThread, UpdateRunnable, TouchSetupRunnable, TextColorTouchListener and AdClickListener use.
package cn.waps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

final class AdAdapter {
    static int adCount;
    static int refreshSeconds = 30;

    boolean running;
    Context context;
    int currentIndex;
    View adView;
    TextView titleView;
    int textColor;
    private final Handler handler = new Handler(Looper.getMainLooper());

    void showAdAt(int index) {
        handler.post(new UpdateRunnable(this));
    }

    void updateView() {
        titleView.setText(((AdInfo) AppConnect.adInfoList.get(currentIndex)).getAdText());
    }

    static void access$1100(AdAdapter adapter) {
        adapter.currentIndex++;
    }
}
