package com.talletia.main.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.mblog.source.SourceRegistry;
import com.talletia.main.view.component.feed.FacebookStreamView;
import com.talletia.main.view.component.feed2.StatusListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The notice tab: statuses that mention the user, comments, direct messages and Facebook
 * notifications, one list at a time chosen by the four tabs at the top.
 */
public class NoticeFragment extends Fragment implements View.OnClickListener {

	StatusListView atList;
	StatusListView commentList;
	StatusListView messageList;
	FacebookStreamView notificationList;
	/**
	 * These lists are cleared and refilled in place, never replaced, so the references handed to
	 * the list views stay the same objects.
	 */
	private List<SourceProvider> atSources = new ArrayList<SourceProvider>();
	private List<SourceProvider> commentSources = new ArrayList<SourceProvider>();
	private List<SourceProvider> messageSources = new ArrayList<SourceProvider>();
	private TextView[] tabs;
	private View[] pages;
	/**
	 * currentTab indexes tabs and pages, from 0 to 3, and starts at 0, the mentions tab. It
	 * survives onDestroyView, so a rebuilt view reopens the same tab on resume.
	 */
	private int currentTab;

	/**
	 * Mentions come from every network but Facebook, which has its own notifications; comments
	 * from Sina and Qweibo; direct messages from Sina.
	 */
	private void loadSources() {
		atSources.clear();
		commentSources.clear();
		messageSources.clear();
		// One provider can land in several lists; a Sina account goes into all three.
		for (SourceProvider provider : SourceRegistry.getAvailableProviders()) {
			String type = provider.getServiceName();
			if (!"facebook".equals(type)) {
				atSources.add(provider);
			}
			if ("sina".equals(type) || "qweibo".equals(type)) {
				commentSources.add(provider);
			}
			if ("sina".equals(type)) {
				messageSources.add(provider);
			}
		}
	}

	private void showTab(int index) {
		currentTab = index;
		// tabs and pages are parallel arrays of four: tab i shows page i.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
			pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
		switch (index) {
		case 0:
			atList.updateData(atSources, null);
			break;
		case 1:
			commentList.updateData(commentSources, null);
			break;
		case 2:
			messageList.updateData(messageSources, null);
			break;
		// Index 3 is the Facebook notifications page, which loads itself rather than taking a
		// source list.
		default:
			notificationList.loadData();
			break;
		}
		// The list shown is read: each network clears its unread count of that list (mode 1 @me,
		// 2 comments, 3 direct messages, 4 notifications), off the main thread.
		new ReadMarker(index + 1).start();
	}

	/** Tells every account's network that the list of one mode has been read. */
	private static final class ReadMarker extends Thread {
		/**
		 * mode runs from 1 to 4, as showTab passes it.
		 */
		private final int mode;

		ReadMarker(int mode) {
			this.mode = mode;
		}

		@Override
		public void run() {
			// Each switch of tab starts a new thread, so several can run at once. A failure on one
			// network is logged and the others still run.
			for (SourceProvider provider : SourceRegistry.getAvailableProviders()) {
				try {
					provider.setRefreshMode(mode);
				} catch (AdapterException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			// Tab views are distinct, so at most one matches.
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A reply or comment sent from a comment row reloads the comments.
		if (resultCode == Activity.RESULT_OK && currentTab == 1) {
			commentList.updateData(commentSources, null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The lists are built with the view, since onDestroyView destroys them.
		loadSources();
		atList = new StatusListView(getActivity(), "at_list", atSources, null);
		atList.setFragment(this);
		commentList = new StatusListView(getActivity(), "comment_list", commentSources, null);
		commentList.setFragment(this);
		messageList = new StatusListView(getActivity(), "message_list", messageSources, null);
		messageList.setFragment(this);
		notificationList = new FacebookStreamView(getActivity());
		// With a null parent, the layout parameters of the layout's root are not applied.
		View view = inflater.inflate(R.layout.fragment_notice, null);
		FrameLayout content = (FrameLayout) view.findViewById(R.id.notice_content);
		pages = new View[] { atList.createView(), commentList.createView(),
				messageList.createView(), notificationList.createView() };
		for (View page : pages) {
			// -1 is MATCH_PARENT both ways. The four pages are stacked in one FrameLayout, and
			// showTab hides all but one.
			content.addView(page, new FrameLayout.LayoutParams(-1, -1));
		}
		tabs = new TextView[] { (TextView) view.findViewById(R.id.at_tab),
				(TextView) view.findViewById(R.id.comment_tab),
				(TextView) view.findViewById(R.id.message_tab),
				(TextView) view.findViewById(R.id.notification_tab) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onCreateView builds new lists each time, so the old ones are destroyed and dropped with
		// their view.
		atList.destroy();
		commentList.destroy();
		messageList.destroy();
		atList = null;
		commentList = null;
		messageList = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Accounts may have been added or removed on another tab.
		loadSources();
		// onResume runs after onCreateView, so tabs and pages exist here. Each resume reloads the
		// shown list and starts a ReadMarker.
		showTab(currentTab);
	}
}
