/*
 * Adds a full-size WebView to the base layout and loads the url argument.
 */
package com.velsarel.discoverwisconsin.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Shows the page at the argument url.
 */
public class PrivacyFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view is cast to ViewGroup below, so the layout's root must be one.
        WebView webView = new WebView(requireContext());
        ((ViewGroup) view).addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // requireArguments throws if the fragment was created without arguments.
        webView.loadUrl(requireArguments().getString("url"));
    }
}
