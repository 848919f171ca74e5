// Stand-in for the ad and offer-wall SDK's entry (cn.waps.AppConnect); only what the app and the SDK's own
// files call. There is no ad server: it holds no ads and no points of its own. getPoints reports the
// points it holds (0) to the notifier, the offer wall and "more apps" open the SDK's WebPageView (through
// ShowDialogTask) on an empty local page, and the pop-up ad finds no ad to show.
package cn.waps;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConnect {
    static List adInfoList;
    static boolean needInitAdInfo;
    static String channelId = "";
    static boolean transparentWebView;
    private static String appId = "";
    private static AppConnect instance;

    Context context;
    String downloadMode;
    private int points;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AppConnect getInstance(String id, String channel, Context context) {
        appId = id;
        channelId = channel;
        return getInstance(context);
    }

    public static AppConnect getInstance(Context context) {
        if (instance == null) {
            instance = new AppConnect();
            instance.context = context;
        }
        return instance;
    }

    public void setPointsCache(boolean enabled) {
    }

    public void setCrashReport(boolean enabled) {
    }

    public void initPopAd(Context context) {
    }

    /** No ad is held, so there is no pop-up ad to show. */
    public void showPopAd(Context context) {
    }

    public void showOffers(Context context) {
        showPage(context, "offers");
    }

    public void showMore(Context context) {
        showPage(context, "more");
    }

    private void showPage(Context context, String type) {
        WebParams params = new WebParams();
        params.setBaseUrl("about:blank");
        params.setType(type);
        params.setViewType("OffersWebView");
        handler.post(new ShowDialogTask(this, context, params));
    }

    public void getPoints(UpdatePointsNotifier notifier) {
        notifier.getUpdatePoints("积分", points);
    }

    public void close() {
        instance = null;
    }

    /** No ad server, so no ads to load. */
    void initAdInfo() {
    }

    void clickAd(Context context, String adId) {
    }

    String getDefaultParams(Context context) {
        return "&app_id=" + appId + "&channel=" + channelId;
    }

    String getChannelId(Context context) {
        return channelId;
    }

    /** The SDK's UI texts; the stand-in has none. */
    static Map loadCacheMap(Context context) {
        return new HashMap();
    }

    static Map loadStringMap(Context context) {
        return loadCacheMap(context);
    }

    /** Takes the chosen pop-up ad and closes its dialog. */
    static void access$1100(AppConnect connect, String adId, Dialog dialog) {
        connect.clickAd(connect.context, adId);
        dialog.cancel();
    }
}
