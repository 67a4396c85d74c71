package com.sollalix.online.listener;

import android.view.View;

import com.vondear.rxtools.view.e_2;
import com.sollalix.online.R;

import app.device.AppUtils;
import app.device.ResourceUtils;

/**
 * 功能描述：防重复点击
 */
public abstract class ClickListener implements View.OnClickListener {
    /**
     * Subclasses handle the click here. It runs only when AppUtils.isFastClick() returns false.
     */
    protected abstract void onSingleClick(View v);
    @Override
    public void onClick(View v) {
        // 防止重复点击
        if (AppUtils.isFastClick()) {
            // The click is dropped after this call, so onSingleClick is not reached.
            e_2.g(ResourceUtils.getString2(R.string.Double_Click));
            return;
        }
        onSingleClick(v);
    }


}
