/*
 * A NestedScrollView that takes over a gesture only when its vertical travel exceeds its
 * horizontal travel and reaches the touch slop, and only while needScroll is true. This lets
 * horizontally scrolling children keep their swipes. onInterceptTouchEvent adds up absolute x and
 * y travel from ACTION_DOWN. Scroll position changes are passed to an optional ScrollListener.
 */
package com.example.baseutils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class JudgeNestedScrollView extends NestedScrollView {
    /**
     * Previous pointer position, reset on down and updated on every move.
     */
    private float lastX, lastY;

    //x轴，y轴移动的位移
    private float totalMove, horizontalMove;

    //是否需要滑动scrollview
    private boolean needScroll = true;

    //判断滑动时用到
    private int touchSlop;
    private ScrollListener scrollListener;

    public JudgeNestedScrollView(@NonNull Context context) {
        super(context, null);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public JudgeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Sums restart with each gesture; otherwise travel from earlier gestures would
                // count.
                totalMove = 0;
                horizontalMove = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                // Absolute steps are summed, so back-and-forth motion adds up, e.g. 5 px right
                // then 5 px left gives horizontalMove 10, not 0.
                horizontalMove += Math.abs(curX - lastX);
                totalMove += Math.abs(curY - lastY);
                //记录最后手指位置
                lastY = curY;
                lastX = curX;

                // 水平滑动时不适合拦截
                if (horizontalMove >= totalMove||totalMove<touchSlop){
                    return false;
                }

                // A false needScroll leaves even a clear vertical drag to the child.
                return needScroll;

        }

        // Up, cancel and other actions use the default handling.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after super, so the view's scroll state is already updated; the listener is
        // optional.
        if(null != scrollListener) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    /**
     *是否需要滑动scrollview
     */
    public void setNeedScroll(boolean needScroll){
        this.needScroll = needScroll;
    }
    public boolean getNeedScroll(){
        return needScroll;
    }
    public interface ScrollListener{
        void onScrolled(JudgeNestedScrollView scrollView,int x,int y,int oldx,int oldy);
    }
    public void setScrollViewListener(ScrollListener scrollViewListener){
        this.scrollListener = scrollViewListener;
    }
}
