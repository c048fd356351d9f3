package com.aldenex.smartinput.callback;

/**
 * Notification carrying a candidate's text together with its position.
 */
public interface KeyActionCallback {
  void onKeyAction(String text, int position);
}
