/*
 * Builds one entry's page from fragment arguments set by newInstance, so the page can be rebuilt
 * after the fragment is recreated. onCreateView wraps the title, date and link, each HTML-escaped,
 * around the entry's content, which goes in as markup. It then loads the page with the link as
 * base URL. RssWebViewClient sets loading and calls showLoading and hideLoading, which do nothing
 * while no view exists.
 */
package com.mivorio.dev122823.app345147;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * One entry page: title, date, the entry's text and its link, in a WebView whose links leave
 * through RssWebViewClient. The loading indicator shows while a page loads.
 */
public final class RSSContentFragment extends Fragment {
    /** Set by RssWebViewClient while the WebView loads. */
    boolean loading;
    /**
     * Null before onCreateView and after onDestroyView, which showLoading and hideLoading check.
     */
    private View loadingView;

    /**
     * Arguments survive recreation, unlike constructor fields; these keys must match the ones read
     * in onCreateView.
     */
    static RSSContentFragment newInstance(String title, String link, String content, String relativeDate, long sourceId) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("link", link);
        args.putString("content", content);
        args.putString("relativeDate", relativeDate);
        args.putLong("sourceId", sourceId);
        RSSContentFragment fragment = new RSSContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rss_content_fragment, container, false);
        loadingView = view.findViewById(R.id.rss_loading);
        WebView webView = (WebView) view.findViewById(R.id.rss_webview);
        webView.setWebViewClient(new RssWebViewClient(this, (byte) 0));
        Bundle args = getArguments();
        String link = args.getString("link");
        String html = "<html><body><h2>" + TextUtils.htmlEncode(args.getString("title")) + "</h2>"
                + "<p><small>" + TextUtils.htmlEncode(args.getString("relativeDate")) + "</small></p>"
                + args.getString("content")
                + "<p><a href=\"" + TextUtils.htmlEncode(link) + "\">" + TextUtils.htmlEncode(link) + "</a></p></body></html>";
        // With the link as base URL, relative links and images in the content resolve against the
        // entry's page.
        webView.loadDataWithBaseURL(link, html, "text/html", "utf-8", null);
        // A load that began while the view was gone shows its indicator again on the new view.
        if (loading) {
            showLoading();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Dropped so the old view is neither touched nor kept once it is gone.
        loadingView = null;
        super.onDestroyView();
    }

    void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
