/*
 * Builds the dialog that hosts a WebPageView. It picks a no-title theme, made full-screen only
 * when the host window's flags exactly equal the tested value, so any extra flag selects the plain
 * theme. It then clears the window background and fills the dialog with the view
 * WebPageView.createView builds from the WebParams. The context must be an Activity for the flag
 * check, and any failure there falls back to the plain no-title theme.
 */
package cn.waps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class DialogBuilder {

    public DialogBuilder() {
    }

    protected Dialog createDialog(Context context, WebParams webparams) {
        try {
            // full-screen host activity gets a full-screen dialog
            if (((Activity) context).getWindow()
                    .getAttributes().flags == 0x10500)
                dialog = new Dialog(context,
                        android.R.style.Theme_NoTitleBar_Fullscreen);
            else
                dialog = new Dialog(context,
                        android.R.style.Theme_NoTitleBar);
        } catch (Exception exception) {
            dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
            exception.printStackTrace();
        }
        dialog.getWindow().setBackgroundDrawable(
                DrawableUtils.createColorDrawable(0.0F, "#00000000"));
        // 1 is Window.FEATURE_NO_TITLE, and it has to be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(new WebPageView().createView(context, null,
                webparams, dialog));
        return dialog;
    }

    Dialog dialog;
}
