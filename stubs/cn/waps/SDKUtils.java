// Stand-in for the ad SDK's device helper and page script bridge (cn.waps.SDKUtils); only what the SDK's
// files call.
package cn.waps;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

final class SDKUtils {
    private final Context context;

    SDKUtils(Context context) {
        this.context = context;
    }

    SDKUtils(Context context, Dialog dialog) {
        this(context);
    }

    SDKUtils(Context context, Handler handler, WebView webView, RelativeLayout container, LinearLayout layout,
            AppListener listener) {
        this(context);
    }

    /** The banner width: the screen width. */
    int initAdWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    boolean isWifi() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The screen class: the shorter side in pixels (240, 320, 1080, ...). */
    static int getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
