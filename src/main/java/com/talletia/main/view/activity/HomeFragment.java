/*
 * Builds the home screen: a filter control in the title bar above two stacked status lists, of
 * which only one is shown at a time. The home list is fed with the filter's current selection, and
 * the local list is fed with every account. onCreate creates the list managers and then either
 * shows a blocking network prompt or, when no provider is available, opens the add-account screen.
 * onResume rebuilds the shared accounts list from the registry and reloads or refreshes whichever
 * list is visible. It also starts an update check at most once per interval, and the result of
 * that check arrives in onComplete. Small listener classes in this package read the
 * package-private fields to act on button clicks.
 */
package com.talletia.main.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.dataaccess.ResultCallback;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.dataaccess.UpdateInfo;
import com.talletia.hub.task.CallbackLoadTask;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.view.activity.AddAccountActivity;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.mblog.source.SourceRegistry;
import com.talletia.main.view.component.FilterListener;
import com.talletia.main.view.component.SnsFilterHelper;
import com.talletia.main.view.component.feed2.StatusListView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements ResultCallback, FilterListener {
    /**
     * Shown in place of the lists when the registry reports no accounts, and hidden once at least
     * one exists.
     */
    private RelativeLayout noAccountLayout;
    private LinearLayout homeRootLayout;
    /**
     * Assigned in onComplete and dismissed by the update confirm and cancel listeners.
     */
    Dialog updateDialog;
    /**
     * Captured in onCreate; the listeners use it to start activities and read preferences, so it
     * is null before onCreate runs.
     */
    Activity hostActivity;
    /**
     * Minimum gap between update checks: 1000 ms × 60 × 60 × 24 = 86,400,000 ms, one day. It is
     * compared against the stored last-check time both in onResume and in the network prompt
     * confirm listener.
     */
    static long updateCheckIntervalMs = 1000 * 60 * 60 * 24;
    /**
     * Null unless the network prompt was created in onCreate; onResume skips all its work while
     * this dialog is showing.
     */
    Dialog networkPromptDialog;
    /**
     * Handed to both list managers and the filter helper in onCreate. onResume clears and refills
     * this same object rather than reassigning it.
     */
    public List<SourceProvider> accounts = new ArrayList<SourceProvider>();
    /**
     * Status list fed with the filter's selection; it is the list shown by default, and it becomes
     * null after onDestroy.
     */
    StatusListView homeListManager;
    /**
     * Filter control; its filteredItems holds the current selection used when refreshing the home
     * list.
     */
    private SnsFilterHelper listAdapter;
    private View homeListView;
    /**
     * Status list fed with every account; it is shown only after the filter reports it was
     * cleared.
     */
    StatusListView localListManager;
    View localListView;
    private TextView newButton;
    private TextView searchButton;
    private TextView refreshButton;
    private boolean showCachedList;

    /**
     * Non-OK results and request codes 1 and 2 clear showCachedList, while any other request code
     * with RESULT_OK leaves it as it is. Request code 1 reports either a deleted status or a
     * changed favourite flag for one status id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            showCachedList = false;
            return;
        }
        switch (requestCode) {
        case 1:
            if (data == null) {
                showCachedList = false;
                return;
            }
            boolean del = data.getBooleanExtra("DELETE_RES", false);
            boolean favChange = data.getBooleanExtra("FAV_RES", false);
            // A deletion takes precedence over a favourite change. A deleted status is removed
            // from the home list only, while a favourite change is applied to both lists so they
            // agree.
            if (del) {
                String id = data.getStringExtra("id");
                homeListManager.removeStatus(id);
            } else if (favChange) {
                String id = data.getStringExtra("id");
                boolean favorited = data.getBooleanExtra("favorited", false);
                homeListManager.setFavorited(id, favorited);
                localListManager.setFavorited(id, favorited);
            }
            showCachedList = false;
            return;
        case 2:
            showCachedList = false;
            return;
        }
    }

    /**
     * The two list managers and the filter helper must exist before onCreateView, which calls
     * createView on each of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();

        // Both managers receive the same accounts list, which is still empty here and is filled by
        // onResume.
        homeListManager = new StatusListView(getActivity(), "home_list", accounts, null);
        homeListManager.setFragment(this);
        listAdapter = new SnsFilterHelper(getActivity(), this, accounts, true);

        localListManager = new StatusListView(getActivity(), "local_binded_list", accounts, null);
        localListManager.setFragment(this);

        // The prompt is not cancelable, so the user must press confirm, which runs the update
        // check and opens the add-account screen, or cancel, which finishes the activity. The
        // empty-registry check below is skipped while the prompt is used.
        boolean promptAgain = SessionPreferences.isNetworkPromptAgainFromApp(getActivity());
        if (promptAgain) {
            networkPromptDialog = new Dialog(hostActivity, R.style.zteDialogTheme);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            final View networkPromptView = inflater.inflate(R.layout.network_prompt_dialog, null);
            final CheckBox promptCheckBox = (CheckBox) networkPromptView.findViewById(R.id.network_prompt_box);
            networkPromptDialog.setContentView(networkPromptView);
            networkPromptDialog.setCancelable(false);
            TextView title = (TextView) networkPromptView.findViewById(R.id.txt_confirmdialog_title);
            title.setText(R.string.network_prompt_title);
            Button confirm = (Button) networkPromptView.findViewById(R.id.alertdialog_btn_confirm);
            confirm.setOnClickListener(new NetworkPromptConfirmListener(this, promptCheckBox));
            Button cancle = (Button) networkPromptView.findViewById(R.id.alertdialog_btn_cancel);
            cancle.setOnClickListener(new NetworkPromptCancelListener(this));
            networkPromptDialog.show();
        } else {
            // Without the prompt, an empty registry sends the user straight to the add-account
            // screen.
            SourceRegistry registry = new SourceRegistry();
            List<SourceProvider> providerList = registry.getAvailableProviders();
            if (providerList.isEmpty()) {
                openAddAccount();
            }
        }
        // The background thread is started whenever the saved flag is not true; the flag defaults
        // to false when it is absent.
        SharedPreferences preferences = getActivity().getSharedPreferences("zte_social_club_session",
                Activity.MODE_PRIVATE);
        boolean issend = preferences.getBoolean("save_ztestatistics_sended", false);
        if (!issend) {
            InitThread initThread = new InitThread(this);
            initThread.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.home_layout, null);
        newButton = (TextView) view.findViewById(R.id.btnNew);
        searchButton = (TextView) view.findViewById(R.id.btnSearch);
        refreshButton = (TextView) view.findViewById(R.id.btnRefresh);
        homeRootLayout = (LinearLayout) view.findViewById(R.id.home_root);
        noAccountLayout = (RelativeLayout) view.findViewById(R.id.noAccountLayout);
        // filter
        RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.updateTitle);
        // The filter view is given a width of 140 dp converted to pixels, for example 280 px at
        // density 2.0, and is kept to the left of the menu section.
        View filterView = listAdapter.createView();

        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        int filterButtonWidth = (int) (140 * metrics.density);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(filterButtonWidth,
                LayoutParams.WRAP_CONTENT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layout.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addRule(RelativeLayout.LEFT_OF, R.id.menuSection);
        // These margins are raw pixels and are not scaled by density.
        layout.setMargins(10, 0, 40, 0);
        titleLayout.addView(filterView, layout);

        // list
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Both lists fill the root layout; the local list starts hidden, so the home list is the
        // one visible at first.
        homeListView = homeListManager.createView();
        homeRootLayout.addView(homeListView, layoutParams);

        localListView = localListManager.createView();
        homeRootLayout.addView(localListView, layoutParams);
        localListView.setVisibility(View.GONE);

        Button addAccountButton = (Button) view.findViewById(R.id.setAccountBtn);
        addAccountButton.setOnClickListener(new AddAccountClickListener2(this));

        newButton.setOnClickListener(new UpdateStatusClickListener(this));
        refreshButton.setOnClickListener(new RefreshClickListener(this));
        searchButton.setOnClickListener(new SearchClickListener(this));
        return view;
    }

    /**
     * Releases both list managers and nulls the references, so any listener or callback that uses
     * them after this point gets a null.
     */
    @Override
    public void onDestroy() {
        homeListManager.destroy();
        homeListManager = null;

        localListManager.destroy();
        localListManager = null;

        super.onDestroy();
    }

    /**
     * Does nothing while the network prompt is showing; in that case the confirm listener runs the
     * update check itself.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!(networkPromptDialog != null && networkPromptDialog.isShowing())) {
            long lastCheckTime = SessionPreferences.getUpdateVersionDialogTime(hostActivity);
            long currentTime = System.currentTimeMillis();
            // With the one-day interval, a check stored 25 hours ago triggers a new one, while a
            // check stored 23 hours ago does not.
            if (currentTime - lastCheckTime > updateCheckIntervalMs) {
                syncAndRecordUpdateTime();
            }

            boolean reload = false;
            SourceRegistry registry = new SourceRegistry();
            List<SourceProvider> providerList = registry.getAvailableProviders();

            // The accounts list is rebuilt when the provider count differs or when any position
            // holds a different userId, which also catches reordering. Either case sets reload, so
            // the filter and the visible list start over.
            if (providerList.size() != accounts.size()) {
                accounts.clear();
                for (SourceProvider sourceProvider : providerList) {
                    accounts.add(sourceProvider);
                }
                reload = true;
            } else {
                // check changes
                for (int i = 0; i < providerList.size(); i++) {
                    if (!providerList.get(i).getAccount().userId.equals(accounts.get(i).getAccount().userId)) {
                        reload = true;
                        accounts.clear();
                        for (SourceProvider sourceProvider : providerList) {
                            accounts.add(sourceProvider);
                        }
                        break;
                    }
                }
            }

            // An empty home list also forces this path even when the accounts did not change, for
            // example on the first resume when nothing has been loaded yet.
            if (reload || homeListManager.getStatusItems().isEmpty()) {
                // The filter is reset to all accounts before it receives the new items, so an
                // earlier selection does not survive an account change.
                listAdapter.resetToAll();
                listAdapter.setItems(accounts);
                // With no accounts, the placeholder is shown and the new, refresh and search
                // buttons stop responding.
                if (accounts.isEmpty()) {
                    noAccountLayout.setVisibility(View.VISIBLE);
                    newButton.setClickable(false);
                    refreshButton.setClickable(false);
                    searchButton.setClickable(false);
                } else {
                    noAccountLayout.setVisibility(View.GONE);

                    // Only the visible list is reloaded: the home list gets a fresh copy of
                    // accounts, while the local list gets the shared list itself.
                    if (localListView.getVisibility() != View.VISIBLE) {
                        List<SourceProvider> providers = new ArrayList<SourceProvider>();
                        for (SourceProvider p : accounts) {
                            providers.add(p);
                        }
                        homeListManager.updateData(providers, null);
                    } else {
                        localListManager.updateData(accounts, null);
                    }

                    newButton.setClickable(true);
                    refreshButton.setClickable(true);
                    searchButton.setClickable(true);
                }
            } else {
                if (showCachedList) {
                    List<SourceProvider> items = new ArrayList<SourceProvider>();
                    for (SourceProvider sourceProvider : listAdapter.filteredItems) {
                        items.add(sourceProvider);
                    }
                    homeListManager.updateData(items, null);
                } else {
                    // When nothing changed, the visible list only refreshes its views: the local
                    // list uses all accounts and the home list uses the filter's current
                    // selection.
                    if (localListView.getVisibility() == View.VISIBLE) {
                        localListManager.updateView(accounts);
                    } else {
                        homeListManager.updateView(listAdapter.filteredItems);
                    }
                }
            }
        }
    }

    /**
     * Started without a result, so a newly added account is picked up only when onResume compares
     * the registry with accounts.
     */
    final void openAddAccount() {
        Intent intent = new Intent(hostActivity, AddAccountActivity.class);
        hostActivity.startActivity(intent);
    }

    /**
     * Starts the asynchronous update lookup with this fragment as its callback, so its result is
     * expected in onComplete. The current time is stored right away, so the next check waits a
     * full interval even if this lookup is still running or fails.
     */
    final void syncAndRecordUpdateTime() {
        CallbackLoadTask updateDetail = new CallbackLoadTask(this);
        updateDetail.execute(new Bundle());
        long currentTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = hostActivity.getSharedPreferences("zte_social_club_session",
                Activity.MODE_PRIVATE).edit();
        editor.putLong("show_update_version_dialog_time", currentTime);
        editor.commit();
    }

    /**
     * The filter helper, which received this fragment as its listener, reports a cleared selection
     * here; the fragment then switches to the local list and reloads it with all accounts.
     */
    @Override
    public final void onFilterCleared() {
        homeListView.setVisibility(View.GONE);
        localListView.setVisibility(View.VISIBLE);
        localListManager.updateData(accounts, null);
    }

    /**
     * Switches back to the home list and loads it with only the accounts the filter passed in.
     */
    @Override
    public final void onAccountsChanged(List<SourceProvider> items) {
        localListView.setVisibility(View.GONE);
        homeListView.setVisibility(View.VISIBLE);
        homeListManager.updateData(items, null);
    }

    @Override
    public final void onComplete(UpdateInfo updateInfo) {
        // An update dialog appears only when the result has a non-empty url and the fragment is
        // still in its activity. The summary is appended to the localized message.
        if (!TextUtils.isEmpty(updateInfo.url) && getActivity() != null) {
            String warnTitle = getActivity().getString(R.string.updateVersionTitle);
            String warnContent = getActivity().getString(R.string.updateVersionContent);
            warnContent = warnContent + updateInfo.summary;
            // The dialog is kept in updateDialog so the confirm and cancel listeners can dismiss
            // it.
            updateDialog = MiscUtils.createTwoButtonDialog(getActivity(), warnTitle, warnContent,
                    new UpdateConfirmListener(this, updateInfo), new UpdateCancelListener(this), null);
            updateDialog.show();
        }
    }
}
