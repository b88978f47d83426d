package com.talletia.hub.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.talletia.hub.adapter.data.RemindUnreadCount;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.mblog.source.SourceRegistry;

import java.util.ArrayList;
import java.util.List;

public class RemindUnreadService extends IntentService {
	private boolean running = true;
	private SourceRegistry remindManager;
	private ArrayList<RemindUnreadCount> unreadCounts;

	public RemindUnreadService() {
		super("UnreadRemind");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		remindManager = new SourceRegistry();
		unreadCounts = new ArrayList<RemindUnreadCount>(4);
		for (int i = 0; i < 4; ++i)
			unreadCounts.add(null);

		while (running) {
			try {
				List<SourceProvider> providers = remindManager
						.getAvailableProviders();
				for (SourceProvider prv : providers) {
					RemindUnreadCount count = prv.getUnreadCount();
					unreadCounts.set(prv.getSyncType(), count);
					Log.d("hub", "type:" + prv.getServiceName() + ";count:" + count.getCount());
				}
				if (!providers.isEmpty()) {
					Intent remindIntent = new Intent();
					remindIntent
							.setAction("com.talletia.main.receiver.RemindUnreadReceiver");
					remindIntent.putParcelableArrayListExtra("value",
							unreadCounts);
					sendBroadcast(remindIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			synchronized (this) {
				try {
					long interval;
					switch (SessionPreferences
							.getNewMsgNotifySetting(this)) {
					case 0:
						interval = 0;
						break;
					case 1:
						interval = 30000;
						break;
					case 2:
						interval = 120000;
						break;
					case 3:
						interval = 300000;
						break;
					default:
						interval = 120000;
						break;
					}
					wait(interval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

}
