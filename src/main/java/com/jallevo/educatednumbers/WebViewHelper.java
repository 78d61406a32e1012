/*
 * Loads into the root view's WebView the address AppUtils.baseUrl gives for url, with the language
 * code appended as the lang query, e.g. base + "/?lang=en".
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

public class WebViewHelper {

	public static void loadWebsite(Activity activity, View rootView, String url, String languageCode) {
		((WebView) rootView.findViewById(R.id.webView)).loadUrl(AppUtils.baseUrl(activity, url) + "/?lang=" + languageCode);
	}
}
