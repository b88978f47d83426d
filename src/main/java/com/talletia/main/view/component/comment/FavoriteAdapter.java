/*
 * A comment adapter that also puts a favourite toggle icon to the left of each item's time text.
 */
package com.talletia.main.view.component.comment;

import android.content.Context;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.Microblog;

import java.util.List;

public final class FavoriteAdapter extends CommentAdapter {

	public FavoriteAdapter(Context context, List<Microblog> items) {
		super(context, items);
	}

	@Override
	protected final void bindTime(CommentHolder holder, Microblog item) {
		super.bindTime(holder, item);
        // Verified items get the unfavourite selector and the rest the favourite one; the
        // superclass's time binding runs first.
        int resId = item.verified ? R.drawable.toolbar_unfav_selector : R.drawable.toolbar_fav_selector;
        
        holder.time.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}
}
