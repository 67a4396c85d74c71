// Stand-in for RxTools 1.7 (com.vondear.rxtools.view.dialog.RxDialog): base of the app's sure/cancel dialogs.
package com.vondear.rxtools.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds its views in code: column() sets a white vertical layout as the content, and text() adds
 * a centred, dp-padded, weighted TextView to a parent.
 */
public class RxDialog extends Dialog {
    public RxDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    // ids as an alert dialog's: title, message, button1/button2
    TextView text(LinearLayout parent, int id, float sp, int color, int pad) {
        TextView tv = new TextView(getContext());
        tv.setId(id);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        int px = (int) (pad * getContext().getResources().getDisplayMetrics().density);
        tv.setPadding(px, px, px, px);
        parent.addView(tv, new LinearLayout.LayoutParams(-1, -2, 1f));
        return tv;
    }

    LinearLayout column() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        setContentView(root);
        return root;
    }
}
