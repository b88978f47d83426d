/*
 * Caches one message row's date, text, time line, bubble layout and avatar, read back from the
 * view tag when the row is reused.
 */
package com.talletia.main.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class SmsViewHolder {
	public TextView date;
	public TextView body;
	public TextView timeLine;
	public RelativeLayout messageLayout;
	public ImageView senderIcon;
	final SmsMessageAdapter adapter;

	public SmsViewHolder(SmsMessageAdapter adapter) {
		this.adapter=adapter;
	}

}
