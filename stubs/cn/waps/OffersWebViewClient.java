// Stand-in for the ad SDK's page client (cn.waps.OffersWebViewClient): hides the offers page's progress bar
// once the page is loaded.
package cn.waps;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class OffersWebViewClient extends WebViewClient {
    private final WebPageView owner;

    OffersWebViewClient(WebPageView owner, Context context) {
        this.owner = owner;
    }

    OffersWebViewClient(BannerAdView owner, byte unused) {
        this.owner = null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (owner != null && owner.progressBar != null)
            owner.progressBar.setVisibility(View.GONE);
    }
}
