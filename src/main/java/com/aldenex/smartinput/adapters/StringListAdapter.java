/*
 * RecyclerView adapter over its own copy of a string list, showing each string in an
 * item_bullet_list row. Binding decodes strings that hold a literal backslash-u sequence with
 * CommonUtils.urlDecode, then drops newlines and trims. Taps report the stored string, not the
 * cleaned text, together with its position through KeyActionCallback.
 */
package com.aldenex.smartinput.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;
import app.util.common.view.SimpleViewHolder;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.callback.KeyActionCallback;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter<SimpleViewHolder> {

    private Context context;
    private KeyActionCallback clickListener;
    private List<String> items ;

    public StringListAdapter(Context context, List<String> list) {
        this.context = context ;
        // Copied, so later changes to the caller's list do not alter what the adapter shows.
        this.items = new ArrayList<>(list);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        final int adapterPosition = holder.getAdapterPosition();
        ConstraintLayout layout = (ConstraintLayout) holder.getView(R.id.bulletItem);
        TextView textView = (TextView) holder.getView(R.id.tvBulletTitle);
        String title = items.get(adapterPosition);
        // The Java literal is two characters, a backslash then u, so only text containing that
        // escape form is decoded.
        if(title.contains("\\u")) {
            title = CommonUtils.urlDecode(title);
        }
        title = title.replace("\n", "").trim();
        textView.setText(title);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    // Reads the raw entry again at click time, so the listener gets the stored
                    // string before decoding and trimming.
                    clickListener.onKeyAction(items.get(adapterPosition), adapterPosition);
                }
            }
        });
    }

    public void setOnItemClickListener(KeyActionCallback clickListener) {
        this.clickListener = clickListener ;
    }

    /**
     * Unlike replaceItems, this does not call notifyDataSetChanged() after changing the list.
     */
    public void addItems(List<String> list) {
        items.addAll(list);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout params from XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_bullet_list, null);
        return new SimpleViewHolder(view) ;
    }

    public void replaceItems(List<String> list) {
        items.clear();
        items.addAll(list);
        this.notifyDataSetChanged();
    }
}
