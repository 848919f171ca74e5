/*
 * Builds the view shown inside an ad or offer dialog. createView first fills this object's fields
 * from a WebParams through applyParams, which assembles the final URL and writes it back. Only
 * when the view type is "OffersWebView" does it then lay out a WebView with a progress bar over
 * it, enable JavaScript with an SDKUtils bridge and load that URL. Key and cancel handlers are
 * attached afterward whenever a dialog is given. The static sCache map is shared by every
 * instance.
 */
package cn.waps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

public class WebPageView {

    /**
     * The strings start empty rather than null, so with a null WebParams viewType stays empty and
     * createView skips the web view setup; closeOnFinish starts as "false".
     */
    public WebPageView() {
        webView = null;
        url = null;
        progressBar = null;
        viewType = "";
        extraData = "";
        baseUrl = "";
        params = "";
        publisherUserId = "";
        closeOnFinish = "false";
        offerId = "";
        referrer = "";
        visible = true;
        title = "";
        subtitle = "";
        type = "";
        name = "";
        images = null;
        info = null;
        idText = "";
        cacheFile = null;
        alertDialog = null;
    }

    /**
     * Starts an APK download using the id ApkDownloader.getDownloadId returns for s; the long id
     * is narrowed to int, keeping only its low 32 bits. When closeOnFinish is exactly "true" the
     * host activity is finished, so context1 must be an Activity. Any failure is printed and
     * ignored.
     */
    void startDownload(Context context1,
            AdLoader adloader, String s, String s1, String s2) {
        try {
            long l = ApkDownloader.getDownloadId(context1, s);
            (new ApkDownloader()).download(context1, adloader, s, s2, (int) l, s1);
            if (closeOnFinish != null && "true".equals(closeOnFinish))
                ((Activity) context1).finish();
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return;
    }

    /**
     * Copies every WebParams field into this object, then builds params: AppConnect's default
     * params when it is empty, then &publisher_user_id= and &o_id= when those are set, and always
     * &at= with the current milliseconds, so each URL differs. A null WebParams changes nothing.
     */
    private void applyParams(Context context1, WebParams webparams) {
        if (webparams != null) {
            baseUrl = webparams.getBaseUrl();
            type = webparams.getType();
            params = webparams.getParams();
            extraData = webparams.getExtraData();
            publisherUserId = webparams.getPublisherUserId();
            closeOnFinish = webparams.getCloseOnFinish();
            offerId = webparams.getOfferId();
            viewType = webparams.getViewType();
            referrer = webparams.getReferrer();
            if (StringUtils.isEmpty(params))
                params = AppConnect.getInstance(context1).getDefaultParams(context1);
            if (!StringUtils.isEmpty(publisherUserId))
                params = (new StringBuilder(String.valueOf(params)))
                        .append("&publisher_user_id=").append(publisherUserId)
                        .toString();
            if (!StringUtils.isEmpty(offerId))
                params = (new StringBuilder(String.valueOf(params))).append(
                        "&o_id=").append(offerId).toString();
            params = (new StringBuilder(String.valueOf(params))).append("&at=")
                    .append(System.currentTimeMillis()).toString();
            // Example: with base B, params "&k=v" and offerId 7, feedback gives
            // B?&k=v&o_id=7&at=T, while another type with a view type set and no '?' in B gives
            // B?a=1&k=v&o_id=7&at=T.
            if ("feedback".equals(type))
                url = webparams.getBaseUrl() + "?" + params;
            else {
                // With no view type and a type other than feedback, url keeps its previous value
                // (null on a fresh instance), and that value is what gets written back as the
                // final URL.
                if (!StringUtils.isEmpty(viewType)) {
                    if (baseUrl.indexOf("?") >= 0)
                        url = webparams.getBaseUrl() + params;
                    else
                        url = (new StringBuilder(String.valueOf(webparams
                                .getBaseUrl()))).append("?a=1").append(params)
                                .toString();
                }
                // The listener is taken for every type except feedback.
                listener = webparams.getListener();
            }
            // Only spaces are escaped; every other character goes into the URL as it is.
            if (url != null)
                url = url.replaceAll(" ", "%20");
            webparams.setFinalUrl(url);
        }
    }

    /**
     * If webview is null, a new one is made. The LinearLayout is always returned; failures in the
     * main setup, cache mode or load steps return it at once, possibly empty, and without the
     * dialog handlers.
     */
    protected View createView(Context context1, WebView webview,
            WebParams webParams, Dialog dialog) {
        webView = webview;
        LinearLayout linearlayout = new LinearLayout(context1);
        offersView: {
            WebSettings websettings;
            SDKUtils sdkutils;
            try {
                // It is reloaded whenever it is null or empty, so an empty map is read again on
                // every call.
                if (sCache == null || sCache.size() == 0)
                    sCache = AppConnect.loadCacheMap(context1);
                if (webView == null)
                    webView = new WebView(context1);
                applyParams(context1, webParams);
                // only the offers view gets the web view set up
                if (StringUtils.isEmpty(viewType) || !viewType.equals("OffersWebView"))
                    break offersView;
                RelativeLayout relativelayout1 = new RelativeLayout(
                        context1);
                progressBar = new ProgressBar(context1, null,
                        android.R.attr.progressBarStyleInverse);
                progressBar.setEnabled(true);
                progressBar.setVisibility(android.view.View.VISIBLE);
                websettings = webView.getSettings();
                if (!StringUtils.isEmpty(type)) {
                    android.widget.RelativeLayout.LayoutParams layoutparams;
                    android.widget.RelativeLayout.LayoutParams layoutparams2;
                    // In these LayoutParams, -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
                    layoutparams = new android.widget.RelativeLayout.LayoutParams(
                            -1, -2);
                    layoutparams2 = new android.widget.RelativeLayout.LayoutParams(
                            -1, -1);
                    // only the feedback page turns the screen upright
                    if ("feedback".equals(type)) {
                        ((Activity) context1)
                                .setRequestedOrientation(1);
                    }
                    android.widget.RelativeLayout.LayoutParams layoutparams1 = new android.widget.RelativeLayout.LayoutParams(
                            -2, -2);
                    webView.setId(2);
                    webView.setLayoutParams(layoutparams2);
                    progressBar.setLayoutParams(layoutparams1);
                    layoutparams.addRule(12);
                    layoutparams2.addRule(2, 1);
                    // 13 is CENTER_IN_PARENT; the progress bar is added after the web view, so it
                    // is drawn over the middle of it.
                    layoutparams1.addRule(13);
                    relativelayout1.addView(webView, layoutparams2);
                    relativelayout1.addView(progressBar,
                            layoutparams1);
                    linearlayout.addView(relativelayout1);
                } else {
                    webView
                            .setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
                                    -1, -2));
                    android.widget.RelativeLayout.LayoutParams layoutparams3 = new android.widget.RelativeLayout.LayoutParams(
                            -1, -1);
                    LinearLayout linearlayout1 = new LinearLayout(
                            context1);
                    linearlayout1.setOrientation(1);
                    linearlayout1
                            .setLayoutParams(new android.view.ViewGroup.LayoutParams(
                                    -1, -1));
                    relativelayout1.setGravity(17);
                    android.widget.RelativeLayout.LayoutParams layoutparams4 = new android.widget.RelativeLayout.LayoutParams(
                            -2, -2);
                    layoutparams4.addRule(13);
                    relativelayout1.addView(webView, layoutparams3);
                    relativelayout1.addView(progressBar,
                            layoutparams4);
                    linearlayout1
                            .addView(
                                    relativelayout1,
                                    new android.view.ViewGroup.LayoutParams(
                                            -1, -1));
                    linearlayout.addView(linearlayout1);
                }
                // A fully transparent color lets the dialog's cleared background show through.
                if (AppConnect.transparentWebView)
                    webView.setBackgroundColor(0x00000000);
                webView.setWebViewClient(new OffersWebViewClient(this, context1));
                // sdkutils and websettings are assigned only on this path, which is why the steps
                // that follow sit after this try, inside the same block.
                sdkutils = new SDKUtils(context1, dialog);
            } catch (Exception exception) {
                exception.printStackTrace();
                return linearlayout;
            }
            try {
                // Page scripts reach the bridge as SDKUtils; if adding it throws, JavaScript stays
                // disabled and setup goes on.
                webView.addJavascriptInterface(sdkutils, "SDKUtils");
                websettings.setJavaScriptEnabled(true);
            } catch (Exception exception7) {
            }
            try {
                // 2 is LOAD_NO_CACHE, so every load goes to the network.
                websettings.setCacheMode(2);
            } catch (Exception exception6) {
                exception6.printStackTrace();
                return linearlayout;
            }
            try {
                WebView.enablePlatformNotifications();
            } catch (Exception exception5) {
                exception5.printStackTrace();
            }
            // switch to a software layer where setLayerType exists
            try {
                // The method is looked up by reflection with (int, Paint), so platforms that lack
                // it just throw here and the error is dropped; 1 is LAYER_TYPE_SOFTWARE.
                Class aclass[] = new Class[2];
                aclass[0] = Integer.TYPE;
                aclass[1] = Paint.class;
                Method method1 = (webView.getClass())
                        .getMethod("setLayerType", aclass);
                WebView webview2 = webView;
                Object aobj[] = new Object[2];
                aobj[0] = Integer.valueOf(1);
                aobj[1] = null;
                method1.invoke(webview2, aobj);
            } catch (Exception exception3) {
            }
            try {
                // 0 is SCROLLBARS_INSIDE_OVERLAY, and with both bars disabled no scrollbar is
                // drawn.
                webView.setScrollBarStyle(0);
                webView.setVerticalScrollBarEnabled(false);
                webView
                        .setHorizontalScrollBarEnabled(false);
                webView.setWebChromeClient(new WebChromeClient());
                webView.loadUrl(url);
                // Downloads the page starts go to DownloadStartListener, which gets this object,
                // the context and the dialog.
                webView
                        .setDownloadListener(new DownloadStartListener(
                                this, context1, dialog));
            } catch (Exception exception) {
                exception.printStackTrace();
                return linearlayout;
            }
        }
        try {
            // With no dialog there is nothing to attach the key and cancel handlers to.
            if (dialog == null)
                return linearlayout;
            setKeyHandler(webView, dialog);
            setCancelHandler(webView, dialog);
            return linearlayout;
        } catch (Exception exception1) {
            exception1.printStackTrace();
            return linearlayout;
        }
    }

    /**
     * Installs an OffersCancelListener holding this object and the web view, so cancelling the
     * dialog, for example through DialogCancelListener, reaches it; failures are printed.
     */
    protected void setCancelHandler(WebView webview, Dialog dialog) {
        try {
            dialog.setOnCancelListener(new OffersCancelListener(this, webview));
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return;
    }

    /**
     * Installs a WebViewKeyListener only for a non-null web view and always returns false, so the
     * result does not tell whether a listener was set.
     */
    public boolean setKeyHandler(WebView mwebview, Dialog dialog) {
        if (mwebview != null) {
            dialog.setOnKeyListener(new WebViewKeyListener(this, dialog, mwebview));
        }
        return false;
    }

    /**
     * Shared by all instances and filled from AppConnect.loadCacheMap in createView.
     */
    static Map sCache = null;
    WebView webView;
    String url;
    AppListener listener;
    ProgressBar progressBar;
    private String viewType;
    private String extraData;
    private String baseUrl;
    private String params;
    private String publisherUserId;
    /**
     * Compared against "true" in startDownload; any other value, including null, leaves the
     * activity open.
     */
    private String closeOnFinish;
    private String offerId;
    String pendingUrl;
    String pendingTitle;
    String referrer;
    boolean visible;
    String title;
    String subtitle;
    private String type;
    String name;
    String images[];
    AdCache info;
    AdLoader loader;
    String idText;
    File cacheFile;
    AlertDialog alertDialog;
    LinearLayout container;
}
