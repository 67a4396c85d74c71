/*
 * A fixed-size modal wait dialog with an optional message that may be set before or after the view
 * exists. onCreate applies any stored message. dismissTask is a timeout action meant for
 * AppManager's handler. If it runs while the dialog shows, it dismisses the dialog, cancels HTTP
 * requests under pendingTag, and shows an error toast. dismiss removes it from that handler every
 * time.
 */
package com.example.baseutils.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.vondear.rxtools.view.RxToast;

import d.e.app.AppManager;
import d.e.app.LayoutIds;
import lib.base.app.StringIds;
import com.sollalix.online.ViewIds;
import app.device.ResourceUtils;
import lib.http.core.HttpRequest;

public class WaitDialog extends Dialog {
    private Context context = null;
    private TextView messageView;
    private String message = null;

    private Object pendingTag = null;

    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // A run after the dialog has already closed does nothing.
            if (isShowing()) {
                dismiss();
                if (pendingTag != null) HttpRequest.getInstance().cancelTag(pendingTag);
                RxToast.error(ResourceUtils.getString(StringIds.TOAST_TEXT));
            }
        }
    };

    public WaitDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Sizes are in pixels; dimAmount 0.85 strongly darkens what lies behind.
        lp.width = 300; // 宽高可设置具体大小
        lp.height = 300;
        lp.alpha = 1f; // 透明度
        lp.dimAmount = 0.85f;
        dialogWindow.setAttributes(lp);
        // Outside taps no longer close it; the back key still follows the dialog's default cancel
        // behaviour.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        this.message = message;
        // Before onCreate the view is null, so the message is only stored.
        if (messageView != null) {
            messageView.setText(message);
        }
    }


    public void showDialog() {
        show();
    }

    @Override
    public void dismiss() {
        // super.dismiss runs only while showing, but the callback removal runs regardless, so a
        // queued timeout cannot fire later.
        if (isShowing()) {
            super.dismiss();
        }
        AppManager.getHandler().removeCallbacks(dismissTask);
    }


    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null root because the dialog window has no parent yet; the layout's root params are
        // ignored.
        View holderview = LayoutInflater.from(context).inflate(LayoutIds.WAIT_DIALOG, null);
        setContentView(holderview);
        messageView = holderview.findViewById(ViewIds.MESSAGE);
        if (message != null) {
            messageView.setText(message);
        }
    }
}
