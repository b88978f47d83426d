/*
 * Turns plain message text into styled text with inline emoticon images. It escapes HTML, lets the
 * Sina set and then the QWeibo set put img tags in place of emoticon names, and parses the result
 * with an image getter that loads each drawable by id. One shared instance holds both sets and the
 * image size.
 */
package com.talletia.main.view.emoticon;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.talletia.hub.R;
import com.talletia.hub.application.ZteApp;

public final class EmoticonTextFormatter {
	
	/**
	 * Built when the class loads; the constructor reads resources through ZteApp.getInstance(), so
	 * that must already return a context by then.
	 */
	private static final EmoticonTextFormatter instance = new EmoticonTextFormatter();

	Context context = ZteApp.getInstance();
	private Html.ImageGetter imageGetter = new EmoticonImageGetter(this);
	private SinaEmoticonSet sinaSet = SinaEmoticonSet.getInstance();
	private QWeiboEmoticonSet qweiboSet = QWeiboEmoticonSet.getInstance();
	
	/**
	 * Pixel size from the emotion_text_size dimension, cut to int; the image getter uses it for
	 * width and height.
	 */
	int textSize;
	
	public static EmoticonTextFormatter getInstance() {
		return instance;
	}
	
	private EmoticonTextFormatter() {
		textSize = (int)context.getResources().getDimension(R.dimen.emotion_text_size);
	}
	
	/**
	 * Escapes the text for HTML and replaces emoticon codes with inline images.
	 * 
	 * @param orgText	the original text
	 * @return the formatted text, or null if the text is empty
	 */
	public final CharSequence formatText(String orgText) {
		CharSequence result = null;
		if(!TextUtils.isEmpty(orgText)) {
			// Escapes & first so the &gt; and &lt; added next are not escaped again: "a<b & c"
			// becomes "a&lt;b &amp; c".
			String escaped = orgText.replaceAll("&", "&amp;").replaceAll(">", "&gt;").replaceAll("<", "&lt;");
			String sinaFormatted = sinaSet.format(escaped);
			// Sina formatting runs first, and its output is what the QWeibo set scans.
			result = Html.fromHtml(qweiboSet.format(sinaFormatted), imageGetter, null);

			if(result == null) {
				result = escaped;
			}
		}
		return result;
	}

	public final EmoticonSet getQWeiboSet() {
		return qweiboSet;
	}

	public final EmoticonSet getSinaSet() {
		return sinaSet;
	}
	
}
