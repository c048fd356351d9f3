package app.common.ui;

import app.util.DensityUtil;

/**
 * Another name of {@link DensityUtil} (getScreenSize, dpToPx, dp2px) that some screens use.
 */
public class ScreenUtils extends DensityUtil {
}
