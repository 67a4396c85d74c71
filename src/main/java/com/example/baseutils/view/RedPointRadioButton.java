/*
 * A radio button that draws either a filled red dot or a chosen bitmap near its top-right, before
 * the button's own content is drawn. If a top compound drawable exists, the mark is placed against
 * that drawable's right edge. Otherwise it sits at the view's right edge. The red dot takes
 * priority whenever both flags would apply.
 */
package com.example.baseutils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.vondear.rxtools.RxImageTool;

import d.e.app.DimenIds;
import app.device.ResourceUtils;

/**
 * 在右上角显示小红点
 */
public class RedPointRadioButton extends AppCompatRadioButton {
    private boolean showPoint = false;//是否显示小红点
    private boolean showBitmap = false;//是否显示图片
    private Paint paint;//画笔
    private int pointRadius = 0;//小红点半径
    /**
     * Drawable resource id, decoded on each draw; 0 until setBitmap is called.
     */
    private int bitmap;

    public RedPointRadioButton(Context context) {
        super(context);
        initPaint();
    }

    public RedPointRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public void showRedPoint(){
        showPoint = true;
        requestLayout();
    }

    void initPaint(){
        paint = new Paint();
        paint.setColor(Color.parseColor("#E75D58"));
        paint.setStyle(Paint.Style.FILL);
        // The radius in pixels comes from a dimension resource.
        pointRadius = ResourceUtils.getDimensionPx(DimenIds.POINT_RADIUS);
    }


    public boolean isShowBitmap() {
        return showBitmap;
    }

    public void hideRedPoint(){
        showPoint = false;
    }

    public int getBitmap() {
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showPoint) {
            Drawable[] drawables = this.getCompoundDrawables();
            // Index 1 is the top drawable in the left, top, right, bottom order.
            Drawable drawableOne = drawables[1];
            float x = this.getWidth()-pointRadius;
            float y = pointRadius*2;
            if (drawableOne != null){
                int drawableWidth = drawableOne.getIntrinsicWidth();
                if (drawableWidth > 0) {
                    // Integer math, e.g. width 200, drawable 48, radius 6 gives x = 100 + 24 + 6 =
                    // 130, so the dot's left edge meets the drawable's right edge at 124. y = 12
                    // puts the dot's top 6 px down.
                    x = this.getWidth() / 2 + drawableWidth / 2 + pointRadius;
                }
            }
            canvas.drawCircle(x, y, pointRadius, paint);
        }else if(isShowBitmap()){
            Drawable[] drawables = this.getCompoundDrawables();
            Drawable drawableOne = drawables[1];
            float x = this.getWidth()-pointRadius;
            if (drawableOne != null){
                int drawableWidth = drawableOne.getIntrinsicWidth();
                if (drawableWidth > 0) {
                    x = this.getWidth() / 2 + drawableWidth / 2 + pointRadius;
                }
            }
            // The bitmap's left is x minus the radius and its top is 0; it is decoded again on
            // every draw.
            canvas.drawBitmap(RxImageTool.getBitmap(getResources(),getBitmap()), x- ResourceUtils.getDimensionPx(DimenIds.POINT_RADIUS), 0,paint);
        }
        // Called last, so the button's text and drawables paint over the mark.
        super.onDraw(canvas);
    }

    public void setBitmap(int bitmap) {
        this.bitmap = bitmap;
    }
}
