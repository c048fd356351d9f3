package com.aldenex.smartinput.gesture;

import android.view.MotionEvent;

/**
 * Receives the raw touch events of one gesture: down, move and release.
 */
public interface GestureListener {

    void onDown(MotionEvent e);

    void onMove(MotionEvent e);

    void onRelease(MotionEvent e);
}
