/*
 * Candidate strip of keyboard words, each with an optional annotation below it. words and
 * annotations are parallel lists read at the same position, and getCount follows words, so
 * annotations needs at least as many entries. The mode and upperCase settings change how every row
 * renders, and each setter refreshes the list at once. A tap hands the word TextView to the click
 * listener. A long press hands the annotation TextView to the long-click listener, but only in
 * pinyin or english mode.
 */
package com.aldenex.smartinput.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.util.ui.ViewFinder;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.config.KeyboardStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 拼音列表显示地适配器
 */
public class WordListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> words ;
    private List<String> annotations ;
    /**
     * Null until setMode is called, which makes showAnnotation false and hides the annotations.
     */
    private KeyboardStatus mode ;
    private View.OnClickListener itemClickListener ;
    private View.OnLongClickListener itemLongClickListener ;
    private boolean upperCase = false; //是否大写
    public WordListAdapter(Context context, List<String> words, List<String> annotations) {
        this.context = context ;
        this.words = new ArrayList<>(words);
        // Both lists are copied, so the caller's lists can change without affecting the strip.
        this.annotations = new ArrayList<>(annotations);
        this.inflater = LayoutInflater.from(context);
    }

    private boolean showAnnotation() {
        return mode == KeyboardStatus.pinyin || mode == KeyboardStatus.english;
    }

    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener ;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener ;
    }

    public void setMode(KeyboardStatus keyboardStatus) {
        this.mode = keyboardStatus;
        notifyDataSetChanged();
    }

    public void setUpperCase(boolean upperCase) {
        this.upperCase = upperCase ;
        notifyDataSetChanged();
    }

    public void setWords(String[] words) {
        this.words.clear();
        this.words.addAll(Arrays.asList(words));
        notifyDataSetChanged();
    }

    public boolean isUpperCase() {
        return upperCase;
    }

    public void setAnnotations(String[] annotations) {
        this.annotations.clear();
        this.annotations.addAll(Arrays.asList(annotations));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.words.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_suggest_word, null);
        }
        View itemView = convertView ;
        ConstraintLayout conItem = ViewFinder.find(itemView, R.id.conSuggestItem);
        final TextView tvWord = ViewFinder.find(itemView, R.id.tvSuggestWord);
        final TextView tvAnnotation = ViewFinder.find(itemView, R.id.tvSuggestWordAnn);
        String word = this.words.get(position) ;
        // Case is forced at display time only and the stored word is untouched, so toggling
        // upperCase just rebinds the rows.
        tvWord.setText(upperCase ? word.toUpperCase() : word.toLowerCase());
        tvAnnotation.setText(this.annotations.get(position));
        int visiable = showAnnotation() ? View.VISIBLE : View.GONE ;
        tvAnnotation.setVisibility(visiable);
        conItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null) {
                    // Passes tvWord rather than the row, so the listener can read the word's
                    // displayed, case-adjusted text from it.
                    itemClickListener.onClick(tvWord);
                }
            }
        });

        conItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // itemLongClickListener is called without a null check, so it has to be set before
                // a long press in pinyin or english mode. Returning showAnnotation() consumes the
                // press only in those modes.
                if(showAnnotation()) {
                    itemLongClickListener.onLongClick(tvAnnotation);
                }
                return showAnnotation() ;
            }
        });
        return convertView;
    }
}
