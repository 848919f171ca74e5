// Stand-in for the ad SDK's app download job (cn.waps.AdLoader): the stand-in holds no ads, so there is
// nothing to download.
package cn.waps;

import android.content.Context;

final class AdLoader {

    AdLoader(Context context, String url, String title, String referrer) {
    }

    AdLoader(Context context, String url, String title) {
    }

    void setListener(AppListener listener) {
    }
}
