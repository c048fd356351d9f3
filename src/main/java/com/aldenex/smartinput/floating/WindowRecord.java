/*
 * Holds what WindowStack keeps for each shown floating window: its root view, the WindowManager
 * and layout params it was added with, and the owning FloatingWindow.
 */
package com.aldenex.smartinput.floating;

import android.view.View;
import android.view.WindowManager;

public class WindowRecord {

    public View view;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public FloatingWindow             owner;


    public WindowRecord(
        View view,
        WindowManager windowManager,
        WindowManager.LayoutParams layoutParams,
        FloatingWindow owner)
    {
        this.view = view;
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
        this.owner = owner;
    }
}
