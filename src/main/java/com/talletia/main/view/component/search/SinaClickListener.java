/*
 * Click handler for the sina icon in the status composer. It shows a toast when no sina provider
 * is registered; otherwise it marks sina as the selected social target.
 */
package com.talletia.main.view.component.search;

import android.view.View;

import com.talletia.hub.R;
import com.talletia.main.mblog.source.SourceRegistry;

final class SinaClickListener implements View.OnClickListener {
	final StatusComposer holder;

	SinaClickListener(StatusComposer composer) {
		this.holder = composer;
	}

	@Override
	public final void onClick(View view) {
		if (!SourceRegistry.isProviderAvailable("sina")) {
			holder.showToast(R.string.no_the_account);
			return;
		}
		holder.setSocialSelected(holder.sinaIcon, R.drawable.icon_sina, "sina");
	}
}
