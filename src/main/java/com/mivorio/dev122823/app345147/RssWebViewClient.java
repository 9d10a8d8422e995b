package com.mivorio.dev122823.app345147;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class RssWebViewClient extends WebViewClient {
    final RSSContentFragment fragment;

    private RssWebViewClient(RSSContentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The byte parameter is ignored; both constructors only store the fragment.
     */
    RssWebViewClient(RSSContentFragment fragment, byte paramByte) {
        this(fragment);
    }

    @Override
    public final void onPageFinished(WebView webView, String paramString) {
        this.fragment.loading = false;
        this.fragment.hideLoading();
    }

    @Override
    public final void onPageStarted(WebView webView, String paramString, Bitmap paramBitmap) {
        this.fragment.loading = true;
        this.fragment.showLoading();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if(url.startsWith("tel:")) {
            try {
                Intent event = new Intent("android.intent.action.DIAL", Uri.parse(url));
                this.fragment.startActivity(event);
            } catch (Exception ignored) {
                webView.loadUrl(url);
            }
        } else if(!url.startsWith("mailto:") && !url.startsWith("geo:") && !url.startsWith("market://")) {
            WebView.HitTestResult testResult = webView.getHitTestResult();
            // Type 0 is UNKNOWN_TYPE. A null result or that type counts as no tapped link, and the
            // URL then loads in the WebView.
            boolean clicked_a_link = testResult != null && testResult.getType() != 0?true:false;
            if(clicked_a_link) {
                try {
                    // Asset URLs always load in place and are never handed to a browser.
                    if(URLUtil.isAssetUrl(url)) {
                        webView.loadUrl(url);
                    } else {
                        try {
                            StoreUtils.openInBrowser(webView.getContext(), url);
                        } catch (ActivityNotFoundException e) {
                            webView.loadUrl(url);
                        }
                    }
                } catch (Exception e) {
                    webView.loadUrl(url);
                }
            } else {
                webView.loadUrl(url);
            }
        } else {
            try {
                Intent event2 = new Intent("android.intent.action.VIEW", Uri.parse(url));
                this.fragment.startActivity(event2);
            } catch (Exception e) {
                webView.loadUrl(url);
            }
        }
        // Returns true on every path, so the WebView never loads the URL on its own; in-place
        // loads happen only through the explicit loadUrl calls.
        return true;
    }
}
