/*
 * Platform dialog created with the yxsdialog theme and no other changes.
 */
package com.sollalix.online.utils.dialog;

import android.app.Dialog;
import android.content.Context;

import com.sollalix.online.R;

public class NoBackTKDialog extends Dialog {
    public NoBackTKDialog(Context context) {
        super(context, R.style.yxsdialog);
    }
}
