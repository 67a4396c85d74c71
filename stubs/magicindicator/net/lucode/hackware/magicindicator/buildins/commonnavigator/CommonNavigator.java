// Stand-in for MagicIndicator (commonnavigator.CommonNavigator): a row of title views with an indicator under
// them, scrolling horizontally unless in adjust mode (titles share the width).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private float scrollPivotX = 0.5f;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private int selected;
    private final List<View> titles = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public CommonNavigator(Context context) { super(context); }

    public CommonNavigatorAdapter getAdapter() { return adapter; }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) return;
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        rebuild();
    }

    public boolean isAdjustMode() { return adjustMode; }

    /**
     * This flag is read only when rebuild runs, from setAdapter or a data change, so set it before
     * setAdapter. MagicIndicator's CommonNavigator reads it when the navigator is attached to a
     * MagicIndicator.
     */
    public void setAdjustMode(boolean adjustMode) { this.adjustMode = adjustMode; }

    public float getScrollPivotX() { return scrollPivotX; }

    public void setScrollPivotX(float scrollPivotX) { this.scrollPivotX = scrollPivotX; }

    public IPagerTitleView getPagerTitleView(int index) {
        return titleContainer == null || index >= titleContainer.getChildCount() ? null
                : (IPagerTitleView) titleContainer.getChildAt(index);
    }

    private void rebuild() {
        removeAllViews();
        titles.clear();
        scrollView = null;
        titleContainer = null;
        indicator = null;
        if (adapter == null) return;
        Context ctx = getContext();
        FrameLayout content = new FrameLayout(ctx);
        indicator = adapter.getIndicator(ctx);
        if (indicator instanceof View) content.addView((View) indicator, new LayoutParams(-1, -1));
        titleContainer = new LinearLayout(ctx);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(ctx, i);
            titleContainer.addView(title, adjustMode ? new LinearLayout.LayoutParams(0, -1, 1f) : new LinearLayout.LayoutParams(-2, -1));
            titles.add(title);
        }
        content.addView(titleContainer, new LayoutParams(adjustMode ? -1 : -2, -1));
        if (adjustMode) {
            addView(content, new LayoutParams(-1, -1));
        } else {
            scrollView = new HorizontalScrollView(ctx);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(-2, -1));
            addView(scrollView, new LayoutParams(-1, -1));
        }
        if (selected >= count) selected = 0;
        markTitles();
    }

    private void markTitles() {
        for (int i = 0; i < titles.size(); i++) {
            IPagerTitleView t = (IPagerTitleView) titles.get(i);
            if (i == selected) t.onSelected(i, titles.size());
            else t.onDeselected(i, titles.size());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator != null) {
            // The title views themselves are passed here, while MagicIndicator passes computed
            // PositionData records.
            indicator.onPositionDataProvide(titles);
            indicator.onPageScrolled(selected, 0f, 0);
        }
        scrollTo(selected, 0f);
    }

    private void scrollTo(int position, float offset) {
        if (scrollView == null || position >= titles.size()) return;
        View cur = titles.get(position);
        View next = titles.get(Math.min(position + 1, titles.size() - 1));
        float cx = (cur.getLeft() + cur.getRight()) / 2f;
        cx += ((next.getLeft() + next.getRight()) / 2f - cx) * offset;
        scrollView.scrollTo((int) (cx - getWidth() * scrollPivotX), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int n = titles.size();
        if (position < 0 || position >= n) return;
        ((IPagerTitleView) titles.get(position)).onLeave(position, n, positionOffset, true);
        // leftToRight is always true here, while MagicIndicator's navigator works out the scroll
        // direction before calling onLeave and onEnter.
        if (position + 1 < n) ((IPagerTitleView) titles.get(position + 1)).onEnter(position + 1, n, positionOffset, true);
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        scrollTo(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        markTitles();
        if (indicator != null) indicator.onPageScrolled(position, 0f, 0);
        scrollTo(position, 0f);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
