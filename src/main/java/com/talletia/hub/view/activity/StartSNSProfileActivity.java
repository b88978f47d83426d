/*
 * Opens a social profile from the intent's data URI. The account type is looked up from the URI,
 * and the matching UriHandler from SnsServiceMap is chosen. With no handler, an error toast is
 * shown; the activity finishes either way and shows no screen of its own.
 */
package com.talletia.hub.view.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.service.ContactManager;
import com.talletia.hub.service.UriHandler;

import java.util.HashMap;

public class StartSNSProfileActivity extends Activity{
	HashMap<String,UriHandler> profileHandlers = new SnsServiceMap(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri profileDataUri = getIntent().getData();
		String accountType = ContactManager.getTypeFromProfileDataUri(this, profileDataUri);
		UriHandler handler = profileHandlers.get(accountType);
		if(null!= handler){
			handler.handle(this, profileDataUri);
		}else{
			Toast.makeText(this, R.string.handleFileError, Toast.LENGTH_LONG).show();
		}
		finish();
	} 
}
