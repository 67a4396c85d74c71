/*
 * Custom view that draws a score ring: a full grey circle with a coloured arc on top, whose sweep
 * is the animated share of the maximum score. animateTo computes the target share, and a
 * ValueAnimator moves the shared fraction field from 0 up to it. Each frame invalidates the view
 * so onDraw redraws the arc, and the same frame writes the listener's text into the bound
 * TextView. The maximum must be set before animateTo, because the end value is computed from it
 * when the animation starts.
 */
package com.sollalix.online.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 成绩圆环：灰色底环上按得分 / 满分画出进度弧，animateTo 以动画走到目标分数，
 * 动画每一帧由 CircleBarListener 生成文字写入绑定的 TextView。
 */
public class CircleBarTKView extends View {

    public interface CircleBarListener {
        /** value 为已走过的比例 (0..1)，progress 为弧的角度 */
        String formatValue(float value, float maxVal, float progress);

        /** 画进度弧之前调用，可改画笔 */
        void onPaintTick(Paint paint, float progress, float maxVal, float canvasWidth);
    }

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private CircleBarListener listener;
    private TextView textView;
    /**
     * The score that fills the whole ring. Defaults to 100.
     */
    private float maxNum = 100f;
    /**
     * Share of the ring currently drawn, from 0 to 1. The animator writes it and onDraw reads it.
     */
    private float fraction;
    private ValueAnimator animator;

    public CircleBarTKView(Context context) {
        this(context, null);
    }

    public CircleBarTKView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A stroke of 8 dp converted to pixels, for example 16 px at density 2.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(Color.parseColor("#E6E6E6"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        // Round caps give the progress arc rounded ends. The background ring is a closed circle
        // and is left with the default cap.
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.parseColor("#F64C0F"));
    }

    public void setOnAnimationListener(CircleBarListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setMaxNum(float maxNum) {
        this.maxNum = maxNum;
    }

    /** 从 0 以 durationMs 毫秒走到 target 分 */
    public void animateTo(float target, int durationMs) {
        // Any running animation is cancelled first, so two animators never write fraction at the
        // same time.
        if (animator != null) animator.cancel();
        // The target is clamped to 0..1 of maxNum. With maxNum 100, target 85 gives 0.85 (a 306°
        // arc), 120 gives 1 and -5 gives 0. A maxNum of 0 or less gives 0 instead of dividing by
        // it.
        float end = maxNum <= 0 ? 0 : Math.max(0, Math.min(1, target / maxNum));
        animator = ValueAnimator.ofFloat(0, end);
        animator.setDuration(durationMs);
        // Each frame stores the new fraction and updates the text only when both the TextView and
        // the listener are set. It then requests a redraw.
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            if (textView != null && listener != null) {
                textView.setText(listener.formatValue(fraction, maxNum, fraction * 360));
            }
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the oval by half the stroke keeps the whole stroke inside the view. With a 16
        // px stroke, the oval starts 8 px in from each padded edge.
        float half = barPaint.getStrokeWidth() / 2;
        oval.set(half + getPaddingLeft(), half + getPaddingTop(),
                getWidth() - half - getPaddingRight(), getHeight() - half - getPaddingBottom());
        canvas.drawArc(oval, 0, 360, false, backPaint);
        // onPaintTick runs before every arc draw and may change barPaint. The change stays for
        // later frames and also moves the next frame's inset, which reads barPaint's stroke width.
        if (listener != null) listener.onPaintTick(barPaint, fraction * 360, maxNum, getWidth());
        // A start angle of -90 puts the arc's start at the top, and it sweeps clockwise by
        // fraction × 360 degrees.
        canvas.drawArc(oval, -90, fraction * 360, false, barPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the animator when the view leaves the window stops the frame updates that
        // would write to this view and its TextView.
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }
}
