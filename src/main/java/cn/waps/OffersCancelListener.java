/*
 * When the offers dialog is cancelled, clears the WebView's history and cache and destroys it,
 * drops the static WebPageView string cache, and tells the owner's listener through onOffersClose.
 */
package cn.waps;

import android.content.DialogInterface;
import android.webkit.WebView;

final class OffersCancelListener
  implements DialogInterface.OnCancelListener
{
  final WebView webView;
  final WebPageView owner;

  OffersCancelListener(WebPageView owner, WebView webView)
  {
    this.owner = owner;
    this.webView = webView;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (this.webView != null)
    {
      this.webView.clearHistory();
      this.webView.clearCache(true);
      this.webView.destroy();
    }
    WebPageView.sCache = null;
    if (this.owner.listener != null)
      this.owner.listener.onOffersClose();
  }
}
