package com.example.baseutils.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.zhy.autolayout.AutoFrameLayout;

public class AutoCardView extends CardView {

    private final com.zhy.autolayout.f.a_2 autoLayoutHelper = new com.zhy.autolayout.f.a_2(this);

    public AutoCardView(Context context) {
        super(context);
    }

    public AutoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public AutoFrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new AutoFrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (!isInEditMode())autoLayoutHelper.a();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
