// Stand-in for MagicIndicator's IPagerIndicator: a view marking the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

/**
 * Has no scroll callbacks or position data, only the selected title view, unlike the library's
 * IPagerIndicator.
 */
public interface IPagerIndicator {
    void onPageSelected(int index, View title);
}
