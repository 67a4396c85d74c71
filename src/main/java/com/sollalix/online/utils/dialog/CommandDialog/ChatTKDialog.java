/*
 * Bottom-anchored chat input dialog that passes the typed message to a ChatSendListener and keeps
 * an unsent draft between showings. The layout is built in onCreate, which the platform runs on
 * the first show, so show can then focus the input and restore the draft. Back presses come
 * through BackTKEditText: the first one after showing hides the keyboard, and the next dismisses.
 * Every dismiss copies the current text into the draft, so sending clears the field first to leave
 * an empty draft.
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vondear.rxtools.view.RxToast;
import com.sollalix.online.R;
import com.sollalix.online.listener.ClickListener;

import app.device.DeviceUtils;
import app.device.ResourceUtils;

import java.util.Objects;

/**
 * 主要功能:聊天信息
 */
public class ChatTKDialog extends AlertDialog {

    /**
     * Set by show and cleared once the keyboard has been hidden; it decides whether back hides the
     * keyboard or closes the dialog.
     */
    private boolean keyboardPending = false;

    private BackTKEditText input;

    private TextView sendView;

    private ChatSendListener listener;

    /**
     * Draft text saved by dismiss and restored by the next show; empty means there is nothing to
     * restore.
     */
    private StringBuilder pendingText = new StringBuilder();

    private final InputMethodManager inputMethodManager;

    public ChatTKDialog(Context context) {
        super(context, R.style.CustomDialog);
        inputMethodManager = DeviceUtils.getInputMethodManager(context);
    }

    public void setListener(ChatSendListener listener) {
        this.listener = listener;
    }

    private void setupListeners() {
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Clearing this flag lets the input method attach to this dialog's window. The
                    // soft input mode then asks for the keyboard to be shown while the field has
                    // focus.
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
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.dialog_command, null);
        input = view.findViewById(R.id.Dialog_Chat_Edit);
        sendView = view.findViewById(R.id.Dialog_Chat_Send);
        // Both binding steps need input and sendView found above, so they must follow the
        // findViewById calls.
        bindSendButton();
        setupListeners();
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (input != null && !input.getText().toString().isEmpty()) {
            pendingText.delete(0, pendingText.length());
            pendingText.append(input.getText().toString());
        } else {
            pendingText.delete(0, pendingText.length());
        }
    }

    public void bindSendButton() {
        sendView.setOnClickListener(new ClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // An empty field shows a toast instead. With no listener set, the tap does nothing
                // and the text stays.
                if (!Objects.requireNonNull(input.getText()).toString().isEmpty()) {
                    if (listener != null) {
                        listener.onSend(input.getText().toString());
                        DeviceUtils.hideKeyboard(inputMethodManager, input);
                        keyboardPending = false;
                        input.setText("");
                        ChatTKDialog.this.dismiss();
                    }
                } else {
                    RxToast.info(ResourceUtils.getString(R.string.Input_Null));
                }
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
        // Restores the draft and puts the cursor after its last character; a saved 5-character
        // draft gives selection 5.
        if ((pendingText.length() > 0)) {
            input.setText(pendingText.toString());
            input.setSelection(pendingText.length());
        }
    }

    public interface ChatSendListener {
        void onSend(String msg);
    }
}
