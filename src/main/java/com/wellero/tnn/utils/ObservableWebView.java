package com.wellero.tnn.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that loads the pages it is sent to inside itself, reports its scrolling and keeps
 * its content a given distance below its top.
 */
public class ObservableWebView extends WebView {
    public interface OnScrollChangedCallback {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedCallback mOnScrollChangedCallback;
    private int mContentTopClearance;

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                applyContentTopClearance();
            }
        });
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mOnScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
        }
    }

    public void setContentTopClearance(int px) {
        mContentTopClearance = px;
        applyContentTopClearance();
    }

    // A page is laid out in CSS pixels, so the clearance is given to it in those.
    private void applyContentTopClearance() {
        float cssPx = mContentTopClearance / getResources().getDisplayMetrics().density;
        evaluateJavascript("document.body.style.paddingTop='" + cssPx + "px'", null);
    }
}
