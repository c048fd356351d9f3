package com.aldenex.smartinput.callback;

import com.aldenex.smartinput.beans.VoiceBarInfo;

/**
 * Notification carrying a VoiceBarInfo bean together with its position.
 */
public interface VoiceBarCallback {
  void onVoiceBar(VoiceBarInfo info, int position);
}
