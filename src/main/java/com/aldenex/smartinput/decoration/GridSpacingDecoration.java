/*
 * Adds dp-sized spacing around RecyclerView items and converts it to pixels with the display
 * density on each call. Under a GridLayoutManager it uses the item's span index and span size to
 * spread both outer edges and all column gaps evenly, so all columns come out equally wide. Any
 * other layout manager is treated as one column.
 */
package com.aldenex.smartinput.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距（dp）：列间距、行间距、左右边距、顶部边距。占满一行的项（如分组标题）只留左右边距。
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final float horizontal;
    private final float vertical;
    private final float edge;
    private final float top;

    public GridSpacingDecoration(float horizontal, float vertical, float edge, float top) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.edge = edge;
        this.top = top;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float density = view.getResources().getDisplayMetrics().density;
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager
                && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            spanIndex = params.getSpanIndex();
            spanSize = params.getSpanSize();
        }
        // Each column gets the same share of the edges and gaps, so all columns are equally wide.
        float share = (2 * edge + (spanCount - 1) * horizontal) / spanCount;
        // With 3 columns, edge 12 and gap 8, share is 40/3, about 13.33. The columns get
        // left/right values of 12/1.33, 6.67/6.67 and 1.33/12, so each pair of neighbours sums to
        // the 8 gap.
        float left = edge + spanIndex * (horizontal - share);
        // An item spanning all 3 columns from index 0 gets 12 on the left and 40 - 12 - 16 = 12 on
        // the right, so only the outer edges remain.
        float right = share * spanSize - left - (spanSize - 1) * horizontal;
        outRect.left = (int) (left * density);
        outRect.right = (int) (right * density);
        // Only adapter position 0 gets the top margin; every item gets the vertical gap below it.
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? (int) (top * density) : 0;
        outRect.bottom = (int) (vertical * density);
    }
}
