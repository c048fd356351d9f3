/*
 * Reports the index of the item that was selected.
 */
package app.core.util.listener;

/**
 * 列表选中位置回调
 */
public interface OnIndexSelectedListener {
    void onSelected(int position);
}
