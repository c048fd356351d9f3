/*
 * Parses a search response: paging data plus a file list decoded by
 * JsonFileInfo.getJsonFileInfoList in search mode, which keeps the VIP flags as the JSON gives
 * them.
 */
package com.aldenex.smartinput.beans;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultInfo {
    public String runTime;
    public String searchText;
    public int size;
    public int page;
    public int limit;
    public String filename;
    public List<JsonFileInfo> list;

    /**
     * Set only once every field, including the list step, has been read without the outer JSON
     * failing.
     */
    public boolean isSuccess;

    /**
     * The list starts empty, so a failed parse still returns a non-null list.
     */
    public SearchResultInfo() {
        list = new ArrayList<>();
    }

    public static SearchResultInfo getSearchResultInfo(Context context, String json) {
        SearchResultInfo searchResultInfo = new SearchResultInfo();

        try {
            JSONObject jsonObject = new JSONObject(json);
            searchResultInfo.runTime = jsonObject.optString("runTime");
            searchResultInfo.searchText = jsonObject.optString("searchText");
            searchResultInfo.size = jsonObject.optInt("size");
            searchResultInfo.page = jsonObject.optInt("page");
            searchResultInfo.limit = jsonObject.optInt("limit");
            searchResultInfo.filename = jsonObject.optString("filename");

            // The list is read back as text and parsed again. A missing or malformed list gives an
            // empty list while isSuccess still becomes true, because getJsonFileInfoList catches
            // its own JSONException.
            String listJson = jsonObject.optString("list");
            searchResultInfo.list = JsonFileInfo.getJsonFileInfoList(context, listJson, true);
            searchResultInfo.isSuccess = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return searchResultInfo;
    }

    @Override
    public String toString() {
        return "SearchResultInfo{" +
                "runTime='" + runTime + '\'' +
                ", searchText='" + searchText + '\'' +
                ", size=" + size +
                ", page=" + page +
                ", limit=" + limit +
                ", filename='" + filename + '\'' +
                '}';
    }
}
