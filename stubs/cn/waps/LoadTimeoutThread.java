// Stand-in for the ad SDK's banner reload timer (cn.waps.LoadTimeoutThread): the banner page is empty, so
// it has nothing to reload.
package cn.waps;

import android.webkit.WebView;

final class LoadTimeoutThread extends Thread {

    LoadTimeoutThread(BannerAdView owner, WebView webView) {
    }
}
