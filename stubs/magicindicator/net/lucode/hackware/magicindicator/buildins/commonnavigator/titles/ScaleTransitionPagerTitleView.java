// Stand-in for the MagicIndicator demo's ScaleTransitionPagerTitleView: colour blends and the title grows as it
// becomes current.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
    private static final float MIN_SCALE = 0.75f;
    private final ArgbEvaluator argb = new ArgbEvaluator();

    public ScaleTransitionPagerTitleView(Context context) { super(context); }

    private void apply(float selectedFraction) {
        setTextColor((Integer) argb.evaluate(selectedFraction, normalColor, selectedColor));
        float scale = MIN_SCALE + (1f - MIN_SCALE) * selectedFraction;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onSelected(int index, int totalCount) { apply(1f); }

    @Override
    public void onDeselected(int index, int totalCount) { apply(0f); }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) { apply(1f - leavePercent); }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) { apply(enterPercent); }
}
