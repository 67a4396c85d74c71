// Stand-in for RxTools 1.7 (com.vondear.rxtools.view.dialog.RxDialogSureCancel): title, content, sure and cancel buttons.
package com.vondear.rxtools.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stacks the title and content, then a row with equally weighted sure and cancel buttons; both
 * dismiss until their setters replace that listener, which must then dismiss itself.
 */
public class RxDialogSureCancel extends RxDialog {
    private final TextView title, content, sure, cancel;

    public RxDialogSureCancel(Context context) {
        super(context);
        LinearLayout root = column();
        title = text(root, android.R.id.title, 18, Color.BLACK, 12);
        content = text(root, android.R.id.message, 15, Color.DKGRAY, 16);
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
        sure = text(buttons, android.R.id.button1, 16, Color.BLACK, 12);
        cancel = text(buttons, android.R.id.button2, 16, Color.BLACK, 12);
        title.setText("提示");
        sure.setText("确定");
        cancel.setText("取消");
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        sure.setOnClickListener(close);
        cancel.setOnClickListener(close);
    }

    public TextView getTitleView() { return title; }

    public TextView getContentView() { return content; }

    public TextView getSureView() { return sure; }

    public TextView getCancelView() { return cancel; }

    @Override
    public void setTitle(CharSequence text) { title.setText(text); }

    public void setContent(String text) { content.setText(text); }

    public void setSure(String text) { sure.setText(text); }

    public void setCancel(String text) { cancel.setText(text); }

    public void setSureListener(View.OnClickListener listener) { sure.setOnClickListener(listener); }

    public void setCancelListener(View.OnClickListener listener) { cancel.setOnClickListener(listener); }
}
