/*
 * Two-method listener: onTextInput and onTextSend each receive a text string.
 */
package com.aldenex.smartinput.callback;

public interface TextCallback {
  void onTextInput(String text);

  void onTextSend(String text);
}
