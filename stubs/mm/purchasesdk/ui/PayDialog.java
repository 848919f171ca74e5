// Stand-in for the carrier billing SDK's SMS code dialog (mm.purchasesdk.ui.PayDialog): the members that the
// SDK's listeners use. The billing stand-in never shows it, and it never accepts a code.
package mm.purchasesdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import mm.purchasesdk.billing.PayResult;

public class PayDialog extends Dialog {
    EditText firstField;
    EditText secondField;
    Drawable pressedBackground;
    Drawable normalBackground;
    final PayResult payResult = new PayResult();
    Handler handler;

    public PayDialog(Context context) {
        super(context);
    }

    boolean validateSendInput() {
        return false;
    }

    void startSending() {
    }

    void startAutoInput(View button) {
    }

    boolean canSubmit() {
        return false;
    }

    void submit() {
    }

    void onCountdownTimeout() {
    }
}
