/*
 * Shows one social account's friends as a searchable, letter-indexed list that can be narrowed by
 * group. Rows come from FriendsDao through queryFriends, which combines accountType, a search
 * string and the group field. The cursor adapter re-queries through runQuery whenever the search
 * text changes. Two AsyncTasks run with the accountType; starting one cancels the earlier instance
 * of that task, and onDestroy cancels both and closes the cursor. Static helpers take the activity
 * as an argument, so code holding only that reference can save friends and groups or hide the
 * loading view.
 */
package com.talletia.hub.view.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.dataaccess.FriendsDao;
import com.talletia.hub.util.ImageLoader;
import com.talletia.hub.view.letter.LetterIndexController;
import com.talletia.main.mblog.source.AccountException;
import com.talletia.main.mblog.source.AccountFactory;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.view.activity.UserProfileActivity2;
import com.talletia.main.view.component.ContactsLetterListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupFriendsActivity extends ListActivity implements TextWatcher,View.OnClickListener,
        FilterQueryProvider {

    /**
     * Group filter passed to every friend query; it is null until assigned.
     */
    String group;

    ContactsLetterListView letterListView;
    private LetterIndexController sectionController;

    private View searchClearButton;

    ArrayAdapter<CharSequence> groupAdapter;

    /**
     * Opened in onCreate with no search term and closed in onDestroy.
     */
    Cursor friendCursor;

    FriendsCursorAdapter friendsAdapter;

    String accountType;

    /**
     * Kept so a second refresh can cancel the task that is still running before it starts a new
     * one.
     */
    private LoadGroupFriendsTask refreshTask;
    private LoadGroupMembersTask loadTask;

    private Cursor queryFriends(String search) {
        return FriendsDao.getInstance().queryFriendsByGroup(accountType, search, group);
    }

    // 保存好友数据
    static void saveFriends(List list) {
        FriendsDao.getInstance().saveFriends(list);
    }

    // 保存分组数据
    static void saveGroups(GroupFriendsActivity activity, List list) {
        FriendsDao.getInstance().saveGroups(list, activity.accountType);
    }

    /**
     * The first entry of the DAO's array is overwritten with the localized "all" label. For
     * example, [x, g1, g2] becomes [All, g1, g2]. The array must have at least one element.
     */
    final List<String> getGroupNames() {
        List<String> groups = new ArrayList<String>();
        FriendsDao dao = FriendsDao.getInstance();
        String[] groupNames = dao.getGroupNames(accountType);
        groupNames[0] = getString(R.string.all);
        groups.addAll(Arrays.asList(groupNames));
        return groups;
    }

    static void hideLoading(GroupFriendsActivity activity) {
        activity.findViewById(R.id.content_loading).setVisibility(View.GONE);
    }

    private void showLoading() {
        // 刷新
        View loadingView = findViewById(R.id.content_loading);
        loadingView.setVisibility(View.VISIBLE);
        // Raises the loading view above the list so it is not hidden behind it.
        loadingView.bringToFront();
    }

    // 刷新
    private void startRefreshTask() {
        // 刷新
        if (refreshTask != null) {
            // cancel(true) lets the old task be interrupted rather than finish and post stale
            // results.
            refreshTask.cancel(true);
        }
        refreshTask = new LoadGroupFriendsTask(this);
        refreshTask.execute(new String[] {
                accountType
        });
    }

    // 刷新
    private void startLoadTask() {
        // 刷新
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadGroupMembersTask(this);
        loadTask.execute(new String[] {
                accountType
        });
    }

    final SourceProvider fetchGroupInfo() throws AccountException {
        return AccountFactory.getProvider(accountType);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // INVISIBLE rather than GONE keeps the clear button's space, so the search field does not
        // shift.
        if (TextUtils.isEmpty(editable)) {
            searchClearButton.setVisibility(View.INVISIBLE);

        } else {
            searchClearButton.setVisibility(View.VISIBLE);
        }
        // The filter calls runQuery with the text, because this activity is the adapter's
        // FilterQueryProvider.
        if (friendsAdapter.getFilter() != null) {
            friendsAdapter.getFilter().filter(editable.toString());
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        case R.id.back_btn:
            finish();
            break;
        // A manual refresh shows the loading view and restarts both tasks.
        case R.id.refresh:
            showLoading();
            startLoadTask();
            startRefreshTask();
            break;
        case R.id.searchTextClear:
            EditText searchEdit = (EditText) findViewById(R.id.searchEdit);
            // Clearing the text fires afterTextChanged, which hides the clear button and
            // re-filters with an empty string.
            searchEdit.setText("");
            break;
        default:
            break;
        }

    }

    Handler handler = new Handler(new GroupFriendsHandlerCallback(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout pans instead of resizing, and the keyboard stays hidden until the search
        // field is tapped.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.groupfriends_activity);
        accountType = getIntent().getStringExtra("accountType");
        friendCursor = queryFriends(null);
        friendsAdapter = new FriendsCursorAdapter(this, this, friendCursor,
                new String[] {
                    "username"
                }, new int[] {
                    R.id.name
                });

        friendsAdapter.setFilterQueryProvider(this);

        setListAdapter(friendsAdapter);

        EditText searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchClearButton = findViewById(R.id.searchTextClear);
        searchClearButton.setOnClickListener(this);

        searchEdit.addTextChangedListener(this);

        // Despite its name, this is the refresh view; its clicks reach the refresh case in
        // onClick.
        View back = findViewById(R.id.refresh);

        TextView txt = (TextView) findViewById(R.id.progressTextView);
        txt.setText(R.string.checkUpdates);
        back.setOnClickListener(this);

        letterListView = (ContactsLetterListView) this.findViewById(R.id.contactLetterListViewRight);
        ListView list = (ListView) findViewById(android.R.id.list);
        // 实例话导航到部分控制器
        Handler handler = new Handler();
        sectionController = new LetterIndexController(letterListView, list, handler, this);
        letterListView.setIndexController(sectionController);
        letterListView.setIndexAdapter(friendsAdapter);

        Spinner sp = (Spinner) findViewById(R.id.titlespinner);
        groupAdapter = new ArrayAdapter<CharSequence>(this, R.layout.group_spinner);
        groupAdapter.addAll(getGroupNames());
        groupAdapter.setDropDownViewResource(R.layout.simple_list_item_single_choice);

        sp.setAdapter(groupAdapter);

        sp.setOnItemSelectedListener(new FilterSelectListener(this));
        findViewById(R.id.back_btn).setOnClickListener(this);

        // 当只有一个全部的时候执行加载更新
        if (getGroupNames().size() < 2) {
            showLoading();
            startLoadTask();
        }
        // 当数据为空的时候，刷新有更新
        if (friendCursor != null && friendCursor.getCount() == 0) {
            // 刷新
            startRefreshTask();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null)
        {
            loadTask.cancel(true);
        }
        if (refreshTask != null)
        {
            refreshTask.cancel(true);
        }
        if (friendCursor != null)
        {
            friendCursor.close();
        }
        // Cleared after the tasks are cancelled, at the end of the activity's life.
        handler = null;
        ImageLoader.clearQueues();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The adapter item is the cursor moved to the clicked row, so the userid and username
        // columns are read from that row.
        Cursor cursor = (Cursor) l.getAdapter().getItem(position);
        Intent intent = new Intent(GroupFriendsActivity.this, UserProfileActivity2.class);
        intent.putExtra("accountType", accountType);

        intent.putExtra("userId",
                cursor.getString(cursor.getColumnIndex("userid")));
        intent.putExtra("userName",
                cursor.getString(cursor.getColumnIndex("username")));
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The index controller is destroyed on pause and dismissed on resume, so its overlay never
        // outlives the visible screen.
        sectionController.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sectionController.dismiss();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public Cursor runQuery(CharSequence charsequence) {
        // The filter's text becomes the search term, while accountType and group keep their
        // current values.
        return queryFriends(charsequence.toString());
    }

}
