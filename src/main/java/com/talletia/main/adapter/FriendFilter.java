/*
 * Filters a FriendListAdapter by name prefix: an item matches when any space-separated word of its
 * name starts with the constraint, ignoring case. The first run copies the adapter's items into
 * owner.filtered, which is the source for every later query, and publishResults writes the
 * matching list back into owner.items.
 */
package com.talletia.main.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

final class FriendFilter extends Filter {
	final FriendListAdapter owner;
	FriendFilter(FriendListAdapter owner){
		this.owner = owner;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		if (owner.filtered == null) {
			owner.filtered = new ArrayList<Nameable>(owner.items);
		}
		// A null or empty constraint returns the whole snapshot; for example "jo" keeps "Mary
		// Jones" but drops "Majo".
		if (constraint != null && constraint.length() != 0) {
			constraint = constraint.toString().toLowerCase();
			int count = owner.filtered.size();
			List<Nameable> items = new ArrayList<Nameable>(count);
			for (Nameable item : owner.filtered) {
				boolean forThisColumn = false;
				String[] phrases = item.getName().split(" ");
				for (String s : phrases) {
					if (s.toLowerCase().startsWith(constraint.toString())) {
						forThisColumn = true;
						break;
					}
				}
				if (forThisColumn) {
					items.add(item);
				}

			}
			results.values = items;
			results.count = items.size();
		} else {
			results.values = owner.filtered;
			results.count = owner.filtered.size();
		}
		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		owner.items = (List<Nameable>) results.values;
		if (results.count > 0) {
			owner.notifyDataSetChanged();
		} else {
			owner.notifyDataSetInvalidated();
		}
	}

}
