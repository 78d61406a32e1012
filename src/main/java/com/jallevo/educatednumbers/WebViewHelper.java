package com.jallevo.educatednumbers;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

public class WebViewHelper {

	// Loads the server's page in the language given into the layout's WebView.
	public static void loadWebsite(Activity activity, View rootView, String url, String languageCode) {
		((WebView) rootView.findViewById(R.id.webView)).loadUrl(AppUtils.baseUrl(activity, url) + "/?lang=" + languageCode);
	}
}
