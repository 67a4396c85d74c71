/*
 * A side panel that fades in and out over the player and holds one of two lists: a single-row grid
 * for portrait, or a vertical list for landscape. The showing flag tracks the intended state. It
 * changes immediately, while the alpha animation and a delayed GONE run behind it, so toggle
 * reverses whichever state was last asked for. setPortraitAdapter and setLandAdapter make one list
 * visible and return this for chaining.
 */
package com.sollalix.online.utils.ali.playview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalix.online.R;
import com.sollalix.online.utils.ali.dialog.AliyunScreenTKMode;

import app.device.ResourceUtils;
import ui.adapter.BaseListAdapter;
import lib.log.core.Logger;

public class RightControlTKView extends RelativeLayout {
    private RecyclerView portraitRecy;
    private RecyclerView landRecy;
    private boolean showing = false;
    private  int animDuration = 200; // 动画持续时间，单位为毫秒
    public RightControlTKView(Context context) {
        super(context);
        initViews();
    }
    /**
     * After the fade, the view goes GONE only if show() was not called during the delay, so a
     * quick hide then show is not cut off.
     */
    public void hide() {
        ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).setDuration(animDuration).start();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!showing && getVisibility() == VISIBLE)
                    setVisibility(GONE);
            }
        }, animDuration);
        showing = false;
    }

    void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.control_right,this,true);
        portraitRecy = findViewById(R.id.control_recy);
        landRecy = findViewById(R.id.control_land_recy);
    }
    public boolean isShowing() {
        return showing;
    }

    /**
     * An empty adapter leaves both lists as they were. The span count equals the item count, so
     * all items sit in one row; 4 items gives 4 columns.
     */
    RightControlTKView setPortraitAdapter(BaseListAdapter baseListAdapter) {
        if (baseListAdapter.getItems().size()<1){
            return this;
        }
        portraitRecy.setVisibility(VISIBLE);
        landRecy.setVisibility(GONE);
        portraitRecy.setLayoutManager(new GridLayoutManager(getContext(), baseListAdapter.getItems().size()));
        portraitRecy.setAdapter(baseListAdapter);
        return this;
    }
    RightControlTKView setLandAdapter(BaseListAdapter baseListAdapter) {
        if (baseListAdapter.getItems().size()<1){
            return this;
        }
        Logger.debug("yxs", "长度：" + baseListAdapter.getItems().size());
        portraitRecy.setVisibility(GONE);
        landRecy.setVisibility(VISIBLE);
        landRecy.setLayoutManager(new LinearLayoutManager(getContext()));
        landRecy.setAdapter(baseListAdapter);
        return this;
    }
    public void toggle() {
        if (isShowing()) hide();
        else show();
    }
    /**
     * show() only sets VISIBLE if the view was GONE, and it always replays the fade-in from alpha
     * 0.
     */
    public void show() {
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
        ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(animDuration).start();
        showing = true;
    }

    public RecyclerView getLandRecy() {
        return landRecy;
    }
    public RecyclerView getRecy() {
        return portraitRecy;
    }

    void setHeight(AliyunScreenTKMode mode) {

    }
    /**
     * Only the portrait list's side margins change: dp_30 each side in Full, and dp_5 in other
     * modes.
     */
    public void setScreenModeStatus(AliyunScreenTKMode screenModeStatus) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)  portraitRecy.getLayoutParams();
        params.leftMargin = ResourceUtils.getDimensionPx(screenModeStatus == AliyunScreenTKMode.Full?R.dimen.dp_30:R.dimen.dp_5 );
        params.rightMargin = ResourceUtils.getDimensionPx(screenModeStatus == AliyunScreenTKMode.Full ?R.dimen.dp_30:R.dimen.dp_5 );
        portraitRecy.setLayoutParams(params);
    }

}
