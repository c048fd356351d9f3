package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

/**
 * Stand-in for MagicIndicator's IPagerIndicator: told the tab it moves from, the tab it moves to
 * and how far.
 */
public interface IPagerIndicator {

    void onPageScrolled(View from, View to, float offset);
}
