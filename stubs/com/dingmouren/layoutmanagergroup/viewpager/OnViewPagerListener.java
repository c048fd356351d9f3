package com.dingmouren.layoutmanagergroup.viewpager;

/**
 * Stand-in for layoutmanagergroup's page listener: first page laid out, page selected (isBottom
 * for the last one), page left behind (isNext when moving forward).
 */
public interface OnViewPagerListener {

    void onInitComplete();

    void onPageSelected(int position, boolean isBottom);

    void onPageRelease(boolean isNext, int position);
}
