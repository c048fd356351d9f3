package com.umeng.umzid;

import android.content.Context;

/**
 * Stand-in for Umeng's device-ID companion (umeng-asms, served by no registry). The ID service is
 * not rebuilt: init does nothing and there is no ID here. Umeng's common library finds this class
 * and calls it by reflection.
 */
public class ZIDManager {

    private static final ZIDManager INSTANCE = new ZIDManager();

    public static ZIDManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, IZIDCompletionCallback callback) {
    }

    /** No device ID is had here: the empty string, as Umeng's own default. */
    public String getZID(Context context) {
        return "";
    }
}
