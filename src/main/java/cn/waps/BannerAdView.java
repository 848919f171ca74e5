/*
 * Shows a banner ad as a JavaScript-enabled WebView inside a RelativeLayout that is appended to a
 * host LinearLayout. init appends the channel id to userAgent and loads the shared string map.
 * showAd then builds the container, and createWebView configures the view and starts a
 * LoadTimeoutThread. Clicked URLs go through handleUrl: download links start a DownloadTask with a
 * name taken from the URL, and other links are posted as a ShowOffersRunnable.
 */
package cn.waps;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Map;

public class BannerAdView
{
  RelativeLayout adContainer = null;
  int refreshInterval = 1;
  boolean closed = false;
  protected boolean running = true;
  final Handler handler = new Handler();
  private WebView webView;
  long lastShowTime;
  int loadCount = 0;
  private float scaleFactor = 6.4F;
  /**
   * Starts as host plus banner path, and init appends the channel id once per instance.
   */
  String userAgent = ServerUrls.getPrimaryHost() + ServerUrls.getBannerPath();
  private String channelId = "";
  /**
   * Static, so one string map is shared by every banner and is reloaded only while it is null or
   * empty.
   */
  private static Map configMap;
  Context context;
  private LinearLayout layout;
  private AppListener listener;
  boolean touchEnabled = true;
  private final Handler mainHandler = new Handler();
  protected Thread refreshThread = null;

  public BannerAdView(Context context, LinearLayout layout)
  {
    init(context, layout, null);
  }

  private void init(Context context, LinearLayout layout, AppListener listener)
  {
    this.context = context;
    this.layout = layout;
    this.channelId = AppConnect.channelId;
    if (StringUtils.isEmpty(this.channelId))
      this.channelId = new AppConnect().getChannelId(context);
    this.userAgent += this.channelId;
    if ((configMap == null) || (configMap.size() == 0))
      configMap = AppConnect.loadStringMap(context);
    if (listener != null)
      this.listener = listener;
    if (Looper.myLooper() == null)
      Looper.prepare();
  }

  final void postLoadUrl(WebView webView, String url)
  {
    // The load is posted through mainHandler, and LoadUrlRunnable carries both the url and the
    // target view.
    if (this.mainHandler != null)
      this.mainHandler.post(new LoadUrlRunnable(this, url, webView));
  }

  // Static accessor for handleUrl
  static void access$800(BannerAdView bannerAdView, String url)
  {
    bannerAdView.handleUrl(url);
  }

  private void handleUrl(String url)
  {
    // A URL containing "down?" is a download link; for ".../down?id=3&name=foo&x=1" the name
    // becomes "foo", and without a name parameter it is "App" plus the current time in
    // milliseconds.
    if (url.contains("down?"))
    {
      String downloadName;
      if (url.contains("&name="))
      {
        downloadName = url.substring(url.indexOf("&name=") + "&name=".length());
        if (downloadName.contains("&"))
          downloadName = downloadName.substring(0, downloadName.indexOf("&"));
      }
      else
      {
        downloadName = "App" + System.currentTimeMillis();
      }
      try
      {
        // An app_name parameter takes precedence over the name parameter
        if (url.contains("app_name"))
        {
          downloadName = url.substring(url.indexOf("app_name=") + "app_name=".length());
          if (!StringUtils.isEmpty(downloadName))
          {
            String app_name = downloadName;
            if (app_name.contains("&"))
              app_name = app_name.substring(0, app_name.indexOf("&"));
            try
            {
              downloadName = URLDecoder.decode(app_name, "UTF8");
            }
            catch (Exception e)
            {
              downloadName = app_name;
              e.printStackTrace();
            }
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      new DownloadTask().download(this.context, url, downloadName);
      // The message comes from the shared configMap key "prepare_to_download", and duration 1 is
      // LENGTH_LONG.
      Toast.makeText(this.context, (CharSequence)configMap.get("prepare_to_download"), 1).show();
      return;
    }
    // Non-download URLs open in an offers web view, shown by a runnable posted to the handler.
    WebParams params = new WebParams();
    params.setBaseUrl(url);
    params.setViewType("OffersWebView");
    if (url.contains("down?"))
      params.setCloseOnFinish("true");
    this.handler.post(new ShowOffersRunnable(this, params));
  }

  private WebView createWebView()
  {
    WebView webView = new WebView(this.context);
    WebSettings webSettings = webView.getSettings();
    // Width comes from SDKUtils, and height -2 is WRAP_CONTENT.
    int adWidth = new SDKUtils(this.context).initAdWidth();
    webView.setLayoutParams(new ViewGroup.LayoutParams(adWidth, -2));
    webView.setWebChromeClient(new WebChromeClient());
    webView.setWebViewClient(new OffersWebViewClient(this, (byte)0));
    // Page script reaches this bridge as "SDKUtils", and the bridge holds the handler, container,
    // layout and listener; if registering it throws, JavaScript is left disabled.
    SDKUtils interfaceForAdL = new SDKUtils(this.context, this.handler, webView, this.adContainer, this.layout, this.listener);
    try
    {
      webView.addJavascriptInterface(interfaceForAdL, "SDKUtils");
      webSettings.setJavaScriptEnabled(true);
    }
    catch (Exception e)
    {
    }
    // Cache mode 2 skips the cache and always loads from the network.
    webSettings.setCacheMode(2);
    try
    {
      WebView.enablePlatformNotifications();
    }
    catch (Exception pe)
    {
      pe.printStackTrace();
    }
    try
    {
      // Switch to software layer type via reflection
      Method e = webView.getClass().getMethod("setLayerType", new Class[] { Integer.TYPE, Paint.class });
      Object[] argsObjs = { Integer.valueOf(1), null };
      e.invoke(webView, argsObjs);
    }
    catch (Exception ignored)
    {
    }
    webView.setScrollBarStyle(0);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);
    webView.setBackgroundColor(0);
    // The show time is recorded just before the timeout thread starts, and every call to
    // createWebView starts another such thread.
    this.lastShowTime = System.currentTimeMillis();
    this.refreshThread = new LoadTimeoutThread(this, webView);
    this.refreshThread.start();
    return webView;
  }

  public void show2()
  {
    showAd(this.refreshInterval);
  }

  public void showAd(int refreshInterval)
  {
    // Nothing is shown when "show_ad_flag" in the "ShowAdFlag" preferences is false; it defaults
    // to true.
    if (!this.context.getSharedPreferences("ShowAdFlag", 3).getBoolean("show_ad_flag", true))
      return;
    try
    {
      this.adContainer = new RelativeLayout(this.context);
      // The container is added with wrap-content width and zero height.
      this.adContainer.setLayoutParams(new LinearLayout.LayoutParams(-2, 0));
      this.webView = createWebView();
      this.adContainer.addView(this.webView);
      this.layout.addView(this.adContainer);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
