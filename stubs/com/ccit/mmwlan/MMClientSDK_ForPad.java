// Stand-in for the billing security library for pads (com.ccit.mmwlan.MMClientSDK_ForPad), native in the
// original: no certificate, nothing is ever signed (result 1).
package com.ccit.mmwlan;

import android.content.Context;

import com.ccit.mmwlan.vo.SignView;

public final class MMClientSDK_ForPad {

    public static int checkSecCert_PAD() {
        return 1;
    }

    public static SignView sidSign_PAD(String data, Object a, Object b, Object c) {
        return new SignView(1);
    }

    public static void DestorySecCert(Context context) {
    }
}
