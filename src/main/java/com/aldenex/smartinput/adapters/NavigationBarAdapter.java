/*
 * ListView-style adapter for a bar of category titles held in its own list. Selection is kept both
 * in selectedPosition and in each NavigationBarInfo's isSelected flag, and getView draws from the
 * flag. A tap clears the flag at selectedPosition, sets the tapped one, refreshes and reports the
 * title and position through selectListener. Items are found by exact title, and removeByTitle
 * shifts selectedPosition so it keeps pointing at the same item.
 */
package com.aldenex.smartinput.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.common.util.ui.ViewFinder;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.NavigationBarInfo;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.aldenex.smartinput.callback.ValueCallback;

import java.util.ArrayList;
import java.util.List;

public class NavigationBarAdapter extends BaseAdapter {

    private Context context ;
    private ValueCallback selectListener ;
    private LayoutInflater inflater ;
    private int selectedPosition = 0 ;
    /**
     * Owned by the adapter: setItems copies entries in rather than keeping the caller's list.
     * getItems, however, hands out this live list.
     */
    private List<NavigationBarInfo> items ;

    public NavigationBarAdapter(Context context) {
        this.context = context ;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the removed index, or -1 when no title matches. Example: with selectedPosition 2,
     * removing index 0 makes it 1, while removing index 2 resets it to 0 and flags the new first
     * item.
     */
    public int removeByTitle(String title) {
        int index = indexOfTitle(title);
        if (index != -1) {
            this.items.remove(index);
            this.notifyDataSetChanged();
            if (index == this.selectedPosition) {
                //删除的是当前选中项，将默认的选中位置调整为0
                this.selectedPosition = 0;
                if (!this.items.isEmpty()) {
                    this.items.get(0).isSelected = true;
                }
            }else if (index < this.selectedPosition) {
                //删除的的是前面的项，将选中项向前移动一个位置
                this.selectedPosition -= 1;
            }
        }
        return index ;
    }

    public String getTitle(int position) {
        return this.items.get(position).favoritesCategory.title;
    }

    public void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Positions outside 0 to size-1 are ignored, with no refresh.
     */
    public void setItem(int position, NavigationBarInfo info) {
        if(position > -1 && position < this.items.size()) {
            this.items.set(position, info);
            this.notifyDataSetChanged();
        }
    }

    public void addItem(NavigationBarInfo info) {
        this.items.add(info);
        this.notifyDataSetChanged();
    }

    public void setSelectListener(ValueCallback selectListener) {
        this.selectListener = selectListener ;
    }

    /**
     * The given position is stored as is, and the isSelected flags are taken from the infos
     * unchanged. The caller therefore has to pass flags that agree with selectedPosition.
     */
    public void setItems(List<NavigationBarInfo> infos, int selectedPosition) {
        this.selectedPosition = selectedPosition ;
        this.items.clear();
        this.items.addAll(infos);
        this.notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Uses an exact, case-sensitive comparison and returns the first match, or -1 when no title
     * matches or the list is empty.
     */
    public int indexOfTitle(String categoryName) {
        int index = -1 ;
        for (int i = 0; i < this.items.size(); i ++) {
            if(this.items.get(i).favoritesCategory.title.equals(categoryName)) {
                index = i ;
                break ;
            }
        }
        return index ;
    }

    public List<NavigationBarInfo> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed here; entries are read through getItems or getTitle.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView is reused as is. Its text, colors, background and click
            // listener are all set again below, so state from its previous row does not carry
            // over.
            convertView = this.inflater.inflate(R.layout.item_navbar, null);
        }
        final NavigationBarInfo info = this.items.get(position);
        TextView textView = ViewFinder.find(convertView, R.id.tvNavBarTitle);
        textView.setText(AppDataUtils.cleanString(info.favoritesCategory.title));
        int drawable;
        if(info.isSelected) {
            textView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            textView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.animate_color));
            drawable = R.drawable.bg_voice_navigition_item_selected;
        } else {
            textView.setTextColor(ContextCompat.getColor(this.context, R.color.txt_bar_default));
            drawable = R.drawable.bg_voice_navigation_item_default;
        }
        // The drawable replaces the plain background color set above for selected items.
        textView.setBackgroundResource(drawable);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NavigationBarAdapter.this.selectedPosition != position) {
                    info.isSelected = true;
                    NavigationBarInfo navigationBarInfo = NavigationBarAdapter.this.items.get(NavigationBarAdapter.this.selectedPosition) ;
                    navigationBarInfo.isSelected = false ;
                    NavigationBarAdapter.this.notifyDataSetChanged();
                    NavigationBarAdapter.this.selectedPosition = position ;
                    if(NavigationBarAdapter.this.selectListener != null) {
                        NavigationBarAdapter.this.selectListener.onValue(info.favoritesCategory.title, position);
                    }
                }
            }
        });
        return convertView;
    }
}
