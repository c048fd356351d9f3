package com.aldenex.smartinput.callback;

import com.aldenex.smartinput.beans.VoiceNavigationInfo;

/**
 * Notification carrying a VoiceNavigationInfo bean together with its position.
 */
public interface VoiceNavigationCallback {
  void onVoiceNavigation(VoiceNavigationInfo info, int position);
}
