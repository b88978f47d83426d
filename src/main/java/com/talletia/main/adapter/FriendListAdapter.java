/*
 * Base for friend lists whose rows are any Nameable: it holds the items, inflates each row from
 * one fixed layout and leaves filling the row to the subclass's bindItem. The click listener, when
 * set, goes on every row, and getFilter hands out one lazily created FriendFilter that replaces
 * items with its results.
 */
package com.talletia.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.talletia.hub.R;

import java.util.ArrayList;
import java.util.List;

public abstract class FriendListAdapter extends BaseAdapter implements Filterable{

	List<Nameable> items;
	/**
	 * Set by FriendFilter on its first run and used from then on as the list it filters from.
	 */
	List<? extends Nameable> filtered;
	private LayoutInflater inflater;
	private View.OnClickListener clickListener;
	private int itemLayoutRes;
	private Filter filter;
	
	protected abstract void bindItem(int position, View itemView);
	
	public final void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	/**
	 * Copies into the current items list instead of replacing it, so after a filter has run it
	 * refills whichever list the filter last published.
	 */
	public final void setItems(List<? extends Nameable> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	public final List<Nameable> getItems(){
		return items;
	}
	
	public FriendListAdapter(Context c) {
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList<Nameable>();
		itemLayoutRes = R.layout.my_friends_item;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Filter getFilter() {
		if(filter == null) {
			filter = new FriendFilter(this);
		}
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(itemLayoutRes , null, false);
		}
		bindItem(position, convertView);
		if(clickListener != null){
			convertView.setOnClickListener(clickListener);
		}
		
		return convertView;
	}

}
