package com.aldenex.smartinput.helper;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

// 列表辅助类
public class RecyclerUtil {

    public static class FixedSmoothScroller extends LinearSmoothScroller {

        FixedSmoothScroller(Context context) {
            super(context);
        }

        //TOP的位置
        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        //START的位置
        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }
    }

    public static void scrollToPosition(RecyclerView recyclerView, int pos) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            FixedSmoothScroller scroller = new FixedSmoothScroller(recyclerView.getContext());
            scroller.setTargetPosition(pos);
            layoutManager.startSmoothScroll(scroller);
        }
    }
}
