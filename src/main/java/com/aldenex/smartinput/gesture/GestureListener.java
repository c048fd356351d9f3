package com.aldenex.smartinput.gesture;

import android.view.MotionEvent;

/**
 * Receives the raw touch events of one gesture: down, scroll and up.
 */
public interface GestureListener {

    void onDown(MotionEvent e);

    void onUp(MotionEvent e);

    void onScroll(MotionEvent e);
}
