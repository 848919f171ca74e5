// Stand-in for the ad SDK's ad record (cn.waps.AdInfo); the getters that the SDK's files call.
package cn.waps;

import android.graphics.Bitmap;

final class AdInfo {
    private String adId;
    private String adName;
    private String adText;
    private String adPackage;
    private Bitmap adIcon;

    String getAdId() {
        return adId;
    }

    String getAdName() {
        return adName;
    }

    String getAdText() {
        return adText;
    }

    String getAdPackage() {
        return adPackage;
    }

    Bitmap getAdIcon() {
        return adIcon;
    }
}
