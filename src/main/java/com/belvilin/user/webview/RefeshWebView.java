/*
 * Adds no behaviour to WebView: its one two-argument constructor is the one layout inflation
 * calls, so the class can be built from XML.
 */
package com.belvilin.user.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView declared in layouts (the contract page); the screen that holds it sets it up.
 */
public class RefeshWebView extends WebView {

	public RefeshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
