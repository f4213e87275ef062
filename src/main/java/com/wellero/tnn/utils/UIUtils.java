/*
 * Resolves the current theme's actionBarSize attribute to pixels, falling back to 0 when the theme
 * does not define it; the TypedArray is recycled once read.
 */
package com.wellero.tnn.utils;

import android.content.Context;
import android.content.res.TypedArray;

public class UIUtils {
    /** The theme's action bar height in pixels. */
    public static int calculateActionBarSize(Context context) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int size = attributes.getDimensionPixelSize(0, 0);
        attributes.recycle();
        return size;
    }
}
