/*
 * Shares the task shape of AlbumTask, but its background step returns getPhotos for the first
 * Bundle. The token passed to super lets the shared callback tell this result apart. An
 * AccountException during provider lookup is only printed.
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
 * Loads the photos of one album with callback token 1.
 */
public final class PrimaryAlbumTask extends CallbackTask<Bundle, Void, Object> {

	private SourceProvider query;
	
	public PrimaryAlbumTask(ResultCallback<Object> callback, String accountType) {
		
		super(callback, 1);
		try {
			query = AccountFactory.getProvider(accountType);
		} catch (AccountException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected final Object runInBackground(Bundle... args) throws AdapterException {
		Bundle[] bundles = (Bundle[]) args;
		// Only the first Bundle is used, so at least one is required.
		return query.getPhotos(bundles[0]);
	}
}
