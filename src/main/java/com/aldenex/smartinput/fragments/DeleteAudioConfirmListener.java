/*
 * Confirm button of the clip delete dialog: calls deleteAudio on the adapter with the position and
 * clip stored in the originating DeleteAudioClickListener.
 */
package com.aldenex.smartinput.fragments;

import android.content.DialogInterface;

class DeleteAudioConfirmListener implements DialogInterface.OnClickListener {

  final DeleteAudioClickListener clickListener;

  DeleteAudioConfirmListener(DeleteAudioClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    clickListener.adapter.deleteAudio(clickListener.position, clickListener.info);
  }
}
