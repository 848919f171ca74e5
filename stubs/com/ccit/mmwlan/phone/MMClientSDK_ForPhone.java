// Stand-in for the billing security library for phones (com.ccit.mmwlan.phone.MMClientSDK_ForPhone), native in
// the original: it holds no certificate, and the certificate (licence) server it stands for always
// refuses, so nothing is ever signed (result 1).
package com.ccit.mmwlan.phone;

import android.content.Context;

import com.ccit.mmwlan.vo.SignView;

import org.apache.http.HttpHost;

public final class MMClientSDK_ForPhone {

    public static int checkSecCert() {
        return 1;
    }

    public static SignView SIDSign(String data, HttpHost proxy) {
        return new SignView(1);
    }

    public static void DestorySecCert(Context context) {
    }
}
