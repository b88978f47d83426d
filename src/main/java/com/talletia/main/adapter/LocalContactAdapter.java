/*
 * Lists local contacts with name, avatar and a marker for contacts that have links. A
 * MessageSearchFilter is built over the initial list, with this adapter as its ListCallback, and
 * drives updates. onStart redraws, onLoaded swaps in the result list and onFinished invalidates
 * the list so it is drawn from the new data. getImageAdapter hands that filter to callers.
 */
package com.talletia.main.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.util.ListCallback;
import com.talletia.main.model.ContactEntry;
import com.talletia.main.view.tabs.MessageSearchFilter;

import java.util.ArrayList;
import java.util.List;

public final class LocalContactAdapter extends BaseAdapter implements ListCallback<ContactEntry>{

	private MessageSearchFilter contactListController;
	private List<ContactEntry> contacts = new ArrayList<>();
	private LayoutInflater inflater;
	/**
	 * Shared across getView calls; it only holds the holder of the row currently being bound.
	 */
	private LocalContactViewHolder holder = null;

	public LocalContactAdapter(List<ContactEntry> contacts, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.contacts = contacts;
		this.contactListController = new MessageSearchFilter(contacts, this);
	}

	@Override
	public final void onStart() {
		this.notifyDataSetChanged();
	}

	/**
	 * Only swaps the reference without notifying; onFinished is what invalidates the list.
	 */
	@Override
	public final void onLoaded(List<ContactEntry> result) {
		this.contacts = result;
	}

	@Override
	public final void onFinished() {
		this.notifyDataSetInvalidated();
	}

	public final MessageSearchFilter getImageAdapter() {
		return this.contactListController;
	}

	@Override
	public final int getCount() {
		return this.contacts.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.contacts.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new LocalContactViewHolder(this);
			convertView = inflater.inflate(R.layout.muti_bind_local_item, null);
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.friend_item);
			holder.name = (TextView) convertView
					.findViewById(R.id.muti_local_name);
			holder.bindIcon = (ImageView) convertView
					.findViewById(R.id.muti_bind_icon);
			holder.localIcon = (ImageView) convertView
					.findViewById(R.id.muti_local_icon);
			convertView.setTag(holder);
		} else {
			holder = (LocalContactViewHolder) convertView.getTag();
		}
		// Html.fromHtml renders any markup in displayName instead of showing it as text.
		holder.name.setText(Html.fromHtml(this.contacts.get(position).displayName));
		// An empty links list hides the bind icon and uses the local_match_but background.
		// Otherwise the icon shows and the row uses match_local_joined.
		if (this.contacts.get(position).links.isEmpty()) {
			holder.bindIcon.setVisibility(View.GONE);
			holder.itemLayout
					.setBackgroundResource(R.drawable.local_match_but);
		} else {
			holder.bindIcon.setVisibility(View.VISIBLE);
			holder.itemLayout
					.setBackgroundResource(R.drawable.match_local_joined);
		}
		// A contactId of 0 gets the placeholder picture; any other id is passed to the shared
		// contact photo loader.
		if (this.contacts.get(position).contactId == 0) {
			holder.localIcon.setImageResource(R.drawable.ic_contact_picture0);
		} else {
			ZteApp.contactPhotoLoader.loadPhoto(holder.localIcon,
					this.contacts.get(position).contactId);
		}
		return convertView;
	}
}
