/*
 * Activity that only calls the superclass onCreate and sets no layout of its own.
 */
package com.talletia.hub.view.activity;

import android.app.Activity;
import android.os.Bundle;

public class SyncAvatarActivity extends Activity{
	@Override 
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
	}
}
