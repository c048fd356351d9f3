/*
 * A callback with a single no-argument method, onFinish, returning nothing.
 */
package com.aldenex.smartinput.gesture;

public interface SimpleCallback {
    void onFinish();
}
