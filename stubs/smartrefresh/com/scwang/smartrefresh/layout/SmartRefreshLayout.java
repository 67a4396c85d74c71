// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a vertical layout
// hosting its content; pulling down at the top refreshes, pulling up at the bottom loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true, enableLoadMore = true;
    private RefreshState state = RefreshState.None;
    private final ProgressBar header, footer;
    private final int touchSlop;
    private float downY;

    public SmartRefreshLayout(Context context) { this(context, null); }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop(); // past it the pull is its own, before a scrolling child takes it
        header = new ProgressBar(context);
        footer = new ProgressBar(context);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(header, 0, indicatorParams());
        addView(footer, indicatorParams());
        // the content child takes the remaining height
        for (int i = 1; i < getChildCount() - 1; i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
        }
    }

    private LayoutParams indicatorParams() {
        LayoutParams lp = new LayoutParams(-2, -2);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        return lp;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public RefreshState getState() { return state; }

    public boolean isLoading() { return state == RefreshState.Loading; }

    /**
     * Here the listener is called synchronously as soon as the header appears; the library first
     * animates the header open and calls onRefresh after that.
     */
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) return false;
        state = RefreshState.Refreshing;
        header.setVisibility(VISIBLE);
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    public boolean autoLoadMore() {
        if (state != RefreshState.None || !enableLoadMore) return false;
        state = RefreshState.Loading;
        footer.setVisibility(VISIBLE);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        return true;
    }

    /**
     * The success flag is ignored here and the header hides at once; the library hands success on
     * to its header, which can show a failed state.
     */
    public SmartRefreshLayout finishRefresh(boolean success) { return finishRefresh(0); }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finish(RefreshState.Refreshing, header, delayed);
    }

    public SmartRefreshLayout finishLoadMore() { return finishLoadMore(0); }

    /**
     * Success is ignored here as well, unlike the library, which passes it to the footer.
     */
    public SmartRefreshLayout finishLoadMore(boolean success) { return finishLoadMore(0); }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        return finish(RefreshState.Loading, footer, delayed);
    }

    private SmartRefreshLayout finish(final RefreshState from, final View indicator, int delayed) {
        Runnable done = new Runnable() {
            @Override
            public void run() {
                if (state == from) {
                    state = RefreshState.None;
                    indicator.setVisibility(GONE);
                }
            }
        };
        if (delayed > 0) postDelayed(done, delayed); else done.run();
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || state != RefreshState.None) return false;
        View content = getChildCount() > 2 ? getChildAt(1) : null;
        float dy = ev.getY() - downY;
        return content != null && ((dy > touchSlop && enableRefresh && !content.canScrollVertically(-1))
                || (dy < -touchSlop && enableLoadMore && !content.canScrollVertically(1)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) return true;
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            // Here any pull past the touch slop starts a refresh or load on release, with nothing
            // moving during the drag; the library drags the content with the finger and refreshes
            // only when the pull passes the header's trigger height.
            if (dy > touchSlop) autoRefresh();
            else if (dy < -touchSlop) autoLoadMore();
        }
        return true;
    }
}
