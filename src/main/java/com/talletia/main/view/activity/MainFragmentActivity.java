package com.talletia.main.view.activity;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.util.MiscUtils;
import com.talletia.main.mblog.source.SourceRegistry;
import com.talletia.main.receiver.RemindUnreadReceiver;
import com.talletia.main.view.tabs.TabSwitcher;

/**
 * The activity of the Main page.
 * @ClassName:MainFragmentActivity
 */
public class MainFragmentActivity extends FragmentActivity {
    /**
     * Stays null when onCreate shows the account error dialog, so later uses check for null first.
     */
    TabSwitcher tabManager;
    private TabHost tabHost;
    /**
     * The tags must stay in the same order as the title, icon and fragment arrays in initTabs.
     */
    private static final String[] tabTags = new String[] { "update", "notice",
            "me", "more" };

    private Handler handler;
    /** The Notification Manager. */
    private NotificationManager notificationManager;

    /** The dialog of account error prompt. */
    Dialog initErrorDialog;
    /** The quit dialog. */
    Dialog quitDialog;

    /**
     * Initializes tabs.
     */
    final void initTabs() {
        this.setContentView(R.layout.main);

        this.tabHost = (TabHost) this.findViewById(android.R.id.tabhost);
        tabHost.setup();

        this.tabManager = new TabSwitcher(this, tabHost);

        int[] titleIds = new int[] { R.string.update, R.string.notice,
                R.string.me, R.string.more };

        int[] drawableIdsp = new int[] { R.drawable.tab_update_icon_selector,
                R.drawable.tab_notification_icon_selector,
                R.drawable.tab_me_icon_selector, R.drawable.tab_more_icon_selector };

        Class<?>[] clssTabs = new Class<?>[] { HomeFragment.class,
                NoticeFragment.class, UserStatusFragment.class,
                SettingsFragment.class };
        // The arrays are indexed in parallel; all four must have tabTags.length entries.
        for (int i = 0; i < tabTags.length; i++) {
            int titleId = titleIds[i];
            int imageId = drawableIdsp[i];
            View view = LayoutInflater.from(this).inflate(
                    R.layout.zte_tab_widget, null);
            TextView titleText = (TextView) view.findViewById(R.id.title);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);

            titleText.setText(getString(titleId));
            icon.setBackgroundDrawable(this.getResources().getDrawable(imageId));
            Class<?> clsTab = clssTabs[i];
            String tag = tabTags[i];
            this.tabManager.addTab(tabHost.newTabSpec(tag).setIndicator(view),
                    clsTab);
        }
        // updateTabStyle runs after the tab is set, so the indicators match the selected tab.
        this.selectTab("update");

        this.handler = new MainMessageHandler(this);

        this.notificationManager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);
        // The receiver keeps this handler until onDestroy clears it.
        RemindUnreadReceiver.setMainHandler(handler);
    }

    /**
     * Selects one tab.
     * @param tab The tab name.
     */
    private void selectTab(String tab) {
        this.tabHost.setCurrentTabByTag(tab);
        this.tabManager.updateTabStyle();
    }

    /**
     * Checks whether an account of any of the given types exists.
     * @param accountTypes The account types.
     * @return true if at least one account exists.
     */
    static boolean hasAnyAccount(String[] accountTypes) {
        // Stops at the first type that has an account; an empty array gives false.
        boolean found = false;
        AccountManager manager = AccountManager.get(ZteApp.getInstance().getApplicationContext());
        for (String accountType : accountTypes) {
            if (manager.getAccountsByType(accountType).length != 0) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Handles the intent if has new unread message from Notification.
     */
    final void handleUnreadIntent() {
        // Removes the unread notification (ID 8) every time this runs, whether or not the intent
        // asks for the notice tab.
        notificationManager.cancel(8);

        boolean isUnread = getIntent().getBooleanExtra("unread", false);
        if (isUnread) {
            selectTab("notice");
        }
    }

    @Override
    public void onBackPressed() {
        quitDialog = MiscUtils.createTwoButtonDialog(this,
                getString(R.string.attention_title),
                getString(R.string.quit_app_prompt),
                new MainFragmentExitConfirmListener(this),
                new MainFragmentDismissListener(this), null);
        quitDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registry sources are read straight after construction; when there are none, the tabs are
        // built with no account check.
        new SourceRegistry();
        if (!SourceRegistry.getAvailableProviders().isEmpty()) {

            boolean isInChina = getResources().getBoolean(R.bool.in_china);
            boolean isOutOfChina = getResources().getBoolean(
                    R.bool.in_outofchina);
            boolean isShowDialog = false;
            // The name means no Facebook or Twitter token is stored, which means no foreign
            // account.
            boolean isForeignAccount = !(SessionPreferences.hasKey(this,
                    "facebook_access_token") || SessionPreferences.hasKey(this,
                    "twitter_access_token"));

            boolean isChineseAccount = !(SessionPreferences.hasKey(this,
                    "sina_access_token") || SessionPreferences.hasKey(this,
                    "qweibo_access_token"));
            // In a build for both regions, the dialog shows only when neither kind of account has
            // a token.
            if (isInChina && isOutOfChina) {
                isShowDialog = isForeignAccount && isChineseAccount;
            } else if (isInChina) {
                isShowDialog = isChineseAccount;
            } else if (isOutOfChina) {
                isShowDialog = isForeignAccount;
            }

            if (isShowDialog) {
                initErrorDialog = MiscUtils.createTwoButtonDialog(this,
                        getString(R.string.attention_title),
                        getString(R.string.init_date_exception),
                        new ClearAccountsClickListener(this),
                        new MainFinishClickListener(this), null);
                // Cannot be cancelled, so the user must pick clear-accounts or finish, and the
                // tabs are not built.
                initErrorDialog.setCancelable(false);
                initErrorDialog.show();
            } else {
                initTabs();
            }
        } else {
            initTabs();
        }
        
        if(!SessionPreferences.isNetworkPromptAgainFromApp(this)){
        	(new StatisticsUsageThread(this)).start();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (tabManager != null) {
            tabManager.setAppRecommendVisible(!prefs.getBoolean("app_recommendation_click",false));
        }
    }

    @Override
    protected void onDestroy() {
        if (initErrorDialog != null) {
            initErrorDialog.dismiss();
            initErrorDialog = null;
        }

        if (quitDialog != null) {
            quitDialog.dismiss();
            quitDialog = null;
        }

        handler = null;
        // Detaches the handler from the receiver so the receiver stops holding this activity's
        // handler.
        RemindUnreadReceiver.clearMainHandler();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent so the next onResume reads the new "unread" extra.
        this.setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // notificationManager is set only in initTabs, so nothing here runs while the error dialog
        // is up.
        if (notificationManager != null) {
            handleUnreadIntent();
        }
        if(tabManager!=null){
            tabManager.setMessageUnreadVisible(RemindUnreadReceiver
                    .hasUnread());
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            tabManager.setAppRecommendVisible(!prefs.getBoolean("app_recommendation_click",false));
        }
    }
}
