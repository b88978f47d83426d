package com.talletia.main.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.talletia.hub.R;
import com.talletia.hub.application.ZteApp;
import com.talletia.main.model.MentionSpan;
import com.talletia.main.view.emoticon.EmoticonTextFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MentionHighlighter {
	
	private static Matcher mentionMatcher(CharSequence text) {
		// The pattern is compiled again on every call and matches greedily up to 20 characters:
		// "@abcdefghijklmnopqrstuvwxyz" yields "@abcdefghijklmnopqrst" and the rest stays plain
		// text.
		return Pattern.compile("@[\\d\u4e00-\u9fbb_\\-a-zA-Z]{1,20}").matcher(text);
	}
	
	private static int[] toRange(Matcher in) {
		final int[] range = new int[2];
		range[0] = in.start();
		range[1] = in.end();
		return range;
	}
	
	public static String stripInvalidMentions(String raw) {
		final StringBuffer buffer = new StringBuffer(raw);
		final Matcher mentions = mentionMatcher(raw);
		while(mentions.find()) {
			int[] atPosition = toRange(mentions);
			final Matcher dom = domainMatcher(buffer.subSequence(atPosition[1], buffer.length()));
			if(dom.find()) {
				continue;
			}
			buffer.delete(atPosition[0], atPosition[1]);
			// Offsets shift after a deletion, so the matcher restarts on the shortened text;
			// skipped domain matches are passed over again, and the loop ends because each
			// deletion shortens the buffer.
			mentions.reset(buffer.toString());
		}
		return buffer.toString();
	}
	
	private static Matcher domainMatcher(CharSequence text) {
		// Anchored at the start: matches a dot followed by a name ending in at least two letters,
		// such as ".com" or ".mail.example.org"; "." or ".c" alone do not match.
		return Pattern.compile("^\\.([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)*[a-zA-Z]{2,}").matcher(text);
	}
	
	public static List<String> extractMentions(String raw) {
		final List<String> mentions = new ArrayList<String>();
		final StringBuffer buffer = new StringBuffer(raw);
		final Matcher ats = mentionMatcher(raw);
		while(ats.find()) {
			final int[] atPosition = toRange(ats);
			//如果有 abc.com 这种类似域名的书写，将其忽略
			final Matcher dom = domainMatcher(buffer.subSequence(atPosition[1], buffer.length()));
			if(dom.find()) {
				continue;
			}
			//有效的at
			final String mention = buffer.subSequence(atPosition[0] + 1, atPosition[1]).toString();
			mentions.add(mention);
			buffer.delete(atPosition[0], atPosition[1]);
			ats.reset(buffer.toString());
		}
		return mentions;
	}
	
	private EmoticonTextFormatter textProcessor;
	
	private int highlightColor;
	
	public MentionHighlighter() {
		this.mentions = new ArrayList<String>();
		this.textProcessor = EmoticonTextFormatter.getInstance();
		this.highlightColor = ZteApp.getInstance().getApplicationContext()
				.getResources().getColor(R.color.at_username_color);
	}
	
	private List<String> mentions;
	
	//Android表情转义
	public Spannable highlight(String raw) {
		if(TextUtils.isEmpty(raw)) {
			return null;
		}
		final String flattened = Html.fromHtml(raw).toString();
		final CharSequence transformed = textProcessor.formatText(flattened);
		final SpannableString output = new SpannableString(transformed);
		
		final Matcher mentions = mentionMatcher(transformed);
		this.mentions.clear();
		while(mentions.find()) {
			final int[] atPosition = toRange(mentions);
			final Matcher dom = domainMatcher(transformed.subSequence(atPosition[1], transformed.length()));
			if(dom.find()) {
				continue;
			}
			//有效的at
			this.mentions.add(mentions.group());
			output.setSpan(new UnderlineSpan(), atPosition[0], atPosition[1], 
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			output.setSpan(new ForegroundColorSpan(this.highlightColor), 
					atPosition[0], atPosition[1], 
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return output;
	}
	
	/**
	 * Unlike highlight, raw is not passed through Html.fromHtml, so any markup stays in the text,
	 * and the color is looked up again for each mention.
	 */
	public Spannable highlightWithLinks(String raw, Context host, String entranceId) {
		if(TextUtils.isEmpty(raw)) {
			return null;
		}
		final CharSequence transformed = textProcessor.formatText(raw);
		final SpannableString output = new SpannableString(transformed);
		
		final Matcher mentions = mentionMatcher(transformed);
		this.mentions.clear();
		while(mentions.find()) {
			final int[] atPosition = toRange(mentions);
			final Matcher dom = domainMatcher(transformed.subSequence(atPosition[1], transformed.length()));
			if(dom.find()) {
				continue;
			}
			//有效的at
			this.mentions.add(mentions.group());
			// The span receives the name without its @, plus the host and entrance id given to
			// this call.
			output.setSpan(new MentionSpan(mentions.group().substring(1), host, entranceId), atPosition[0], atPosition[1], 
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			output.setSpan(new ForegroundColorSpan(ZteApp.getInstance().getApplicationContext()
							.getResources().getColor(R.color.at_username_color)),
					atPosition[0], atPosition[1], 
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return output;
	}
}
