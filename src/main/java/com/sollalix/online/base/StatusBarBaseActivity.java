/*
 * Base activity that lays content out under a transparent status bar. After the download base
 * setup it enables translucent status and a transparent status bar colour; on Android M and later
 * it also requests a fullscreen layout with light-status-bar icons. It dismisses the inherited
 * headerView whenever the screen pauses.
 */
package com.sollalix.online.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.sollalix.online.MyApp;
import com.sollalix.online.R;

import app.device.ResourceUtils;

public abstract class StatusBarBaseActivity extends DownloadBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        MyApp app = (MyApp) getApplication();
        // The inherited setTranslucentStatus receives true on KitKat and later, and false below.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT){
            setTranslucentStatus(true);
        }else{
            setTranslucentStatus(false);
        }
        ResourceUtils.setStatusBar(this, 1, R.color.transparent);//状态栏颜色

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int uiFlags =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // Sets the decor view's system UI flags to exactly these two, replacing any others.
            getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if(headerView.isShowing()) {
            headerView.dismiss();
        }
    }
}
