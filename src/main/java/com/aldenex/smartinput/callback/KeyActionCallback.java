package com.aldenex.smartinput.callback;

/**
 * Notification carrying a file name together with an integer action code.
 */
public interface KeyActionCallback {
  void onKeyAction(String fileName, int action);
}
