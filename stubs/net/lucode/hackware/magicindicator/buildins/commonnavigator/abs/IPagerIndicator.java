/*
 * Stand-in for IPagerIndicator of MagicIndicator (hackware1993): the mark drawn under the selected
 * tab. It is told where the tabs are and where the pager is.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPositionDataProvide(List<Rect> titleBounds);
}
