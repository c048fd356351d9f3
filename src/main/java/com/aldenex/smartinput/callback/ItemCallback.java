/*
 * Single-method listener told which ActionType was chosen, through onItemSelected.
 */
package com.aldenex.smartinput.callback;

import com.aldenex.smartinput.config.ActionType;

public interface ItemCallback {
    void onItemSelected(ActionType actionType);
}
