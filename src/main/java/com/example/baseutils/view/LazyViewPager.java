/*
 * A ViewPager that exposes its own page-change interface and keeps at most one listener of that
 * type, wrapped in an adapter to the framework interface. setOnPageChangeListener here overloads
 * the inherited method because its parameter type differs. A ViewPager.OnPageChangeListener passed
 * in therefore still goes to the base class.
 */
package com.example.baseutils.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager，只预加载当前页两侧各一页（ViewPager 的最小值），页面切换回调用自己的接口。
 */
public class LazyViewPager extends ViewPager {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /**
     * The adapter currently registered for the custom listener, or null. It is kept so the next
     * call can remove it.
     */
    private ViewPager.OnPageChangeListener bridge;

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 切换到指定页 */
    public void selectPage(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }

    /** 设置唯一的页面切换回调，替换之前设置的 */
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        // Removing the old adapter first keeps only one registered. Listeners added directly with
        // addOnPageChangeListener are left alone, and a null listener just clears this one.
        if (bridge != null) removeOnPageChangeListener(bridge);
        bridge = null;
        if (listener == null) return;
        bridge = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        };
        addOnPageChangeListener(bridge);
    }
}
