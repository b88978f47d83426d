/*
 * Checks a token in the background: it passes the first String to verifyToken on the microblog
 * service taken from the application singleton, and reports with token 4.
 */
package com.talletia.main.view.component.albums;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

public final class SinaAlbumTask extends CallbackTask<String, Void, Object> {

	private MicroblogService sinaAdapter;
	
	public SinaAlbumTask(ResultCallback<Object> callback) {
		
		super(callback, 4);
    	// The service is fetched once, when the task is built.
    	sinaAdapter = ZteApp.getInstance().getSinaAdapter();
	}

	@Override
	protected final Object runInBackground(String... pa) throws AdapterException {
		
		String param = ((String[]) pa)[0];
		return sinaAdapter.verifyToken(param);
	}
}
