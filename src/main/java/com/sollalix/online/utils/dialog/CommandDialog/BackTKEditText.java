/*
 * Edit field that reports the back key to a registered BackListener before the input method sees
 * it. This lets dialogs decide whether back closes the keyboard or the dialog.
 */
package com.sollalix.online.utils.dialog.CommandDialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 主要功能:监听按键
 */
public class BackTKEditText extends AppCompatEditText {

    private BackListener callback;

    public BackTKEditText(Context context) {
        super(context);
    }

    public BackTKEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true for the back key, so it does not pass beyond the pre-IME stage; other keys are handled normally.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Calls back on the down event and its repeats but not on the up, so one press
            // triggers the listener once unless the key is held.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                if (callback != null) {
                    callback.onBackPressed();
                }
            }
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setCallBack(BackListener callBack) {
        this.callback = callBack;
    }

    interface BackListener {
        void onBackPressed();
    }
}
