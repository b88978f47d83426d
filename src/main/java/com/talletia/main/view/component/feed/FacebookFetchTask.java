/*
 * Fetches Facebook notifications for the user id carried in a Message2 and returns them as an
 * Object to the ResultCallback given at construction, which is how FacebookStreamView loads its
 * feed.
 */
package com.talletia.main.view.component.feed;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.Message2;

/**
 * 获取facebook信息的Task
 * 
 *
 */
public final class FacebookFetchTask extends CallbackTask<Message2, Void, Object> {

	/**
	 * 构造Task
	 * 
	 * @param callback
	 *            the callback
	 */
	public FacebookFetchTask(final ResultCallback<Object> callback) {
		super(callback);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talletia.hub.task.CallbackTask#runInBackground(java.lang.Object[])
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Object runInBackground(final Message2... params)
			throws AdapterException {
		// Only the first parameter is read, and the Facebook adapter is looked up through the
		// application singleton on every run.
		Message2 param = ((Message2[]) params)[0];
		return ZteApp.getInstance().getFacebookAdapter().getNotifications(param);
	}
}
