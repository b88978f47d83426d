/*
 * Keeps the unread-count list from the newest broadcast in a static field, which the static
 * hasUnread and getFourthTotal read, and wakes the handler the main screen registers by sending it
 * message 1. The screen must call setMainHandler to get the wake-ups and clearMainHandler to stop
 * them. Each broadcast replaces the whole list rather than merging into it.
 */
package com.talletia.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.RemindUnreadCount;
import com.talletia.hub.util.MiscUtils;
import com.talletia.main.view.activity.MainFragmentActivity;

import java.util.ArrayList;

/**
 * Receives the unread counts broadcast by RemindUnreadService, tells the main screen and posts
 * the unread notification (id 8).
 */
public final class RemindUnreadReceiver extends BroadcastReceiver {
	private static Handler mainHandler;
	private static ArrayList<RemindUnreadCount> unreadCounts;

	public static void setMainHandler(Handler handler) {
		mainHandler = handler;
	}

	public static void clearMainHandler() {
		mainHandler = null;
	}

	public static boolean hasUnread() {
		// The field is read once into a local, so a broadcast that replaces the list mid-loop
		// cannot change the list being scanned.
		ArrayList<RemindUnreadCount> counts = unreadCounts;
		if (counts == null) {
			return false;
		}
		for (RemindUnreadCount count : counts) {
			if (count != null && count.getCount() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The total of the fourth entry of the broadcast list, 0 when there is none.
	 */
	public static int getFourthTotal() {
		ArrayList<RemindUnreadCount> counts = unreadCounts;
		if (counts == null || counts.size() < 4 || counts.get(3) == null) {
			return 0;
		}
		return counts.get(3).getCount();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ArrayList<RemindUnreadCount> counts = intent.getParcelableArrayListExtra("value");
		// A broadcast without the "value" extra leaves null here, so hasUnread and getFourthTotal
		// then give false and 0.
		unreadCounts = counts;

		Handler handler = mainHandler;
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
		// The notification is posted only if some entry is above zero; for counts 0, 0, 2 it is
		// posted, and for all zeros it is not.
		if (hasUnread()) {
			Intent notifyIntent = new Intent(context, MainFragmentActivity.class);
			notifyIntent.putExtra("unread", true);
			MiscUtils.showNotification(context, context.getString(R.string.new_unread_message_text),
					notifyIntent, 8, context.getString(R.string.app_name));
		}
	}
}
