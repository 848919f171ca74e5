/*
 * Handles a download start in a WebPageView's WebView by building an AdLoader from the owner's
 * pending URL, title and optional referrer, not from the url argument, and passing it to
 * owner.startDownload. When a dialog is present, a ReloadListener is also attached so the page can
 * be reloaded. The referrer is cleared afterwards, so it applies to a single download.
 */
package cn.waps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.DownloadListener;
import android.widget.Toast;

final class DownloadStartListener
  implements DownloadListener
{
  final Context context;
  final Dialog dialog;
  final WebPageView owner;

  DownloadStartListener(WebPageView owner, Context context, Dialog dialog)
  {
    this.owner = owner;
    this.context = context;
    this.dialog = dialog;
  }

  @Override
  public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
  {
    // Without a pending URL it shows the cached "wrong_url" text and finishes the host, so the
    // context must be an Activity.
    if (StringUtils.isEmpty(this.owner.pendingUrl))
    {
      Toast.makeText(this.context, (CharSequence)WebPageView.sCache.get("wrong_url"), 1).show();
      ((Activity)this.context).finish();
      return;
    }
    if (!StringUtils.isEmpty(this.owner.referrer))
      this.owner.loader = new AdLoader(this.context, this.owner.pendingUrl, this.owner.pendingTitle, this.owner.referrer);
    else
      this.owner.loader = new AdLoader(this.context, this.owner.pendingUrl, this.owner.pendingTitle);
    if (this.dialog != null)
    {
      try
      {
        this.owner.loader.setListener(new ReloadListener(this));
      }
      catch (Exception e)
      {
      }
    }
    this.owner.startDownload(this.context, this.owner.loader, this.owner.pendingUrl, this.owner.pendingTitle, this.owner.referrer);
    this.owner.referrer = "";
  }
}
