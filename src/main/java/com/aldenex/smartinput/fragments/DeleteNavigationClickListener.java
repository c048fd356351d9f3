/*
 * Handles a tap on a navigation entry's delete button. It stops playback through the fragment's
 * clip adapter, then asks for confirmation with the entry's name in the message. Confirming hands
 * this listener to DeleteNavigationConfirmListener, which removes the entry at the stored
 * position; cancel does nothing.
 */
package com.aldenex.smartinput.fragments;

import android.view.View;

import com.aldenex.smartinput.beans.VoiceNavigationInfo;

class DeleteNavigationClickListener implements View.OnClickListener {

  final VoiceListFragment fragment;
  final VoiceListFragment.VoiceNavigationAdapter adapter;
  final VoiceNavigationInfo navigation;
  final int position;

  DeleteNavigationClickListener(VoiceListFragment fragment, VoiceListFragment.VoiceNavigationAdapter adapter, VoiceNavigationInfo voiceNavigationInfo, int position) {
    this.fragment = fragment;
    this.adapter = adapter;
    this.navigation = voiceNavigationInfo;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    fragment.audioAdapter.stopPlaying(fragment.audioAdapter.getSelectedPosition());
    this.fragment.createAlertDialog("提示", "删除【" + navigation.name + "】？", "删除", new DeleteNavigationConfirmListener(this), "取消", null).show();
  }
}
