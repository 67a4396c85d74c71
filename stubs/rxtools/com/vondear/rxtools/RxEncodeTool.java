// Stand-in for RxTools 1.7 (com.vondear.rxtools.RxEncodeTool): URL decoding.
package com.vondear.rxtools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class RxEncodeTool {
    public static String urlDecode(String input) {
        try {
            return URLDecoder.decode(input, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return input;
        }
    }
}
