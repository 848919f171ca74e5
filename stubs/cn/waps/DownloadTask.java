// Stand-in for the ad SDK's banner download (cn.waps.DownloadTask): nothing is downloaded.
package cn.waps;

import android.content.Context;

final class DownloadTask {

    void download(Context context, String url, String name) {
    }
}
