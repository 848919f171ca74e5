// Stand-in for the billing security library's signing result (com.ccit.mmwlan.vo.SignView); 0 means signed.
package com.ccit.mmwlan.vo;

public class SignView {
    private final int result;

    public SignView(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
