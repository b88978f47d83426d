/*
 * Lets the user pick a friend from the "sina" account's list and opens a direct-message screen
 * with them. When no "sina" provider is available it toasts and finishes, setting unsupported so
 * onDestroy does no cleanup. Otherwise it shows the app-wide sinaBifriendList cache if it has
 * entries and loads through ForwardMessageTask only when that cache is empty; a loaded list
 * replaces both the local friends list and the cache. onDestroy sets friends to null, and each
 * callback checks for null, so results that arrive after destruction change nothing.
 */
package com.talletia.main.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.Message2;
import com.talletia.main.mblog.source.AccountException;
import com.talletia.main.mblog.source.AccountFactory;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.mblog.source.SourceRegistry;
import com.talletia.main.task.ForwardMessageTask;
import com.talletia.main.view.component.comment.UserListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ZteSelectFriendActivity
  extends Activity
  implements ResultCallback<Object>
{
  private ListView friendList;
  private View backButton;
  LinearLayout loadingLayout;
  private SourceProvider account;
  private ForwardMessageTask loadFriendsTask;
  UserListAdapter friendAdapter;
  /**
   * The list the adapter was built with; becomes null in onDestroy.
   */
  private List<FriendItem> friends = new ArrayList();
  EditText searchInput;
  ImageView clearSearchButton;
  private View refreshButton;
  /**
   * True when onCreate finished early, so none of the views or the task exist.
   */
  private boolean unsupported;
  
  final void loadFriends()
  {
    // The request carries only the signed-in "sina" user's id.
    Message2 localMessage2 = new Message2();
    ZteApp.getInstance();localMessage2.id = ZteApp.sinaSyncParamsManager.getUserId();
    this.loadFriendsTask = new ForwardMessageTask(this, this.account);
    this.loadFriendsTask.execute(new Message2[] { localMessage2 });
  }
  
  @Override
  public final void onProgress(int paramInt)
  {
    // The progress code is ignored; any progress call hides the spinner and refreshes the list.
    if (this.friends != null)
    {
      this.loadingLayout.setVisibility(View.GONE);
      this.friendAdapter.notifyDataSetChanged();
    }
  }
  
  protected final void openChat(FriendItem paramFriendItem)
  {
    Intent localIntent = new Intent(this, ZteDirectMessageActivity.class);
    localIntent.putExtra("userId", paramFriendItem.id);
    localIntent.putExtra("userName", paramFriendItem.name);
    // The account type extra comes from the provider's service name, under the keys
    // ZteDirectMessageActivity reads.
    localIntent.putExtra("accountType", this.account.getServiceName());
    startActivity(localIntent);
  }
  
  @Override
  public final void onError(Exception paramException, int paramInt)
  {
    if (this.friends != null)
    {
      this.loadingLayout.setVisibility(View.GONE);
      Toast.makeText(this, R.string.getDataError, Toast.LENGTH_LONG).show();
    }
  }
  
  @Override
  public final void onResult(Object paramObject, int paramInt)
  {
    // A null result leaves both lists as they were; a non-null one replaces their contents, so the
    // next onCreate of this screen finds the cache filled and skips loadFriends.
    if ((this.friends != null) && (paramObject != null))
    {
      this.friends.clear();
      this.friends.addAll((List)paramObject);
      ZteApp.getInstance().sinaBifriendList.clear();
      ZteApp.getInstance().sinaBifriendList.addAll((List)paramObject);
    }
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    getWindow().setSoftInputMode(3);
    setContentView(R.layout.select_friend_layout);
    new SourceRegistry();
    if (SourceRegistry.isProviderAvailable("sina"))
    {
      this.backButton = findViewById(R.id.back_btn);
      this.loadingLayout = ((LinearLayout)findViewById(R.id.content_loading));
      this.friendList = ((ListView)findViewById(R.id.friendList));
      this.friendList.setOnItemClickListener(new SelectFriendItemClickListener(this));
      this.searchInput = ((EditText)findViewById(R.id.search_input));
      this.clearSearchButton = ((ImageView)findViewById(R.id.search_input_clear));
      this.clearSearchButton.setOnClickListener(new SelectFriendClearClickListener(this));
      this.refreshButton = findViewById(R.id.refresh);
      this.refreshButton.setOnClickListener(new SelectFriendSearchClickListener(this));
      this.friendAdapter = new UserListAdapter(this, this.friends);
      this.friendList.setAdapter(this.friendAdapter);
      this.backButton.setOnClickListener(new SelectFriendBackClickListener(this));
      this.searchInput.addTextChangedListener(new SelectFriendSearchWatcher(this));
      try
      {
        this.account = AccountFactory.getProvider("sina");
      }
      catch (AccountException localAccountException)
      {
        localAccountException.printStackTrace();
      }
      // With cached entries the spinner is hidden at once and no task is started, so
      // loadFriendsTask stays null.
      if (!ZteApp.getInstance().sinaBifriendList.isEmpty())
      {
        this.friends.addAll(ZteApp.getInstance().sinaBifriendList);
        this.loadingLayout.setVisibility(View.GONE);
        this.friendAdapter.notifyDataSetChanged();
      }
      else
      {
        loadFriends();
      }
    }
    else
    {
      Toast.makeText(ZteApp.getInstance(), R.string.contact_not_exist, Toast.LENGTH_SHORT).show();
      this.unsupported = true;
      finish();
    }
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // friends is nulled after cancelling the load, which is what the null checks in the callbacks
    // rely on.
    if (!this.unsupported)
    {
      if (this.loadFriendsTask != null)
      {
        this.loadFriendsTask.cancel(true);
        this.loadFriendsTask = null;
      }
      this.friends.clear();
      this.friends = null;
    }
  }
}
