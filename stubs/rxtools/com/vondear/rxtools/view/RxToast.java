// Stand-in for RxTools 1.7 (com.vondear.rxtools.view.RxToast): plain Android toasts on the RxTool context.
package com.vondear.rxtools.view;

import android.widget.Toast;

import com.vondear.rxtools.RxTool;

/**
 * Every kind shows the same plain short toast, unstyled unlike RxTools.
 */
public class RxToast {
    public static void error(String message) { show(message); }

    public static void info(String message) { show(message); }

    public static void normal(String message) { show(message); }

    public static void showToast(String message) { show(message); }

    public static void success(String message) { show(message); }

    public static void warning(String message) { show(message); }

    private static void show(String message) {
        Toast.makeText(RxTool.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
