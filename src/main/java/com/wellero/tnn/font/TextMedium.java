/*
 * Only the two-argument constructor used by layout inflation exists, and its typeface call after
 * super replaces any typeface set through XML attributes.
 */
package com.wellero.tnn.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/** Text in the platform's medium sans-serif. */
public class TextMedium extends TextView {
    public TextMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
