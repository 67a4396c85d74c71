/*
 * A RelativeLayout that inflates a title layout and sizes a background view around the title text.
 * The text and the background drawable come from styled attributes. After layout, a posted task
 * widens the background view to the text's measured width plus dp_6 and applies a default
 * background if none is set.
 */
package com.sollalix.online.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalix.online.R;
import com.sollalix.online.StyleableIds;

import app.device.ResourceUtils;

public class TitleTKTextView extends RelativeLayout {
    private View titleView;
    private TextView titleText;

    public TitleTKTextView(Context context) {
        this(context, null);
    }

    public TitleTKTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleTKTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    void initViews(AttributeSet attrs) {
        inflate(getContext(), R.layout.include_text_title, this);
        // Attribute index 0 is read as the title text and index 1 as the background drawable.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.listAttrIds);
        titleView = findViewById(R.id.Include_TextTitle_View);
        titleText = findViewById(R.id.Include_TextTitle_text);
        // Posted because the text has no measured width yet; it runs after the attribute values
        // below are applied.
        titleText.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
                layoutParams.width = titleText.getWidth() + ResourceUtils.getDimensionPx(R.dimen.dp_6);
                titleView.setLayoutParams(layoutParams);
                //添加默认背景
                if (titleView.getBackground() == null) {
                    titleView.setBackgroundResource(R.drawable.radius_3_2595e4_a38);
                }
            }
        });

        if (typedArray != null) {
            // Without the attribute, the default drawable is used here, so the posted fallback
            // normally finds a background already set.
            int res = typedArray.getResourceId(1, R.drawable.radius_3_2595e4_a38);
            titleView.setBackgroundResource(res);
            String str = typedArray.getString(0);
            titleText.setText(str);
            // The TypedArray must not be touched after recycle.
            typedArray.recycle();
        }
    }
}
