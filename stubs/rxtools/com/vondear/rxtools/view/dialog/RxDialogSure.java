// Stand-in for RxTools 1.7 (com.vondear.rxtools.view.dialog.RxDialogSure): title, content and one sure button.
package com.vondear.rxtools.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lays out a title, content and one sure button in a white column; the button dismisses until
 * setSureListener replaces that click.
 */
public class RxDialogSure extends RxDialog {
    private final TextView title, content, sure;

    public RxDialogSure(Context context) {
        super(context);
        LinearLayout root = column();
        title = text(root, android.R.id.title, 18, Color.BLACK, 12);
        content = text(root, android.R.id.message, 15, Color.DKGRAY, 16);
        sure = text(root, android.R.id.button1, 16, Color.BLACK, 12);
        title.setText("提示");
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public TextView getTitleView() { return title; }

    @Override
    public void setTitle(CharSequence text) { title.setText(text); }

    public void setContent(String text) { content.setText(text); }

    public void setSure(String text) { sure.setText(text); }

    public void setSureListener(View.OnClickListener listener) { sure.setOnClickListener(listener); }
}
