/*
 * Bottom-anchored answer dialog with an input field and a submit button, whose AnswerListener is
 * told when the dialog is shown and when it is dismissed. The view is built in onCreate during the
 * first show, after which show focuses the field and calls onShow. Submit only hides the keyboard
 * and dismisses, so the listener's dismiss callback is the one signal that follows it, the same
 * one sent for back or an outside tap. Back handling follows a two-step rule: hide the keyboard
 * first, then close.
 */
package com.sollalix.online.utils.dialog.CommandDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.sollalix.online.R;
import com.sollalix.online.listener.ClickListener;

import app.device.DeviceUtils;

public class QuestionAnswerTKDialog extends AlertDialog {

    /**
     * True from show until the keyboard is hidden by back or submit; while true, back hides the
     * keyboard instead of dismissing.
     */
    private boolean keyboardPending = false;

    private BackTKEditText input;

    private Button submitButton;

    private AnswerListener listener;

    private final InputMethodManager inputMethodManager;

    public QuestionAnswerTKDialog(Context context) {
        super(context, R.style.CustomDialog);
        inputMethodManager = DeviceUtils.getInputMethodManager(context);
    }

    public void setListener(AnswerListener listener) {
        this.listener = listener;
    }

    private void setupListeners() {
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Lets the keyboard attach to this window and asks for it to stay visible
                    // while the field is focused.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        input.setCallBack(new BackTKEditText.BackListener() {
            @Override
            public void onBackPressed() {
                if (keyboardPending) {
                    DeviceUtils.hideKeyboard(inputMethodManager, input);
                    keyboardPending = false;
                } else {
                    dismiss();
                }
            }
        });
    }

    private void setupView() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.dialog_question_answer, null);
        input = view.findViewById(R.id.Dialog_Question_Answer_Edit);
        submitButton = view.findViewById(R.id.Dialog_Question_Answer_Submit);
        bindSubmitButton();
        setupListeners();
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Window window = getWindow();
        if (window.getAttributes() != null) {
            // The animation style is set on the window attributes before setAttributes applies
            // them.
            window.getAttributes().windowAnimations = R.style.pop_animation;
        }
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after every dismissal of this dialog, whichever path led to it.
        if (listener != null) listener.dismiss();
    }

    public void bindSubmitButton() {
        submitButton.setOnClickListener(new ClickListener() {
            @Override
            protected void onSingleClick(View v) {
                DeviceUtils.hideKeyboard(inputMethodManager, input);
                keyboardPending = false;
                QuestionAnswerTKDialog.this.dismiss();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
    }

    @Override
    public void show() {
        super.show();
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        keyboardPending = true;
        // Called after focus is requested, so the listener sees the dialog already shown.
        if (listener != null) listener.onShow();
    }

    public interface AnswerListener {
        void onShow();

        void dismiss();
    }
}
