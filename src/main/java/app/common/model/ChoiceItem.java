/*
 * Turns an array of option strings into unselected choice items in array order; an array holding
 * exactly one entry yields that single item already selected.
 */
package app.common.model;

import java.util.ArrayList;
import java.util.List;

//选项item
public class ChoiceItem {
    public String text;
    public boolean selected;

    //构造选项列表
    public static List<ChoiceItem> fromArray(String[] array) {
        List<ChoiceItem> list = new ArrayList<>();
        int count = array.length;
        for (int i = 0; i < count; i++) {
            String value = array[i];
            ChoiceItem item = new ChoiceItem();
            item.text = value;
            // For example {"A"} gives one selected item, while {"A","B"} gives two unselected
            // ones.
            if (count == 1) {
                item.selected = true;//仅有一项时默认选中
            }
            list.add(item);
        }
        return list;
    }
}
