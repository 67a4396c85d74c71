/*
 * Bottom-anchored comment dialog with cancel and post actions, a live character counter, and an
 * optional public checkbox read through isPublic. Posting hands non-empty text to
 * SendCommandListener, hides the keyboard, clears the field and dismisses; cancel and back leave
 * the text in place. Every dismiss saves the field's text as a draft, which the next show puts
 * back with the cursor at the end. onCreate, which the first show triggers, builds the view, so
 * setPublicVisible and isPublic need the view created before use.
 */
package com.sollalix.online.utils.dialog.CommandDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vondear.rxtools.view.RxToast;
import com.sollalix.online.R;
import com.sollalix.online.listener.ClickListener;

import app.device.DeviceUtils;
import app.device.ResourceUtils;

import java.util.Objects;

/**
 * 主要功能:发表评论
 */
public class SendCommandTKDialog extends AlertDialog {

    /**
     * True between show and the first keyboard hide. While true, back hides the keyboard; once
     * false, back dismisses the dialog.
     */
    private boolean pending = false;

    private BackTKEditText input;

    private TextView cancelView, postView, lengthView;

    private CheckBox publicCheckBox;

    private SendCommandListener listener;

    /**
     * Draft holding the text present at the last dismiss; it is emptied when the field was empty.
     */
    private StringBuilder pendingText = new StringBuilder();

    private final InputMethodManager inputMethodManager;

    public SendCommandTKDialog(Context context) {
        super(context, R.style.CustomDialog);
        inputMethodManager = DeviceUtils.getInputMethodManager(context);
    }

    private void setupListeners() {
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        input.setCallBack(new BackTKEditText.BackListener() {
            @Override
            public void onBackPressed() {
                if (pending) {
                    DeviceUtils.hideKeyboard(inputMethodManager, input);
                    pending = false;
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
        input = view.findViewById(R.id.Item_Dialog_Edit);
        cancelView = view.findViewById(R.id.Item_Dialog_Cancel);
        postView = view.findViewById(R.id.Item_Dialog_Post);
        lengthView = view.findViewById(R.id.Item_Dialog_Edit_length);
        publicCheckBox = view.findViewById(R.id.Item_Dialog_Edit_Public);
        // The button and text watcher wiring reads the views found above, so it must run after
        // them.
        bindButtons();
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
        // After a post the field was already cleared, so this branch empties the draft; after
        // cancel or back, the typed text is kept.
        if (input != null && !input.getText().toString().isEmpty()) {
            pendingText.delete(0, pendingText.length());
            pendingText.append(input.getText().toString());
        } else {
            pendingText.delete(0, pendingText.length());
        }
    }

    public boolean isPublic() {
        return publicCheckBox.isChecked();
    }

    public void setPublicVisible(boolean visible) {
        // Returns early when asked to show a box that is already visible; any other call sets
        // visibility directly.
        if (visible && publicCheckBox.getVisibility() == View.VISIBLE) return;
        publicCheckBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void bindButtons() {
        cancelView.setOnClickListener(new ClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Cancel keeps the typed text, which dismiss then stores as the draft.
                DeviceUtils.hideKeyboard(inputMethodManager, input);
                pending = false;
                SendCommandTKDialog.this.dismiss();
            }
        });
        postView.setOnClickListener(new ClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Empty text gives a toast. With no listener set, nothing happens and the text
                // stays in the field.
                if (!Objects.requireNonNull(input.getText()).toString().isEmpty()) {
                    if (listener != null) {
                        listener.onSend(input.getText().toString());
                        DeviceUtils.hideKeyboard(inputMethodManager, input);
                        pending = false;
                        input.setText("");
                        SendCommandTKDialog.this.dismiss();
                    }
                } else {
                    RxToast.info(ResourceUtils.getString(R.string.Input_Null));
                }
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length against 200, so 37 characters gives 37/200.
                // It also updates when show restores a draft and when posting clears the field to
                // 0/200.
                lengthView.setText(s.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setListener(SendCommandListener listener) {
        this.listener = listener;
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
        pending = true;
        // A restored draft fires the text watcher, so the counter matches it; the cursor goes
        // after the last character.
        if ((pendingText.length() > 0)) {
            input.setText(pendingText.toString());
            input.setSelection(pendingText.length());
        }
    }

    public interface SendCommandListener {
        void onSend(String msg);
    }
}
