/*
 * Turns statement files into category entries, one per file, with the file name as title, the
 * absolute path and the last-modified time.
 */
package com.aldenex.smartinput.beans;

import app.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StatementCategory {
    public String title;
    public String filePath;
    public String addTime;
    public boolean isCustomize;

    public boolean isSelect;

    public StatementCategory() {
    }

    public StatementCategory(String title, String filePath, String addTime, boolean isCustomize) {
        this.title = title;
        this.filePath = filePath;
        this.addTime = addTime;
        this.isCustomize = isCustomize;
    }

    /**
     * Null or empty input gives an empty list. Only the entry at selectPosition is selected, and
     * isCustomize is left false. The time comes from File.lastModified, which is 0 for a missing
     * file.
     */
    public static List<StatementCategory> getStatementCategoryList(List<File> fileList, int selectPosition) {
        List<StatementCategory> list = new ArrayList<>();
        if (fileList == null || fileList.size() == 0) {
            return list;
        }

        for (int i = 0; i < fileList.size(); i++) {
            File file = fileList.get(i);
            StatementCategory category = new StatementCategory();
            category.isSelect = (i == selectPosition);

            category.title = file.getName();

            category.addTime = CommonUtils.formatTimestamp(file.lastModified(), "yyyy-MM-dd HH:mm:ss");

            category.filePath = file.getAbsolutePath();
            list.add(category);
        }
        return list;
    }
}
