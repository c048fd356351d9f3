package com.aldenex.smartinput.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.StatementInfo;

import java.util.ArrayList;

public class StatementAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<StatementInfo, BaseViewHolder> {

    public StatementAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, StatementInfo item) {
        TextView textView = helper.getView(R.id.tvStateTitle);
        textView.setText(item.text);
    }

    /**
     * Clears the adapter by passing a new empty list to setList instead of emptying the current one.
     */
    public void clearItems() {
        this.setList(new ArrayList<StatementInfo>());
    }
}
