/*
 * Handles a click on one ad row by looking up the ad id at its stored index in the shared
 * AppConnect.adInfoList and passing it to AppConnect.clickAd.
 */
package cn.waps;

import android.content.Context;
import android.view.View;

public final class AdClickListener implements android.view.View.OnClickListener {

    public AdClickListener(AdAdapter adadapter, Context context1, int i) {
        owner = adadapter;
        adIndex = 0;
        adIndex = i;
        context = context1;
    }

    public final void onClick(View view) {
        try {
            // The list is read at click time, so a list set to null by CacheResetThread, or an
            // index that is no longer valid, throws and the error is only printed.
            String adId = ((AdInfo) AppConnect.adInfoList.get(adIndex)).getAdId();
            AppConnect.getInstance(context).clickAd(context, adId);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    final AdAdapter owner;

    int adIndex;
    Context context;
}
