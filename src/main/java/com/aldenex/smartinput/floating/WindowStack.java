package com.aldenex.smartinput.floating;

import android.view.View;
import android.view.WindowManager;

import androidx.collection.SparseArrayCompat;

/**
 * Static registry of the floating windows on screen. push tags each view with one more than the
 * highest tag in use, so the top window has the highest tag. contains and remove cast that tag to
 * Integer, so the view must have been pushed first.
 */
public class WindowStack {

    private static SparseArrayCompat<WindowRecord> windowStack =
        new SparseArrayCompat<WindowRecord>();


    public static int getCount() {
        return windowStack.size();
    }

    public static void push(View view,
        WindowManager windowManager, WindowManager.LayoutParams layoutParams,
        FloatingWindow owner)
    {
        int tag = windowStack.size() == 0 ? 0 : windowStack.keyAt(windowStack.size() - 1) + 1;
        view.setTag(tag);
        WindowRecord record = new WindowRecord(view, windowManager, layoutParams, owner);
        windowStack.put(tag, record);
    }

    public static boolean contains(View view) {
        int tag = (Integer) view.getTag();
        return windowStack.containsKey(tag);
    }

    public static WindowRecord peek() {
        int top = windowStack.size() - 1;
        WindowRecord record = top >= 0 ? windowStack.valueAt(top) : null;
        return record;
    }

    public static void remove(View view) {
        int tag = (Integer) view.getTag();
        windowStack.remove(tag);
    }
}
