/*
 * Runs as a CallbackTask whose constructor resolves a SourceProvider for the given account type
 * and whose background step returns fetchRaw on the first Bundle. If the provider lookup throws
 * AccountException, the exception is only printed.
 */
package com.talletia.main.view.component.albums;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.mblog.source.AccountException;
import com.talletia.main.mblog.source.AccountFactory;
import com.talletia.main.mblog.source.SourceProvider;

/**
 * Loads the album list (Tencent Weibo: the picture timeline) using the callback's default token.
 */
public final class AlbumTask extends CallbackTask<Bundle, Void, Object> {

	private SourceProvider query;
	
	public AlbumTask(ResultCallback<Object> callback, String accountType) {
		
		super(callback);
		try {
			// The provider is resolved once, on the thread that builds the task.
			query = AccountFactory.getProvider(accountType);
		} catch (AccountException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected final Object runInBackground(Bundle... args) throws AdapterException {
		Bundle[] bundles = (Bundle[]) args;
		// Only the first Bundle is read, so at least one must be passed to execute.
		return query.fetchRaw(bundles[0]);
	}
}
