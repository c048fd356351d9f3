package com.rollviewpager;

/**
 * Stand-in for RollViewPager's item click listener: told the position of the tapped page.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
