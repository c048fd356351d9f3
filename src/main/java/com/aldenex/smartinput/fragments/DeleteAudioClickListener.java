/*
 * Handles a tap on a clip row's delete button. It first stops the adapter's current playback, then
 * shows a confirmation dialog. Confirming passes this listener's stored position and clip to
 * DeleteAudioConfirmListener; the cancel button has no listener.
 */
package com.aldenex.smartinput.fragments;

import android.view.View;

import com.aldenex.smartinput.beans.VoiceAudioInfo;

class DeleteAudioClickListener implements View.OnClickListener {

  final VoiceListFragment fragment;
  final VoiceListFragment.VoiceAudioAdapter adapter;
  final int position;
  final VoiceAudioInfo info;

  DeleteAudioClickListener(VoiceListFragment fragment, VoiceListFragment.VoiceAudioAdapter adapter, int position, VoiceAudioInfo info) {
    this.fragment = fragment;
    this.adapter = adapter;
    this.position = position;
    this.info = info;
  }

  @Override
  public void onClick(View v) {
    adapter.stopPlaying(this.adapter.getSelectedPosition());
    fragment.createAlertDialog("提示", "删除该音频？", "删除", new DeleteAudioConfirmListener(this), "取消", null)
        .show();
  }
}
