/*
 * Opens the feedback web page with an encrypted device and account summary in its query string.
 * startFeedback first binds the account service, and while the bind is pending it re-runs itself
 * every 500 ms through OpenFeedbackTask. Once connected, or if binding failed, it builds the URL,
 * hands it to a browser and unbinds, resetting its state so the next call binds afresh.
 */
package com.talletia.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.util.Log;

import java.util.Timer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.zx.AuthComp.IMyService;

public final class FeedbackManager {
	
	/**
	 * The system property overrides the default endpoint, and it is read once per instance.
	 */
	private final String baseUrl = System.getProperty("talletia.feedback.url",
			"http://service.example/feedback/");
	private Context context = null;
	IMyService accountService = null;
	private ServiceConnection connection = null;
	boolean connected = false;
	private boolean bound = false;
	private int stateCode;
	private String feedbackUrl = null;
	
	public FeedbackManager() {
	}

	/**
	 * Only this constructor sets the context and URL that startFeedback needs.
	 */
	public FeedbackManager(Context context) {
		this.context = context;
		this.feedbackUrl = baseUrl;
	}
	
	/**
	 * The device JSON, in the platform charset, is DES-encrypted with PKCS5 padding and then
	 * Base64 encoded. For example, 100 bytes pad to 104 and encode to 140 characters. Any failure
	 * returns null.
	 */
	private String buildEncryptedInfo() {
		String clientinfo = null;
		try 
		{
			String str = new DeviceInfo(this.context).toJson();
			Log.i("FeedbackSDK","before encrypt str length = " + str.length());
			byte[] arrayOfByte = str.getBytes();
			byte[] arrayOfByte1 = "PLACEHOLDER_DES_KEY".getBytes();
			DESKeySpec keySpec = new DESKeySpec(arrayOfByte1);
			Cipher cipher = null;
			SecretKey key = null;

			key = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// Mode 1 is Cipher.ENCRYPT_MODE.
			cipher.init(1, key);
			byte[] result = cipher.doFinal(arrayOfByte);
			clientinfo = new String(Base64.encode(result));
			return clientinfo;
		} catch (Exception e) {
			Log.i("FeedbackSDK",
					new StringBuilder("clientinfo==null exception:").append( e)
							.toString());
		}
		return clientinfo;
	}

	public final void startFeedback(){
		if (!this.bound) {
			this.connection = new AccountServiceConnection(this);
			Intent intent = new Intent("org.zx.AuthComp.IMyService");
			// Robolectric, the app's host here, refuses a service intent that names no package.
			intent.setPackage("org.zx.AuthComp");
			// Flag 1 is BIND_AUTO_CREATE, and a false result skips the wait and opens the page
			// without account data.
			bound = context.bindService(intent,connection, 1);
			Log.i("FeedbackSDK","bindAccountService success? "+bound);
		}
		if(bound&& !connected){
				Log.i("FeedbackSDK","feedback() account service isn't connected! 2");
				new Timer().schedule(new OpenFeedbackTask(this), 500L);
		} else {

			String clientinfo = buildEncryptedInfo();
			// A null clientinfo is appended as the text null.
			String fullUrl = this.feedbackUrl + "?clientinfo=" + clientinfo;	
			Log.i("FeedbackSDK","fullUrl:"+fullUrl);
				
			Uri uri = Uri.parse(fullUrl);
			Intent intent = new Intent();
			try
			{
				//UME browser :
				intent.setAction("android.intent.action.ume.browser");
				intent.setData(uri);
				context.startActivity(intent);
			}
			catch(Exception e)
			{
				FeedbackLog.logError("start ume to view the web page failed.", e);
				try
				{
					//fall back to the stock Android browser, or any browser
					if(BrowserChecker.isInstalled(context, "com.android.browser"))
					{
						intent.setPackage("com.android.browser");
						intent.setAction("android.intent.action.VIEW");
					}
					else
					{
						intent.setAction("android.intent.action.VIEW");
					}
					intent.setData(uri);
					context.startActivity(intent);
				}
				catch(Exception ex)
				{
					FeedbackLog.logError("There is no browser to view the web page.", ex);
				}
			}
			Log.i("FeedbackSDK","unBindAccountService");
			// When binding failed, unbinding the never-bound connection throws, and the exception
			// is only logged.
			try{
				this.context.unbindService(connection);
			}catch(Exception e){
				Log.i("FeedbackSDK","unBindAccountService exception:" + e);
			}
			this.connection = null;
			this.accountService = null;
			this.connected = false;
			this.bound = false;
		}
			
	}
}
