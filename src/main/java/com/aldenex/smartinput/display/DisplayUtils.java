/*
 * Returns the screen size with its sides ordered to match the current rotation. getScreenSize asks
 * isLandscape whether the default display is turned 90 or 270 degrees, then swaps the width and
 * height that DensityUtil reports as needed.
 */
package com.aldenex.smartinput.display;

import android.view.Surface;
import android.view.WindowManager;

import app.util.DensityUtil;

import com.function.libs.beans.Size;

public class DisplayUtils {

    // Landscape puts the longer side first, portrait the shorter side.
    public static Size getScreenSize(WindowManager windowManager) {
        Size size = DensityUtil.getScreenSize(windowManager);

        int w;
        int h;
        int tmp;

        if (isLandscape(windowManager)) {
            w = size.height;
            h = size.width;

            // Equal sides also swap, which changes nothing. Example: a landscape reading of
            // 1080x2340 starts as w=2340, h=1080 and is returned unswapped.
            if (w <= h) {
                tmp = w;
                w = h;
                h = tmp;
            }
        } else {
            w = size.width;
            h = size.height;

            if (w >= h) {
                tmp = w;
                w = h;
                h = tmp;
            }
        }

        return new Size(w, h);
    }


    public static boolean isLandscape(WindowManager windowManager) {
        int rotation = windowManager.getDefaultDisplay().getRotation();
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }
}
