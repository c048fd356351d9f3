/*
 * Horizontal bar of VoiceBarInfo entries with one entry highlighted. convert draws each row from
 * its isSelected flag. A tap moves the flag to the tapped entry, refreshes and reports the entry
 * and its position through VoiceBarCallback. selectedPosition mirrors the flag and is what
 * getSelectedItem reads.
 */
package com.aldenex.smartinput.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.VoiceBarInfo;
import com.aldenex.smartinput.callback.VoiceBarCallback;

public class VoiceBarAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<VoiceBarInfo, BaseViewHolder> {

    /**
     * Starts at 0, so the first entry counts as selected until a tap changes it. The flags in the
     * data are not set here and have to agree with it.
     */
    private int selectedPosition = 0;
    private VoiceBarCallback listener ;

    public VoiceBarAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, VoiceBarInfo item) {
        // Captured at bind time; every tap ends in notifyDataSetChanged, which rebinds rows with
        // current positions.
        final int position = helper.getAdapterPosition();
        RelativeLayout layout = helper.getView(R.id.emojiInstallItem);
        TextView text = helper.getView(R.id.tvEmojiName);
        View viewSelect = helper.getView(R.id.viewEmojiSelected);
        text.setText(item.name);
        int state = View.VISIBLE;
        // Colors and the marker view's visibility are set in both branches, so a recycled row
        // loses the look of its previous item.
        if(item.isSelected) {
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            layout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        } else {
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.txt_bar_default));
            layout.setBackgroundResource(R.drawable.bg_bar_item_default);
            state = View.INVISIBLE ;
        }
        viewSelect.setVisibility(state);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps on the selected item are ignored. The previous item is found through
                // selectedPosition before it changes, so both flags are updated before notifyDataSetChanged() is
                // called.
                if (selectedPosition != position) {
                    item.isSelected = true ;
                    VoiceBarInfo last = getData().get(selectedPosition) ;
                    last.isSelected = false ;
                    notifyDataSetChanged(); //刷新当前的UI
                    selectedPosition = position;
                    if(listener != null) {
                        listener.onVoiceBar(item, position);
                    }
                }
            }
        });
    }

    public void setVoiceBarCallback(VoiceBarCallback callback) {
        listener = callback ;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Indexes getData() directly with selectedPosition, so the list has to hold an entry at that
     * index.
     */
    public VoiceBarInfo getSelectedItem() {
        return getData().get(getSelectedPosition());
    }
}
