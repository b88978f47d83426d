/*
 * Searches one chosen network. On the account tab, search clears the results, then restartSearch
 * runs a UserSearchTask whose results come back through the ResultCallback methods and are
 * appended to users, which userAdapter shows. On the post tab, search cancels any account search
 * and builds a fresh StatusListView keyed by the typed text. The package-private methods are what
 * the listener objects wired in onCreate call. The field searchStarted links the two flows: once
 * any search has run, picking another network from the popup searches again at once.
 */
package com.talletia.main.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.mblog.source.SourceRegistry;
import com.talletia.main.view.component.feed2.StatusListView;
import com.talletia.main.view.component.usersearch.SearchResultAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the signed-in networks for accounts (account tab) or statuses (post tab). The network
 * is picked from a popup of the account titles; the extra "accountType" preselects one.
 */
public class SearchActivity extends Activity implements ResultCallback<Object> {
    View searchButton;
    /** True while the account tab is shown, false for the post tab. */
    boolean accountTabSelected = true;
    /** When true every keystroke searches; the search button is then the only other trigger. */
    boolean autoSearchOnType;
    /**
     * Set by the first search with non-empty text, and never cleared; from then on, changing the
     * network re-runs the search.
     */
    boolean searchStarted;
    /**
     * True from restartSearch until onProgress, onError or cancelTasks clears it.
     */
    boolean searchPending;
    /**
     * Filled in provider order in onCreate, one title per provider; it backs the popup list.
     */
    List<String> snsNames = new ArrayList<String>();
    TextView filterTitle;
    PopupWindow snsPopup;
    private List<SourceProvider> providers = new ArrayList<SourceProvider>();
    private SourceProvider currentProvider;
    private EditText searchInput;
    private TextView accountTab;
    private TextView statusTab;
    private ListView userList;
    private FrameLayout statusFrame;
    private View loadingView;
    private SearchResultAdapter userAdapter;
    private List<FriendItem> users = new ArrayList<FriendItem>();
    private StatusListView statusList;
    private UserSearchTask userTask;
    /**
     * Sent as the "page" key of each account search and reset to 1 whenever a new search begins.
     */
    private int page = 1;

    final void updateSearchHint(boolean postMode) {
        searchInput.setHint(postMode ? R.string.search_status_hint : R.string.search_user_hint);
    }

    final void updateTabs() {
        accountTab.setSelected(accountTabSelected);
        statusTab.setSelected(!accountTabSelected);
        // Exactly one of the two result views is visible, following the selected tab.
        userList.setVisibility(accountTabSelected ? View.VISIBLE : View.GONE);
        statusFrame.setVisibility(accountTabSelected ? View.GONE : View.VISIBLE);
    }

    final void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    final void cancelTasks() {
        if (userTask != null) {
            userTask.cancel(true);
            // Dropping the reference lets the next restartSearch start with no older task to
            // cancel.
            userTask = null;
        }
        searchPending = false;
        loadingView.setVisibility(View.GONE);
    }

    /** Shows the statuses that hold the typed text, from the chosen network. */
    final void showStatusList() {
        if (statusList != null) {
            // A status search always builds a new list, so the old one is destroyed and its view
            // is removed first.
            statusList.destroy();
        }
        statusFrame.removeAllViews();
        List<SourceProvider> sources = new ArrayList<SourceProvider>();
        // Only the chosen network is searched, even though StatusListView takes a list of sources.
        sources.add(currentProvider);
        // The keyword goes where the other lists take a user id.
        statusList = new StatusListView(this, "search_status_list", sources,
                searchInput.getText().toString());
        statusList.setActivity(this);
        statusFrame.addView(statusList.createView());
        statusList.showContent();
    }

    final void prepareAccountSearch() {
        page = 1;
        users.clear();
        // The old results disappear at once instead of staying on screen until the new page
        // arrives.
        userAdapter.notifyDataSetChanged();
    }

    /** Starts the account search for the typed text on the chosen network. */
    final void restartSearch() {
        if (userTask != null) {
            // The previous task is asked to cancel before its replacement starts, so one query
            // runs at a time.
            userTask.cancel(true);
        }
        Bundle bundle = new Bundle();
        bundle.putString("q", searchInput.getText().toString());
        bundle.putInt("page", page);
        searchPending = true;
        loadingView.setVisibility(View.VISIBLE);
        userTask = new UserSearchTask(this, currentProvider);
        userTask.execute(bundle);
    }

    final void onUserSelected(FriendItem user) {
        Intent intent = new Intent(this, UserProfileActivity2.class);
        intent.putExtra("accountType", user.platform);
        intent.putExtra("userId", user.id);
        intent.putExtra("userName", user.name);
        startActivity(intent);
    }

    /** Switches to the network with the given title and searches again if a search has begun. */
    final void onAccountTypeChanged(String accountName) {
        for (SourceProvider provider : providers) {
            // Matching is by title, without a break, so the last provider with that title wins; an
            // unknown title leaves the current provider as it was.
            if (provider.getTitle().equals(accountName)) {
                currentProvider = provider;
            }
        }
        if (searchStarted) {
            search();
        }
    }

    /** Runs the search of the shown tab. */
    final void search() {
        // Empty input does nothing, and searchStarted stays as it was.
        if (searchInput.getText().length() == 0) {
            return;
        }
        searchStarted = true;
        if (accountTabSelected) {
            prepareAccountSearch();
            restartSearch();
        } else {
            cancelTasks();
            showStatusList();
        }
    }

    @Override
    public void onProgress(int requestCode) {
        searchPending = false;
        loadingView.setVisibility(View.GONE);
        // The adapter is refreshed here, so users appended by onResult appear on screen when this
        // runs.
        userAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Exception e, int requestCode) {
        searchPending = false;
        loadingView.setVisibility(View.GONE);
        if (e instanceof AdapterException) {
            // Only adapter failures go to the provider's own error handling; every error still
            // shows the toast.
            currentProvider.handleError(e, this);
        }
        Toast.makeText(this, R.string.getDataError, Toast.LENGTH_SHORT).show();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(Object result, int requestCode) {
        if (result != null) {
            // The result must be a List<FriendItem>; it is appended rather than assigned, so each
            // page adds to the rows already there.
            users.addAll((List<FriendItem>) result);
        }
        if (users.isEmpty()) {
            Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_layout);
        providers.addAll(SourceRegistry.getAvailableProviders());
        if (providers.isEmpty()) {
            // With no signed-in network there is nothing to search, so the activity closes, and
            // the return skips all view setup.
            finish();
            return;
        }
        // The first provider is the default; a provider whose service name equals the accountType
        // extra replaces it, and if several match, the last one wins.
        currentProvider = providers.get(0);
        String accountType = getIntent().getStringExtra("accountType");
        for (SourceProvider provider : providers) {
            snsNames.add(provider.getTitle());
            if (provider.getServiceName().equals(accountType)) {
                currentProvider = provider;
            }
        }
        searchInput = (EditText) findViewById(R.id.search_input);
        searchButton = findViewById(R.id.search_btn);
        filterTitle = (TextView) findViewById(R.id.filter_title);
        accountTab = (TextView) findViewById(R.id.account_tab);
        statusTab = (TextView) findViewById(R.id.status_tab);
        userList = (ListView) findViewById(R.id.search_result_list);
        statusFrame = (FrameLayout) findViewById(R.id.status_frame);
        loadingView = findViewById(R.id.loading);
        filterTitle.setText(currentProvider.getTitle());

        ListView snsList = new ListView(this);
        snsList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, snsNames));
        snsList.setOnItemClickListener(new SearchSuggestionClickListener(this));
        // The height -2 is WRAP_CONTENT, so the popup is only as tall as its list of titles.
        snsPopup = new PopupWindow(snsList, getResources().getDimensionPixelSize(R.dimen.search_popup_width),
                -2, true);
        filterTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snsPopup.showAsDropDown(filterTitle);
            }
        });

        userAdapter = new SearchResultAdapter(this);
        userAdapter.setItems(users);
        userList.setAdapter(userAdapter);
        userList.setOnItemClickListener(new SearchResultItemClickListener(this));
        searchInput.addTextChangedListener(new SearchInputWatcher(this));
        // The button starts hidden.
        searchButton.setVisibility(View.GONE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                search();
            }
        });
        accountTab.setOnClickListener(new SearchModeOnListener(this));
        statusTab.setOnClickListener(new SearchModeOffListener(this));
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The screen opens on the account tab with the account hint, which matches the initial
        // value of accountTabSelected.
        updateSearchHint(false);
        updateTabs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTasks();
        if (statusList != null) {
            statusList.destroy();
            statusList = null;
        }
        if (snsPopup != null) {
            // The popup is dismissed so it does not outlive the activity's window.
            snsPopup.dismiss();
        }
    }

    /** Runs the account search of one network off the UI thread. */
    private static final class UserSearchTask extends CallbackTask<Bundle, Void, Object> {
        private final SourceProvider provider;

        UserSearchTask(ResultCallback<Object> callback, SourceProvider provider) {
            super(callback);
            this.provider = provider;
        }

        @Override
        protected Object runInBackground(Bundle... params) throws AdapterException {
            // Only the first Bundle is searched, so execute must be given at least one;
            // restartSearch passes exactly one.
            return provider.search(params[0]);
        }
    }
}
