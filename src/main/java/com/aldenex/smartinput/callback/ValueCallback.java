package com.aldenex.smartinput.callback;

/**
 * Notification carrying a string value together with its position.
 */
public interface ValueCallback {
  void onValue(String value, int position);
}
