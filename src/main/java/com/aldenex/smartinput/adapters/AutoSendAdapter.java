/*
 * Tab-style adapter over AutoSendInfo items whose selection is kept in two places: the
 * selectedPosition field and each item's isSelected flag. convert reads the flag to draw the
 * highlight. A tap in a row swaps the two flags, refreshes the list and reports the new title and
 * position through selectListener. addUnique and removeByTitle match items by exact
 * favoritesCategory.title, and removeByTitle shifts selectedPosition so it keeps pointing at the
 * same item.
 */
package com.aldenex.smartinput.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.AutoSendInfo;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.aldenex.smartinput.callback.ValueCallback;

import java.util.List;

public class AutoSendAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<AutoSendInfo, BaseViewHolder> {

    /**
     * Index of the highlighted item. It starts at 0 and is meant to match the item whose
     * isSelected flag is true.
     */
    private int selectedPosition = 0;

    private ValueCallback selectListener;

    public AutoSendAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Titles are compared exactly with equals, so this method never adds a second item with the
     * same title. Returns getItemCount() after appending, or the unchanged selected position when the title
     * already exists.
     */
    public int addUnique(AutoSendInfo autoSendInfo) {
        String title = autoSendInfo.favoritesCategory.title;
        List<AutoSendInfo> list = this.getData();
        boolean has = false ;
        for (int i = 0; i < list.size(); i ++) {
            if(list.get(i).favoritesCategory.title.equals(title)) {
                has = true;
                break ;
            }
        }
        if(!has) {
            //不存在时添加进去
            this.addData(autoSendInfo);
            return this.getItemCount();
        }
        return getSelectedPosition();
    }

    /**
     * Removes the first item whose title equals the given one and returns its former index. It
     * returns -1 when nothing matches, and then the list and selection are left alone. Example:
     * with selectedPosition 3, removing index 1 moves it to 2, while removing index 3 resets it to
     * 0 and flags the new first item.
     */
    public int removeByTitle(String title) {
        List<AutoSendInfo> list = this.getData();
        int index = -1;
        for (int i = 0; i < list.size(); i ++) {
            if(list.get(i).favoritesCategory.title.equals(title)) {
                index = i;
                break ;
            }
        }
        if(index != -1) {
            list.remove(index);
            this.notifyDataSetChanged();
            if(index == selectedPosition) {
                //删除的是当前选中项，将默认的选中位置调整为0
                selectedPosition = 0 ;
                if(!list.isEmpty()) {
                    list.get(0).isSelected = true;
                }
            } else if(index < selectedPosition) {
                //删除的的是前面的项，将选中项向前移动一个位置
                selectedPosition -= 1 ;
            }
        }
        return index ;
    }

    @Override
    protected void convert(BaseViewHolder helper, AutoSendInfo item) {
        // The position is captured at bind time and used by the click handler below. Each change
        // made here ends in notifyDataSetChanged, which rebinds the rows with current positions.
        final int position = helper.getAdapterPosition();
        RelativeLayout layout = helper.getView(R.id.emojiInstallItem);
        TextView text = helper.getView(R.id.tvEmojiName);
        View selectedView = helper.getView(R.id.viewEmojiSelected);
        // Falls back to the raw title when the normalized form is empty, so a title that
        // normalizes to nothing is still shown as stored.
        String title = AppDataUtils.normalizeFileName(item.favoritesCategory.title);
        text.setText(TextUtils.isEmpty(title) ? item.favoritesCategory.title : title);
        int state = View.VISIBLE;
        if(item.isSelected) {
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            layout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        } else {
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.txt_bar_default));
            layout.setBackgroundResource(R.drawable.bg_bar_item_default);
            state = View.INVISIBLE ;
        }
        selectedView.setVisibility(state);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps on the current item do nothing. Otherwise the old item is looked up
                // through selectedPosition before that field is overwritten, so both flags change
                // before the refresh.
                if (selectedPosition != position) {
                    item.isSelected = true;
                    AutoSendInfo navigationBarInfo = getData().get(selectedPosition);
                    navigationBarInfo.isSelected = false;
                    notifyDataSetChanged(); //刷新当前的UI
                    selectedPosition = position;
                    if (selectListener != null) {
                        selectListener.onValue(item.favoritesCategory.title, position);
                    }
                }
            }
        });
    }

    public void setSelectListener(ValueCallback selectListener) {
        this.selectListener = selectListener;
    }

    public String getTitle(int position) {
       return  this.getData().get(position).favoritesCategory.title;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
