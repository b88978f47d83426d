/*
 * Shows a user's profile for the account type, user id and name passed as intent extras, and
 * finishes at once with a toast when no provider is available for that type. onCreate decides
 * whether the user is the signed-in one, points the profile bar at the provider and starts its
 * load. The status list is added as soon as a user id is known, either from the intent or later
 * through onUserLoaded. The chat button opens a direct-message screen with the same three extras
 * this screen received.
 */
package com.talletia.main.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.application.ZteApp;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.mblog.source.SourceRegistry;
import com.talletia.main.view.component.ProfileBarBuilder;
import com.talletia.main.view.component.UserDataListener;
import com.talletia.main.view.component.UserProfileBar;
import com.talletia.main.view.component.feed2.StatusListView;

import java.util.ArrayList;
import java.util.List;

public class UserProfileActivity2
  extends Activity
  implements View.OnClickListener
{
  String accountType;
  /**
   * Set in onCreate; when true no views were bound, so onDestroy skips all cleanup.
   */
  private boolean accountMissing;
  private SourceProvider account;
  private UserProfileBar profileBar;
  private String userName;
  String userId;
  private boolean isSelf;
  private StatusListView statusView;
  private UserDataListener profileListener = new UserProfileUserSelectListener(this);
  
  final void addStatusList()
  {
    // The null check on statusView makes repeated calls harmless, and the userId check defers the
    // list until an id exists.
    if ((this.userId != null) && (this.statusView == null))
    {
      // The list is fed from the single provider resolved in onCreate.
      List<SourceProvider> localList = new ArrayList();
      localList.add(this.account);
      this.statusView = new StatusListView(this, "user_status_list", localList, this.userId);
      this.statusView.setActivity(this);
      FrameLayout localFrameLayout = (FrameLayout)findViewById(R.id.statusLayout);
      // The list fills the status frame.
      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      localFrameLayout.addView(this.statusView.createView(), localLayoutParams);
      this.statusView.showContent();
    }
  }
  
  // Adopts the loaded user's id if none was given and toggles the chat button.
  static void onUserLoaded(UserProfileActivity2 paramActivity, FriendItem paramFriendItem)
  {
    // When the intent carried no id, the loaded user's id is adopted and the status list, skipped
    // in onCreate, is created now.
    if ((paramFriendItem != null) && (paramActivity.userId == null))
    {
      paramActivity.userId = paramFriendItem.id;
      paramActivity.addStatusList();
    }
    // Only the profile currently shown updates the chat button; after the adoption above this
    // check always passes.
    if ((paramFriendItem != null) && (paramFriendItem.id.equals(paramActivity.userId)))
    {
      TextView localTextView = (TextView)paramActivity.findViewById(R.id.toolbar_chat);
      localTextView.setOnClickListener(paramActivity);
      // Chat is shown only for mutual followers on a "sina" or "qweibo" account; 0 is VISIBLE and 8 is GONE.
      if ((paramFriendItem.following) && (paramFriendItem.followedBy) && ("sina".equals(paramActivity.accountType) || "qweibo".equals(paramActivity.accountType))) {
        localTextView.setVisibility(View.VISIBLE);
      } else {
        localTextView.setVisibility(View.GONE);
      }
    }
  }
  
  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default: 
      break;
    case R.id.back_btn: 
      finish();
      break;
    case R.id.toolbar_chat: 
      // An account type of "qweibo" picks QweiboDirectMessageActivity and any other value
      // ZteDirectMessageActivity; the extras match the keys ZteDirectMessageActivity reads in
      // onCreate.
      Intent localIntent = new Intent(this, "qweibo".equals(this.accountType) ? QweiboDirectMessageActivity.class : ZteDirectMessageActivity.class);
      localIntent.putExtra("userId", this.userId);
      localIntent.putExtra("userName", this.userName);
      localIntent.putExtra("accountType", this.accountType);
      startActivity(localIntent);
    }
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.user_profile_activity);
    Intent localIntent = getIntent();
    this.accountType = localIntent.getStringExtra("accountType");
    this.userId = localIntent.getStringExtra("userId");
    this.userName = localIntent.getStringExtra("userName");
    new SourceRegistry();
    // Availability is checked before the provider is fetched, and the result drives both the early
    // finish below and the cleanup guard in onDestroy.
    this.accountMissing = !SourceRegistry.isProviderAvailable(this.accountType);
    this.account = SourceRegistry.getProvider(this.accountType);
    // For the two named types the screen is the user's own only if the signed-in id equals the
    // requested one, so a missing userId gives false; every other type is treated as own.
    if ("sina".equals(this.accountType)) {
      this.isSelf = ZteApp.sinaSyncParamsManager.getUserId().equals(this.userId);
    } else if ("qweibo".equals(this.accountType)) {
      this.isSelf = ZteApp.qweiboSyncParamsManager.getUserId().equals(this.userId);
    } else {
      this.isSelf = true;
    }
    if (this.accountMissing)
    {
      Toast.makeText(ZteApp.getInstance(), R.string.contact_not_exist, Toast.LENGTH_SHORT).show();
      finish();
    }
    else
    {
      addStatusList();
      this.profileBar = ((UserProfileBar)findViewById(R.id.profileBar));
      this.profileBar.setListener(this.profileListener);
      ProfileBarBuilder localBuilder = this.profileBar.createState();
      // Without a provider the bar is built and loaded with no user id, name, actions or callback.
      if (this.account == null)
      {
        localBuilder.build().load(true);
      }
      else
      {
        // Action buttons are shown only when isSelf is true.
        localBuilder.setUserId(this.userId).setUserName(this.userName).setShowActions(this.isSelf).setCallback(this.account).build().load(true);
      }
      findViewById(R.id.back_btn).setOnClickListener(this);
    }
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (!this.accountMissing)
    {
      this.profileBar.release();
      this.profileBar = null;
      // statusView is still null when no user id ever became known.
      if (this.statusView != null)
      {
        this.statusView.destroy();
        this.statusView = null;
      }
    }
  }
}
