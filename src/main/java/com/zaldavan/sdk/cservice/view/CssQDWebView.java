/*
 * WebView that sets itself up on construction to run JavaScript, keep DOM storage, zoom, and fit
 * wide pages to the screen, with the cache bypassed. Every constructor chains to the
 * three-argument one, so init runs once for each instance.
 */
package com.zaldavan.sdk.cservice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.zaldavan.sdk.R;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.webview.QMUIWebView;

/**
 * 自定义的web界面
 */
public class CssQDWebView extends QMUIWebView {
    public CssQDWebView( Context context) {
        this(context, null);
    }
    public CssQDWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }
    public CssQDWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    @SuppressLint("SetJavaScriptEnabled")
    public void init(Context context) {

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // Pages load from the network instead of the cache. The fixed text zoom of 100 keeps page
        // text from scaling with the system font size.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //文字大小
        webSettings.setTextZoom(100);

        //兼容http https混合显示（重要）
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

    }
    @Override
    public int getExtraInsetTop(float density) {
        // Converts the top bar height from pixels to density-independent units. For example, 168
        // px at density 3 gives 56.
        return (int) (QMUIResHelper.getAttrDimen(getContext(), R.attr.qmui_topbar_height) / density);
    }

    /**
     * 在webview中执行js代码
     */
    public void exec(final String jsCode) {

        // The null callback discards any value the script returns.
        evaluateJavascript(jsCode, null);
    }

}
