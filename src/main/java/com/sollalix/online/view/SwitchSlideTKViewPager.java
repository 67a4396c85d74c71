/*
 * A ViewPager whose swiping is gated by a flag. While noScroll is true, both touch hooks return
 * false, so the pager neither takes touches from its children nor pages on swipe.
 */
package com.sollalix.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * @des 根据flag控制左右滑动 true禁止 false允许
 */
public class SwitchSlideTKViewPager extends ViewPager {

    /**
     * Starts locked; call setNoScroll(false) to allow swiping.
     */
    private boolean noScroll = true;

    public SwitchSlideTKViewPager(Context context) {
        super(context);
    }

    public SwitchSlideTKViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
}
