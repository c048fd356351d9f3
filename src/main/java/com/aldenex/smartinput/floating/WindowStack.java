package com.aldenex.smartinput.floating;

import android.view.View;
import android.view.WindowManager;

import b.d.h_2;

/**
 * Static registry of the floating windows on screen. push tags each view with the stack count at
 * that moment. contains and remove cast that tag to Integer, so the view must have been pushed
 * first.
 */
public class WindowStack {

    private static h_2<WindowRecord> windowStack =
        new h_2<WindowRecord>();


    public static int getCount() {
        return windowStack.c();
    }

    public static void push(View view,
        WindowManager wmger, WindowManager.LayoutParams lparams,
        FloatingWindow owner)
    {
        int tag = windowStack.c();
        view.setTag(tag);
        WindowRecord ar = new WindowRecord(view, wmger, lparams, owner);
        windowStack.c(tag, ar);
    }

    public static boolean contains(View view) {
        int tag = (Integer) view.getTag();
        return windowStack.a(tag);
    }

    public static WindowRecord peek() {
        int top = windowStack.c() - 1;
        WindowRecord ar = windowStack.b(top);
        return ar != null ? ar : null;
    }

    public static void remove(View view) {
        int tag = (Integer) view.getTag();
        windowStack.e(tag);
    }
}
