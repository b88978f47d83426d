/*
 * Writes an error line under the FeedbackSDK tag, made of the prefix, the exception itself and its
 * message, separated by commas.
 */
package com.talletia.feedback;

import android.util.Log;

public final class FeedbackLog {
	public FeedbackLog() 
	{
	}

	public static void logError(String prefix, Exception e) {
		Log.e("FeedbackSDK", new StringBuilder(String.valueOf(prefix)).append(", ").append(e).append(", ").append(e.getMessage()).toString());
	}
}
