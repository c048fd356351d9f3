/*
 * Single-method listener that receives a KeyInfo bean through onKeyInfo.
 */
package com.aldenex.smartinput.callback;

import com.aldenex.smartinput.beans.KeyInfo;

public interface KeyInfoCallback {
  void onKeyInfo(KeyInfo keyInfo);
}
