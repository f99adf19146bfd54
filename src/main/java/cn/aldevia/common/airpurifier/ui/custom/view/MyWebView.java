/*
 * Configures the WebView once in its constructor. It turns on JavaScript and DOM storage and sets
 * a default WebViewClient so navigation loads here. It also sets a chrome client that forwards
 * each received page title to the listener given to setListener.
 */
package cn.aldevia.common.airpurifier.ui.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView for the app's web pages: scripts on, links open inside the view, and each page title
 * goes to the listener.
 */
public class MyWebView extends WebView {
    /**
     * May be null; titles that arrive before a listener is set are not kept or replayed.
     */
    private WebTitleChangeListener listener;

    public MyWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The field is read at each title, so the listener can be replaced or cleared
                // while a page is loading.
                if (listener != null) {
                    listener.onWebTitleChange(title);
                }
            }
        });
    }

    public void setListener(WebTitleChangeListener listener) {
        this.listener = listener;
    }

    public interface WebTitleChangeListener {
        void onWebTitleChange(String title);
    }
}
