/*
 * Click handler that marks the weixin icon as the composer's selected social target, with no
 * provider check, unlike the sina listener.
 */
package com.talletia.main.view.component.search;

import android.view.View;

import com.talletia.hub.R;

final class WeixinClickListener implements View.OnClickListener {
	final StatusComposer holder;

	WeixinClickListener(StatusComposer composer) {
		this.holder = composer;
	}

	@Override
	public final void onClick(View view) {
		holder.setSocialSelected(holder.weixinIcon, R.drawable.icon_weixin,
				"weixin");
	}
}
