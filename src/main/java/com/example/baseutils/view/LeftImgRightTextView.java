/*
 * A LinearLayout row that inflates an image, a text, an arrow and a divider, then sets them up
 * once from styled XML attributes. Those attributes cover orientation, margins, image size and
 * source, text appearance, side padding, text and arrow visibility. After construction, getters
 * expose the child views, and showDivider, hideDivider and setMarginTop adjust them.
 */
package com.example.baseutils.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.base.app.AttrIds;
import d.e.app.DimenIds;
import d.e.app.LayoutIds;
import com.sollalix.online.ViewIds;
import app.device.ResourceUtils;

public class LeftImgRightTextView extends LinearLayout {

    private ImageView imgLeft;
    private TextView tvText;
    private LinearLayout lin;
    private ImageView imgArrow;
    private View dividerView;


    public LeftImgRightTextView(Context context) {
        // Null attrs means every attribute takes its default.
        this(context, null);
    }

    public LeftImgRightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // applyAttributes reads the TypedArray and recycles it at the end.
        applyAttributes(context, context.obtainStyledAttributes(attrs, AttrIds.STYLEABLE));
    }

    @SuppressLint("WrongConstant")
    private void applyAttributes(Context context, TypedArray typedArray) {
        // Returning here skips inflation, leaving every child field null.
        if (typedArray == null) {
            return;
        }

        // With this as root the call returns this layout itself, so the padding later set on view
        // lands on the row.
        View view = View.inflate(context, LayoutIds.IMG_TEXT, this);
        imgLeft = view.findViewById(ViewIds.IMG_LEFT);
        tvText = view.findViewById(ViewIds.TV_TEXT);
        imgArrow=view.findViewById(ViewIds.IMG_ARROW);
        lin=view.findViewById(ViewIds.LIN);
        dividerView= view.findViewById(ViewIds.DIVIDER);

        // Separate params for text and image so each gets its own gravity and margins.
        LayoutParams textparamas = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams imgparamas = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Vertical stacks the image over the text, both centered horizontally, with an optional
        // top margin. Horizontal puts the text beside the image with a left margin whose default
        // 16 is raw pixels.
        if (typedArray.getBoolean(AttrIds.VERTICAL,false)) {
            lin.setOrientation(VERTICAL);
            textparamas.gravity = Gravity.CENTER_HORIZONTAL;
            imgparamas.gravity = Gravity.CENTER_HORIZONTAL;
            textparamas.topMargin=(int)typedArray.getDimension(AttrIds.TOP_MARGIN,0);
        } else {
            textparamas.leftMargin = (int) typedArray.getDimension(AttrIds.LEFT_MARGIN, 16);
            lin.setOrientation(HORIZONTAL);
            textparamas.gravity = Gravity.CENTER_VERTICAL;
            imgparamas.gravity = Gravity.CENTER_VERTICAL;
        }

        //设置图片大小
        if (typedArray.getDimension(AttrIds.IMG_HEIGHT, 0) != 0 && typedArray.getDimension(AttrIds.IMG_WIDTH, 0) != 0) {
            imgparamas.height = (int) typedArray.getDimension(AttrIds.IMG_HEIGHT, 0);
            imgparamas.width = (int) typedArray.getDimension(AttrIds.IMG_WIDTH, 0);
        }
        imgLeft.setLayoutParams(imgparamas);

        //设定字体
        tvText.setLayoutParams(textparamas);
        // A resource id of 0 means unset, so the image keeps whatever the inflated layout gives
        // it.
        if (typedArray.getResourceId(AttrIds.IMG_SRC, 0) != 0) imgLeft.setImageResource(typedArray.getResourceId(AttrIds.IMG_SRC, 0));
        // Above API 23 the one-argument setTextAppearance is used; API 23 and below take the
        // Context overload.
        if (typedArray.getResourceId(AttrIds.TEXT_APPEARANCE, 0) != 0)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) tvText.setTextAppearance(typedArray.getResourceId(AttrIds.TEXT_APPEARANCE, 0));
            else tvText.setTextAppearance(context, typedArray.getResourceId(AttrIds.TEXT_APPEARANCE, 0));


        // A padding of 0, which is also the value when unset, applies the default dimension to
        // left and right. A positive value is used as given, and a negative one leaves padding
        // unchanged. Top and bottom keep their current padding.
        float f=typedArray.getDimension(AttrIds.PADDING,0);
        if (f==0)
            view.setPadding(ResourceUtils.getDimensionPx(DimenIds.DEFAULT_PADDING),getPaddingTop(),ResourceUtils.getDimensionPx(DimenIds.DEFAULT_PADDING),getPaddingBottom());
        else if (f>0)
            view.setPadding((int)f,getPaddingTop(),(int)f,getPaddingBottom());


        // A missing text attribute yields null, which shows as empty text.
        tvText.setText(typedArray.getString(AttrIds.TEXT));
        imgArrow.setVisibility(typedArray.getBoolean(AttrIds.SHOW_ARROW,false)?VISIBLE:GONE);


        // Recycled only after the last attribute read.
        typedArray.recycle();
    }

    public void showDivider(){
        // The null check covers the case where applyAttributes returned early.
        if (dividerView != null) dividerView.setVisibility(VISIBLE);
    }

    public void hideDivider(){
        if (dividerView != null) dividerView.setVisibility(GONE);
    }

    public ImageView getImg_arrow() {
        return imgArrow;
    }

    public ImageView getImg_left() {
        return imgLeft;
    }

    public LinearLayout getLin() {
        return lin;
    }

    public TextView getTv_text() {
        return tvText;
    }

    public void setMarginTop(int topMargin){
        // Replaces the text's params outright, so the left margin and vertical centering from
        // construction are lost; the result matches the vertical arrangement.
        LayoutParams layoutParams =new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin=topMargin;
        tvText.setLayoutParams(layoutParams);
    }
}
