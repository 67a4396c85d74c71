// Stand-in for MagicIndicator (commonnavigator.abs.IPagerIndicator): draws under the title views.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** The laid-out title views, in the indicator's coordinates. */
    void onPositionDataProvide(List<View> titleViews);
}
