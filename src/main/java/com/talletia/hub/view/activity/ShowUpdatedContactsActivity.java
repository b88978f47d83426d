/*
 * Shows a list of updated contacts passed in as the "updatedContacts" serializable extra. The same
 * list object backs both the adapter and the item-click listener, so a tapped row's position
 * refers to the same entry in each.
 */
package com.talletia.hub.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.talletia.hub.R;

import java.util.ArrayList;

public class ShowUpdatedContactsActivity extends Activity {
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updated_contacts_activity);
		findViewById(R.id.back_btn).setOnClickListener(new ShowUpdatedContactsCloseListener(this));
		ArrayList updatedContacts = (ArrayList) getIntent()
				.getSerializableExtra("updatedContacts");
		UpdatedContactsAdapter adapter = new UpdatedContactsAdapter(this,updatedContacts);
		ListView listview = (ListView) findViewById(R.id.updated_contacts_list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new UpdatedContactItemClickListener(this,updatedContacts));
	}	
}
