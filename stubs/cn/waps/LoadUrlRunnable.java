// Stand-in for the ad SDK's banner page load (cn.waps.LoadUrlRunnable).
package cn.waps;

import android.webkit.WebView;

final class LoadUrlRunnable implements Runnable {
    private final String url;
    private final WebView webView;

    LoadUrlRunnable(BannerAdView owner, String url, WebView webView) {
        this.url = url;
        this.webView = webView;
    }

    public void run() {
        webView.loadUrl(url);
    }
}
