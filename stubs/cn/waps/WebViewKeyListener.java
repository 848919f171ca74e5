// Stand-in for the ad SDK's offers page key handler (cn.waps.WebViewKeyListener): Back goes back in the
// page, or closes the dialog on the first page.
package cn.waps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;

final class WebViewKeyListener implements DialogInterface.OnKeyListener {
    private final Dialog dialog;
    private final WebView webView;

    WebViewKeyListener(WebPageView owner, Dialog dialog, WebView webView) {
        this.dialog = dialog;
        this.webView = webView;
    }

    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP)
            return false;
        if (webView.canGoBack())
            webView.goBack();
        else
            dialog.cancel();
        return true;
    }
}
