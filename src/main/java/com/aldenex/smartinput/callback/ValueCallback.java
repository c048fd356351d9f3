package com.aldenex.smartinput.callback;

/**
 * Notification carrying a string value together with an integer width.
 */
public interface ValueCallback {
  void onValue(String value, int width);
}
