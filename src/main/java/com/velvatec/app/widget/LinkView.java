/*
 * Turns web addresses in the view's current text into clickable links: parseLinkText adds URL
 * spans and sets LinkMovementMethod so taps reach them, and text set afterwards needs another
 * call.
 */
package com.velvatec.app.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文本中的链接可以点击的TextView
 */
public class LinkView extends TextView {

	public LinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void parseLinkText() {
		Linkify.addLinks(this, Linkify.WEB_URLS);
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
