/*
 * Paged list of VoiceNavigationInfo titles with one highlighted entry. Each row's look comes from
 * its isSelected flag. A tap moves the flag from the entry at selectedPosition to the tapped one,
 * refreshes and reports it through VoiceNavigationCallback. replaceItems swaps in a new list with
 * a caller-chosen selection, and getSelectedItem reads the entry at selectedPosition.
 */
package com.aldenex.smartinput.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.VoiceNavigationInfo;
import com.aldenex.smartinput.callback.VoiceNavigationCallback;

import java.util.List;

public class VoiceNavigationAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<VoiceNavigationInfo, BaseViewHolder> implements com.chad.library.adapter.base.module.LoadMoreModule {

    private VoiceNavigationCallback listener ;
    /**
     * Index of the highlighted entry, starting at 0; replaceItems and taps are what change it.
     */
    private int selectedPosition = 0 ;
    public VoiceNavigationAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, VoiceNavigationInfo item) {
        final int position = helper.getAdapterPosition();
        Context context = this.getContext();
        TextView navigationText = helper.getView(R.id.tvNavBarTitle);
        navigationText.setText(item.name);
        int drawable ;
        if(item.isSelected) {
            navigationText.setTextColor(ContextCompat.getColor(context, R.color.white));
            navigationText.setBackgroundColor(ContextCompat.getColor(context, R.color.animate_color));
            drawable = R.drawable.bg_voice_navigition_item_selected ;
        } else {
            navigationText.setTextColor(ContextCompat.getColor(context, R.color.txt_bar_default));
            drawable = R.drawable.bg_voice_navigation_item_default ;
        }
        // The drawable replaces the background color just set for selected rows; the default
        // branch sets only the drawable.
        navigationText.setBackgroundResource(drawable);
        navigationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps on the current entry are ignored. The old entry is looked up through
                // selectedPosition before that field is overwritten.
                if (selectedPosition != position) {
                    item.isSelected = true;
                    VoiceNavigationInfo navigationBarInfo = getData().get(selectedPosition);
                    navigationBarInfo.isSelected = false;
                    notifyDataSetChanged(); //刷新当前的UI
                    selectedPosition = position;
                    if (listener != null) {
                       listener.onVoiceNavigation(item, position);
                    }
                }
            }
        });
    }

    /**
     * Only the first item whose id equals the given one is removed. Nothing happens when none
     * matches, and selectedPosition is not changed here.
     */
    public void removeById(VoiceNavigationInfo voiceNavInfo) {
        for (int i = 0; i < getData().size(); i ++) {
            VoiceNavigationInfo info = getData().get(i) ;
            if(info.id == voiceNavInfo.id) {
                removeAt(i);
                break ;
            }
        }
    }

    public void setVoiceNavigationCallback(VoiceNavigationCallback callback) {
        listener = callback ;
    }

    /**
     * The selection index is stored without touching any isSelected flag, so the flags in the
     * given list must match it. The data is cleared in place, and addData appends the new items
     * before a full refresh.
     */
    public void replaceItems(List<VoiceNavigationInfo> list, int selectPosition) {
        this.selectedPosition = selectPosition ;
        this.getData().clear();
        this.addData(list);
        this.notifyDataSetChanged();
    }

    public VoiceNavigationInfo getSelectedItem() {
        // Indexes getData() directly, so the list has to hold an entry at selectedPosition.
        return getData().get(selectedPosition);
    }
}
