package com.wellatec.pudding.util;

import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * Dims an icon for a user without live data, and restores it.
 */
public class ThemeUtils {

    /** 60% brightness, the same as the white_60 text beside the icon. */
    private static final int DARK_FILTER = 0x66000000;

    public static void setViewNormal2Dark(ImageView view) {
        view.setColorFilter(DARK_FILTER, PorterDuff.Mode.SRC_ATOP);
    }

    public static void setViewDark2Normal(ImageView view) {
        view.clearColorFilter();
    }
}
