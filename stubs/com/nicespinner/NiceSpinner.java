package com.nicespinner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the repackaged spinner library (own code): shows the selected item; a tap opens a
 * drop-down list of at most "item nums" rows, and a pick there selects it and tells the listener.
 * Selecting from code tells no listener.
 */
public class NiceSpinner extends TextView {
    private final List<String> items = new ArrayList<>();
    private int selectedIndex;
    private int itemNums;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    public void setDataSource(List<String> dataSource) {
        items.clear();
        items.addAll(dataSource);
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
            setText(items.get(index));
        }
    }

    public void setSelectedIndex(String item) {
        setSelectedIndex(items.indexOf(item));
    }

    /** The number of rows the drop-down shows before it scrolls. */
    public void setItemNums(int itemNums) {
        this.itemNums = itemNums;
    }

    public Object getSelectedItem() {
        return items.isEmpty() ? null : items.get(selectedIndex);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    private void showDropDown() {
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        if (itemNums > 0 && items.size() > itemNums) {
            TypedValue rowHeight = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.listPreferredItemHeightSmall, rowHeight, true);
            popup.setHeight(itemNums * (int) rowHeight.getDimension(getResources().getDisplayMetrics()));
        }
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                setSelectedIndex(position);
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
        popup.show();
    }
}
