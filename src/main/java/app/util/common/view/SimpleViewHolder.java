/*
 * Holds one RecyclerView row view. getView looks up a child by id with findViewById on every call
 * and caches nothing.
 */
package app.util.common.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 通用 ViewHolder
 */
public class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }
}
