// Stand-in for AutoLayout (com.zhy.autolayout.AutoFrameLayout): a plain FrameLayout.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoFrameLayout extends FrameLayout {
    public AutoFrameLayout(Context context) { super(context); }

    public AutoFrameLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        /**
         * The attributes are ignored, while AutoLayout's LayoutParams reads its auto size values
         * from them for scaling.
         */
        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }
    }
}
