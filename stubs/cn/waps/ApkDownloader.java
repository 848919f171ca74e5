// Stand-in for the ad SDK's download manager (cn.waps.ApkDownloader): nothing is downloaded.
package cn.waps;

import android.content.Context;

final class ApkDownloader {

    static long getDownloadId(Context context, String url) {
        return 0;
    }

    void download(Context context, AdLoader loader, String url, String referrer, int id, String title) {
    }
}
