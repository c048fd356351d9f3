/*
 * Single-method listener for an action that carries no data, invoked through onAction.
 */
package com.aldenex.smartinput.callback;

public interface ActionCallback {
  void onAction();
}
