/*
 * Shows one user's status list, or that user's favourites, inside a profile screen; the
 * "statusType" extra selects which. onCreate sets the title, builds a StatusListView from the
 * provider for the "accountType" extra and the "uid" extra, and adds its view to the layout. When
 * a detail screen returns with a delete flag, the matching status is removed from the list, and
 * onDestroy releases the list.
 */
package com.talletia.main.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.main.mblog.source.AccountException;
import com.talletia.main.mblog.source.AccountFactory;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.view.component.feed2.StatusListView;

import java.util.ArrayList;
import java.util.List;

public class ZteUserStatusActivity extends Activity {	
	private StatusListView statusList;
	
	/**
	 * If the provider lookup throws, the stack trace is printed and the list is left unchanged.
	 */
	private static void addAccount(String accountType, List<SourceProvider> accountSources) {													
        try {
			accountSources.add(AccountFactory.getProvider(accountType));
        } catch (AccountException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        boolean isDeleteRes;                       
        // Only request code 1 is handled, and only with RESULT_OK, non-null data and a true
        // "DELETE_RES" flag; the status is then removed by the returned "id".
        switch(requestCode) {
        case 1:
            if (data == null) {
                break;
            }
            isDeleteRes = data.getBooleanExtra("DELETE_RES", false);
            if (!isDeleteRes) {
                break;
            }          
            String mid = data.getStringExtra("id");
            statusList.removeStatus(mid);
            break;

        default:
            break;
        }

    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_weibo_in_profile);
        
        String statusType = getIntent().getStringExtra("statusType");       
        TextView title = (TextView) findViewById(R.id.profile_weibo_title);
        // "user_status_list" selects the profile caption; any other type selects the favourites
        // caption. Both are filled with the "userName" extra.
        String titleText = String.format(
                (statusType.equals("user_status_list") ?
                        getString(R.string.profile_weibo_caption) : getString(R.string.profile_fav_weibo_caption)),
                getIntent().getStringExtra("userName"));
        title.setText(titleText);

        View view = findViewById(R.id.back_btn);
		view.setOnClickListener(new UserStatusBackClickListener(this));		
        
		String accountType = getIntent().getStringExtra("accountType");
        List<SourceProvider> accounts = new ArrayList<SourceProvider>();
        addAccount(accountType, accounts);	
         
        String userId = getIntent().getStringExtra("uid");
        statusList = new StatusListView(this, statusType, accounts, userId);
        statusList.setActivity(this);
        
        LinearLayout content = (LinearLayout) findViewById(R.id.status_view_layout);
        content.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        content.addView(statusList.createView(), params);
        statusList.showContent();
    }
    
    @Override
    protected void onDestroy() {
		// Destroys the list before clearing the reference and calling super.
		statusList.destroy();
		statusList = null;
		super.onDestroy();
    }
}
