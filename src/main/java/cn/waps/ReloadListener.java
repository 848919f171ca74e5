/*
 * AppListener whose onReload reloads the WebPageView's current url in its WebView, doing nothing
 * when the view is null or the url is empty; it reaches the page through the DownloadStartListener
 * that created it.
 */
package cn.waps;

final class ReloadListener extends AppListener
{
  final DownloadStartListener owner;

  ReloadListener(DownloadStartListener owner)
  {
    this.owner = owner;
  }

  @Override
  protected final void onReload()
  {
    if ((this.owner.owner.webView != null) && (!StringUtils.isEmpty(this.owner.owner.url)))
      this.owner.owner.webView.loadUrl(this.owner.owner.url);
  }
}
