/*
 * Confirm button of the navigation delete dialog: calls deleteNavigation with the position and
 * entry saved in the originating DeleteNavigationClickListener.
 */
package com.aldenex.smartinput.fragments;

import android.content.DialogInterface;

class DeleteNavigationConfirmListener implements DialogInterface.OnClickListener {

  final DeleteNavigationClickListener clickListener;

  DeleteNavigationConfirmListener(DeleteNavigationClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    clickListener.adapter.deleteNavigation(clickListener.position, clickListener.navigation);
  }
}
