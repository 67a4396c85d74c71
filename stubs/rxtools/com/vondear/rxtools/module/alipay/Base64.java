// Stand-in for RxTools 1.7 (com.vondear.rxtools.module.alipay.Base64): decode, null on bad input.
package com.vondear.rxtools.module.alipay;

public final class Base64 {
    public static byte[] decode(String s) {
        if (s == null) return null;
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
