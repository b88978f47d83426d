/*
 * Implements RequestHandler by ignoring the function name, HTTP method and parameters and
 * returning readQweiboToken's result. That method reads the shared client from ZteApp and returns
 * an empty string.
 */
package com.talletia.hub.adapter.mblog.Qweibo;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.RequestHandler;
import com.talletia.hub.adapter.mblog.Qweibo.android.QweiboClient;
import com.talletia.hub.application.ZteApp;

public final class QweiboFetcher implements RequestHandler {

	@Override
	public String execute(String functionName, String httpMethod,
			Object parameterObj) throws AdapterException {

		return readQweiboToken();
	}

	private static String readQweiboToken() throws AdapterException {
		try {
			QweiboClient tokenClient = ZteApp.mQweibo;

			return "";
		} catch (Exception e) {
			e.printStackTrace();
			// Prints the stack trace and wraps any failure in AdapterException with code -1.
			throw new AdapterException(e, -1);
		}
	}
}
