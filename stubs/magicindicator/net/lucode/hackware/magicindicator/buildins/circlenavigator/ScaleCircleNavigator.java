// Stand-in for the MagicIndicator demo's ScaleCircleNavigator: a row of dots, the current one larger; a tap on a
// dot reports its index.
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class ScaleCircleNavigator extends View implements IPagerNavigator {
    public interface OnCircleClickListener {
        void onClick(int index);
    }

    private int count, normalColor = Color.LTGRAY, selectedColor = Color.GRAY, position;
    private float offset;
    private final float minRadius, maxRadius, spacing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCircleClickListener listener;

    public ScaleCircleNavigator(Context context) {
        super(context);
        minRadius = UIUtil.dip2px(context, 3);
        maxRadius = UIUtil.dip2px(context, 5);
        spacing = UIUtil.dip2px(context, 8);
    }

    public void setCircleCount(int count) { this.count = count; requestLayout(); invalidate(); }

    public void setNormalCircleColor(int color) { normalColor = color; invalidate(); }

    public void setSelectedCircleColor(int color) { selectedColor = color; invalidate(); }

    public void setCircleClickListener(OnCircleClickListener l) { listener = l; }

    private float cx(int i) {
        float total = count * 2 * maxRadius + (count - 1) * spacing;
        return (getWidth() - total) / 2 + maxRadius + i * (2 * maxRadius + spacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            float f = i == position ? 1 - offset : i == position + 1 ? offset : 0;
            // The color switches at the halfway point of a scroll, while the demo navigator blends
            // between the normal and selected colors.
            paint.setColor(f >= 0.5f ? selectedColor : normalColor);
            canvas.drawCircle(cx(i), getHeight() / 2f, minRadius + (maxRadius - minRadius) * f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (listener == null || count == 0) return super.onTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_UP) {
            int nearest = 0;
            for (int i = 1; i < count; i++) if (Math.abs(cx(i) - e.getX()) < Math.abs(cx(nearest) - e.getX())) nearest = i;
            listener.onClick(nearest);
        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
