// Stand-in for MagicIndicator (commonnavigator.indicators.LinePagerIndicator): a line under the current title
// that follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight, lineWidth, roundRadius, yOffset;
    private Interpolator startInterpolator = new LinearInterpolator(), endInterpolator = new LinearInterpolator();
    private final List<Integer> colors = new ArrayList<>();
    private List<View> titles = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    public int getMode() { return mode; }

    public void setMode(int mode) { this.mode = mode; }

    public float getLineHeight() { return lineHeight; }

    public void setLineHeight(float lineHeight) { this.lineHeight = lineHeight; }

    public float getLineWidth() { return lineWidth; }

    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }

    public float getRoundRadius() { return roundRadius; }

    public void setRoundRadius(float roundRadius) { this.roundRadius = roundRadius; }

    public float getYOffset() { return yOffset; }

    public void setYOffset(float yOffset) { this.yOffset = yOffset; }

    public Interpolator getStartInterpolator() { return startInterpolator; }

    public void setStartInterpolator(Interpolator i) { startInterpolator = i == null ? new LinearInterpolator() : i; }

    public Interpolator getEndInterpolator() { return endInterpolator; }

    public void setEndInterpolator(Interpolator i) { endInterpolator = i == null ? new LinearInterpolator() : i; }

    public void setColors(Integer... colors) {
        this.colors.clear();
        for (Integer c : colors) this.colors.add(c);
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) { titles = titleViews; }

    private float[] edges(View v) {
        float l = v.getLeft(), r = v.getRight();
        if (mode == MODE_EXACTLY) {
            float c = (l + r) / 2;
            return new float[]{c - lineWidth / 2, c + lineWidth / 2};
        }
        // Text width is measured only for TextView titles, and other views fall back to their full
        // bounds; MagicIndicator uses the content bounds that measurable title views report.
        if (mode == MODE_WRAP_CONTENT && v instanceof TextView) {
            TextView t = (TextView) v;
            float w = t.getPaint().measureText(t.getText().toString()), c = (l + r) / 2;
            return new float[]{c - w / 2, c + w / 2};
        }
        return new float[]{l, r};
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (titles.isEmpty() || position < 0 || position >= titles.size()) return;
        float[] cur = edges(titles.get(position));
        float[] next = edges(titles.get(Math.min(position + 1, titles.size() - 1)));
        line.left = cur[0] + (next[0] - cur[0]) * startInterpolator.getInterpolation(offset);
        line.right = cur[1] + (next[1] - cur[1]) * endInterpolator.getInterpolation(offset);
        line.bottom = getHeight() - yOffset;
        line.top = line.bottom - lineHeight;
        // Only the current page's color is used here, while MagicIndicator blends it toward the
        // next page's color by the scroll offset.
        if (!colors.isEmpty()) paint.setColor(colors.get(position % colors.size()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lineHeight > 0) canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
