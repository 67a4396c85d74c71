/*
 * A CardView whose children get AutoFrameLayout params, with the AutoLayout helper adjusting them
 * before each measure pass so the children's auto-layout attributes take effect inside the card.
 */
package com.example.baseutils.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.zhy.autolayout.AutoFrameLayout;

public class AutoCardView extends CardView {

    private final com.zhy.autolayout.utils.AutoLayoutHelper autoLayoutHelper = new com.zhy.autolayout.utils.AutoLayoutHelper(this);

    public AutoCardView(Context context) {
        super(context);
    }

    public AutoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called for each child during inflation; AutoFrameLayout params are what let the helper read
     * that child's auto-layout attributes.
     */
    @Override
    public AutoFrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new AutoFrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Skipped in the layout editor preview. The adjustment must come before super.onMeasure so
        // measurement uses the adjusted values.
        if (!isInEditMode())autoLayoutHelper.adjustChildren();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
