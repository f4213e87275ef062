package com.wellero.tnn.utils;

import android.content.Context;
import android.util.AttributeSet;

/** The web view of an article page. */
public class VideoEnabledWebView extends ObservableWebView {
    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
