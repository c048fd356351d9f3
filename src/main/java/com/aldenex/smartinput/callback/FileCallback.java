/*
 * Single-method listener that receives a java.io.File through onFile.
 */
package com.aldenex.smartinput.callback;

import java.io.File;

public interface FileCallback {
  void onFile(File file);
}
