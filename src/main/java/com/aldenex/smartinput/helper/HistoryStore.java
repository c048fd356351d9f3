package com.aldenex.smartinput.helper;

import android.content.Context;

import app.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HistoryStore {

    //最多30条数据
    private static int MAX_SIZE = 30;
    private static String SEPARATOR = "#@#";

    //添加一行历史
    public static void addHistory(Context context, String content) {
        String historyPath = getHistoryPath(context);
        List<String> list = getHistoryList(context);

        int count = 1;
        String history = "";
        // 添加 最近 历史
        for (int i = 0; i < list.size(); i++) {
            String item = list.get(i);

            if (!item.equals(content)) {
                history += item + SEPARATOR;
                count++;
            }

            if (count >= MAX_SIZE) {
                break;
            }
        }

        // Whole entries only: the separator in front keeps an entry that merely ends with the
        // content.
        String item = content + SEPARATOR;
        if ((SEPARATOR + history).contains(SEPARATOR + item)) {
            history = (SEPARATOR + history).replace(SEPARATOR + item, SEPARATOR).substring(SEPARATOR.length());
        }

        CommonUtils.writeTextFile(historyPath, item + history);
    }

    //历史列表
    public static List<String> getHistoryList(Context context) {
        List<String> list = new ArrayList<>();
        String text = CommonUtils.readFileText(getHistoryPath(context));
        if (text.contains(SEPARATOR)) {
            list = Arrays.asList(text.split(SEPARATOR));
        }
        return list;
    }

    //删除一行历史
    public static void removeHistory(Context context, String content) {
        String historyPath = getHistoryPath(context);
        // Whole entries only, as in addHistory.
        String history = SEPARATOR + CommonUtils.readFileText(historyPath);
        String item = SEPARATOR + content + SEPARATOR;
        if (history.contains(item)) {
            CommonUtils.writeTextFile(historyPath, history.replace(item, SEPARATOR).substring(SEPARATOR.length()));
        }
    }

    //清空所有历史列表
    public static void clearHistory(Context context) {
        new File(getHistoryPath(context)).delete();
    }

    //历史列表地址
    private static String getHistoryPath(Context context) {
        return context.getFilesDir() + "/history.db";
    }
}
