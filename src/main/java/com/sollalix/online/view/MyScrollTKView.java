/*
 * A ScrollView that, on every intercept check, asks its fourth-level ancestor to stop intercepting
 * touches when that ancestor is a NestedScrollView, then falls back to normal ScrollView
 * interception.
 */
package com.sollalix.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

/**
 * 用来解决嵌套滚动
 */
public class MyScrollTKView extends ScrollView {

    public MyScrollTKView(Context context) {
        super(context);
    }

    public MyScrollTKView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 外层为 NestedScrollView 时，禁止其拦截触摸事件
        if (getParent().getParent().getParent().getParent() instanceof NestedScrollView) {
            // The chain needs at least four ancestors, because getParent() returns null above the
            // root.
            getParent().getParent().getParent().getParent()
                    .requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

}
