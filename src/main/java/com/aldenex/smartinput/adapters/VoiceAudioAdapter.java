/*
 * Lists audio entries and, for the entry marked isSelect, shows a CircleProgressBar instead of the
 * state button. Each bar is tagged with its adapter position, so updateProgress can reach it
 * through the RecyclerView without a rebind. selectedPosition holds the marked index, or -1 for
 * none. selectItem and deselectItem change the flag and refresh only that row.
 */
package com.aldenex.smartinput.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.customer.controllers.CircleProgressBar;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.VoiceAudioInfo;

import java.util.ArrayList;

public class VoiceAudioAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<VoiceAudioInfo, BaseViewHolder> implements com.chad.library.adapter.base.module.LoadMoreModule {

    private int selectedPosition = -1 ;

    public VoiceAudioAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, VoiceAudioInfo item) {
        TextView textView = helper.getView(R.id.tvAudioTitle);
        textView.setText(item.name);
        Button btAudio = helper.getView(R.id.btAudioState);
        CircleProgressBar progressBar = helper.getView(R.id.pbAudio);
        // The tag is a boxed Integer, and findViewWithTag compares tags with equals, so
        // updateProgress matches on the same int position.
        progressBar.setTag(helper.getAdapterPosition());
        if(item.isSelect) {
            btAudio.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            btAudio.setVisibility(View.VISIBLE);
            // GONE, unlike the INVISIBLE button, gives up the bar's space when the item is not
            // selected.
            progressBar.setVisibility(View.GONE);
        }
    }

    public void updateProgress(int position, int progress) {
        // If no view under getRecyclerView() carries this tag, for example when the row is off screen, the
        // update is skipped.
        View frameAudio = this.getRecyclerView().findViewWithTag(position);
        if(frameAudio instanceof CircleProgressBar) {
            CircleProgressBar progressBar = (CircleProgressBar) frameAudio;
            progressBar. setProgress(progress);
        }
    }

    public VoiceAudioInfo getAudio(int index) {
        return this.getData().get(index);
    }

    /**
     * Does not clear an earlier selection. deselectItem clears only the item at selectedPosition,
     * so calling it first keeps a single item flagged.
     */
    public void selectItem(int selectIndex) {
        if(selectIndex != -1) {
            VoiceAudioInfo info = getAudio(selectIndex) ;
            info.isSelect = true ;
            this.notifyItemChanged(selectIndex);
            selectedPosition = selectIndex ;
        }
    }

    public void clearItems() {
        this.setList(new ArrayList<VoiceAudioInfo>());
        // Reset after setList so deselectItem never reads an index from the old list.
        selectedPosition = -1;
    }

    public void deselectItem() {
        if(selectedPosition != -1) {
            VoiceAudioInfo oldInfo = getAudio(selectedPosition);
            oldInfo.isSelect = false ;
            this.notifyItemChanged(selectedPosition);
            selectedPosition = -1;
        }
    }
}
