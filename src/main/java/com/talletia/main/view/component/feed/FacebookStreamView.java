/*
 * Builds and drives the Facebook notification list screen. createView inflates the layout and
 * wires the pull-to-refresh list; loadData then shows the empty view, reuses cached items or
 * starts a fetch; refresh runs a FacebookFetchTask with this object as its callback. Fetched
 * notifications land in feedItems, which FeedAdapter holds by reference, and onProgress switches
 * between list, loading and empty views and tells the adapter to redraw. createView must run
 * before loadData or any callback, since they all use the views it stores. Tapping a row opens a
 * profile, a post detail or an album depending on the notification's object type.
 */
package com.talletia.main.view.component.feed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.facebook.json.SnsNotification;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.Message2;
import com.talletia.main.model.StatusData;
import com.talletia.main.receiver.RemindUnreadReceiver;
import com.talletia.main.view.activity.PhotosGalleryActivity;
import com.talletia.main.view.activity.UserProfileActivity2;
import com.talletia.main.view.activity.ZteFacebookDetailActivity;
import com.talletia.main.view.component.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示facebook信息流的视图类
 * 
 *
 */
public final class FacebookStreamView implements AdapterView.OnItemClickListener, ResultCallback<Object> {

	/** The context. */
	private Context context;

	/** The status holder. */
	private StatusViewHolder statusHolder;

	/** The adapter. */
	private FeedAdapter adapter;

	/** The feed items. */
	private List<SnsNotification> feedItems = new ArrayList<SnsNotification>();

	/** The content layout. */
	private RelativeLayout contentLayout;

	/**
	 * 构造FacebookStreamView
	 * 
	 * @param context
	 *            the activity
	 */
	public FacebookStreamView(final Activity context) {
		this.context = context;
		// From here on the adapter and this view share this one list object, so it must be cleared
		// and refilled in place, never reassigned, or the adapter would keep drawing the old list.
		feedItems = new ArrayList<SnsNotification>();
		adapter = new FeedAdapter(context, feedItems);
		statusHolder = new StatusViewHolder(this);
		// The holders start empty; createView fills in their views later.
		statusHolder.listHolder = new ListViewHolder(this);
	}

	/**
	 * 刷新好友信息流
	 */
	final void refresh() {
		Message2 param = new Message2();
		// The user id comes from the Facebook sync settings and is read again on every refresh.
		param.id = ZteApp.getInstance().facebookSyncParamsManager.getUserId();
		// Both loadData and a pull-to-refresh gesture, through RefreshListener, end up here.
		new FacebookFetchTask(this).execute(param);
	}

	/**
	 * 显示视图，没有数据或有未读消息时重新获取
	 */
	public void loadData() {
		contentLayout.setVisibility(View.VISIBLE);
		// Any account of the Facebook sync type counts; with none, no fetch is made and only the
		// empty view shows.
		Account[] accounts = AccountManager.get(context).getAccountsByType(
				"com.talletia.android.sync.facebook");
		if (accounts.length == 0) {
			statusHolder.listHolder.listView.setVisibility(View.GONE);
			statusHolder.loadingView.setVisibility(View.GONE);
			statusHolder.emptyView.setVisibility(View.VISIBLE);
		} else if (!feedItems.isEmpty()
				&& RemindUnreadReceiver.getFourthTotal() <= 0) {
			// Cached items with an unread count of zero or less are reused: onProgress just shows
			// the list again without a new fetch.
			onProgress(0);
		} else {
			// Otherwise the cache is empty or there are unread items, so old items are dropped and
			// the loading view stays up until the fetch reports back.
			feedItems.clear();
			statusHolder.listHolder.listView.setVisibility(View.GONE);
			statusHolder.loadingView.setVisibility(View.VISIBLE);
			statusHolder.emptyView.setVisibility(View.GONE);
			refresh();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talletia.hub.view.letter.ResultCallback#onProgress(int)
	 */
	@Override
	public void onProgress(int requestCode) {
		// requestCode is ignored; the empty view shows exactly when feedItems has no entries,
		// whatever the outcome of the fetch.
		statusHolder.listHolder.listView.onRefreshComplete();
		statusHolder.listHolder.listView.setVisibility(View.VISIBLE);
		statusHolder.loadingView.setVisibility(View.GONE);
		if (feedItems.isEmpty()) {
			statusHolder.emptyView.setVisibility(View.VISIBLE);
		} else {
			statusHolder.emptyView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talletia.hub.view.letter.ResultCallback#onError(java.lang
	 * .Exception, int)
	 */
	@Override
	public void onError(Exception e, int requestCode) {
		// The list keeps whatever it held before; the refresh ends and the list or empty view is shown.
		onProgress(requestCode);
		Toast.makeText(context, R.string.getDataError, Toast.LENGTH_LONG).show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talletia.hub.view.letter.ResultCallback#onResult(java.
	 * lang.Object, int)
	 */
	@Override
	public void onResult(Object result, int requestCode) {
		// Cleared and refilled in place so the adapter sees the new items; result must be a
		// non-null List of SnsNotification. No views change here, they update on the next
		// onProgress.
		feedItems.clear();
		feedItems.addAll((List<SnsNotification>) result);
	}

	/**
	 * 创建视图
	 * 
	 * @return 创建好的视图对象
	 */
	public View createView() {
		View view = LayoutInflater.from(context).inflate(R.layout.status_list,
				null);
		// The same status_layout view serves as contentLayout and as the list holder's header
		// layout, and the list is looked up inside it.
		contentLayout = (RelativeLayout) view
				.findViewById(R.id.status_layout);
		statusHolder.loadingView = (LinearLayout) view
				.findViewById(R.id.content_loading);
		statusHolder.emptyView = (TextView) view
				.findViewById(R.id.empty);
		ListViewHolder listHolder = statusHolder.listHolder;
		listHolder.headerLayout = (RelativeLayout) view
				.findViewById(R.id.status_layout);
		listHolder.listView = (PullToRefreshListView) listHolder.headerLayout
				.findViewById(R.id.blogList);
		// A pull gesture calls back into refresh through RefreshListener; row taps arrive at
		// onItemClick.
		listHolder.listView.setOnRefreshListener(new RefreshListener(this));
		listHolder.listView.setOnItemClickListener(this);
		listHolder.listView.bindAdapter(adapter);
		return view;
	}

	/**
	 * to the facebook userProfile view.
	 * 
	 * @param id
	 *            the id of the user
	 */
	private void launchProfile(String id) {
		Intent intent = new Intent(context, UserProfileActivity2.class);
		intent.putExtra("accountType", "facebook");
		intent.putExtra("userId", id);
		// An empty name is passed, so the profile screen gets only the id to identify the user.
		intent.putExtra("userName", "");
		context.startActivity(intent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {

		// List position 0 is not a feed item, so positions are shifted by one: tapping position 3
		// reads feedItems.get(2).
		SnsNotification item = feedItems.get(position - 1);
		// A notification without an object type does nothing when tapped.
		if (TextUtils.isEmpty(item.objectType)) {
			return;
		}

		Intent intent;
		// A notification about the user's own id opens the profile screen whatever its type;
		// objectId must be non-null here.
		if (item.objectId.equals(ZteApp.facebookSyncParamsManager.getUserId())) {
			launchProfile(item.objectId);
		} else if (item.objectType.equals("user")) {
			launchProfile(item.objectId);
		} else if (item.objectType.equals("stream")
				|| item.objectType.equals("photo")) {
			// Posts and photos open the detail screen with only the id filled in and
			// needRequestContent set; the shared likes and actions lists on the application object
			// are reset before the screen starts.
			String messageID = item.objectId;
			intent = new Intent(context, ZteFacebookDetailActivity.class);
			intent.putExtra("needRequestContent", true);
			intent.putExtra("accountType", "facebook");
			Microblog mMicroblog = new Microblog();
			mMicroblog.id = messageID;
			intent.putExtra("weiboinfo", new StatusData(mMicroblog));
			ZteApp.getInstance().facebookLikes = new ArrayList<>();
			ZteApp.getInstance().actions = new ArrayList<>();
			context.startActivity(intent);
		} else if (item.objectType.equals("album")) {
			// Albums open the photo gallery; any other object type is ignored.
			String albumID = item.objectId;
			intent = new Intent(context, PhotosGalleryActivity.class);
			intent.putExtra("title", "album");
			intent.putExtra("id", albumID);
			intent.putExtra("type", "facebook");
			context.startActivity(intent);
		}
	}
}
