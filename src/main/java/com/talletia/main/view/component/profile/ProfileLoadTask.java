package com.talletia.main.view.component.profile;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.Message2;
import com.talletia.main.mblog.source.SourceProvider;

/**
 * 加载管理资料的异步请求
 *
 *
 */
public final class ProfileLoadTask extends CallbackTask<Message2, Void, Object> {

	/** The editor. */
	private SourceProvider editor;

	/**
	 * Instantiates a new profile load task.
	 * 
	 * @param callback
	 *            the callback
	 * @param requestCode
	 *            the request code
	 * @param editor
	 *            the provider
	 */
	public ProfileLoadTask(final ResultCallback<Object> callback,
			final int requestCode, final SourceProvider editor) {
		super(callback, requestCode);
		this.editor = editor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talletia.hub.task.CallbackTask#runInBackground(java.lang.Object[])
	 */
	@Override
	protected Object runInBackground(final Message2... params)
			throws AdapterException {
		// Only the first Message2 is used; the profile it returns is stored as original under code
		// 1.
		Message2 param = ((Message2[]) params)[0];
		return editor.getUserByName(param);
	}
}
