/*
 * Builds the settings screen: the linked-account list with an optional add-account footer, the
 * new-message notification choice, and rows for sharing, app recommendations, feedback, update
 * checking and the about page. Each row is wired to a small listener class in this package that
 * reads or writes the package-private fields here. onCreate must run before onCreateView and
 * onResume, because it creates the registry, account manager and notification titles they use.
 * onResume rebuilds the account rows each time the screen returns, and onComplete receives the
 * result of the update check started by UpdateCheckClickListener.
 */
package com.talletia.main.view.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.ResultCallback;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.dataaccess.UpdateInfo;
import com.talletia.hub.util.MiscUtils;
import com.talletia.main.model.AccountEntry;
import com.talletia.main.adapter.AccountListAdapter;
import com.talletia.main.adapter.AccountViewHolder;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.mblog.source.SourceRegistry;
import com.talletia.main.view.component.ExtendListView;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment implements OnItemClickListener, ResultCallback {
    private AccountListAdapter accountAdapter;
    /**
     * Supplies the providers whose accounts fill the list in onResume.
     */
    protected SourceRegistry notifyItemManager;
    private AccountManager accountManager;
    private ExtendListView accountListView;
    private RelativeLayout notifyLayout;
    private View notifyDivider;
    /**
     * notifyStatusText and notifyItemTitles are package-private so NotifyItemClickListener can
     * show the chosen title. Titles are indexed by the stored setting value.
     */
    TextView notifyStatusText;
    String[] notifyItemTitles;
    /**
     * Non-null exactly while the footer is attached to the list; onResume adds or removes it
     * according to shouldShowAccountFooter.
     */
    private View addAccountFooter;
    /**
     * onResume clears and refills this list in place; it is handed to the adapter when the adapter
     * is first built.
     */
    private List<AccountEntry> accountItems = new ArrayList<AccountEntry>();

    /**
     * Set by NotifySettingClickListener and onComplete respectively, and dismissed by the
     * listeners those dialogs hold.
     */
    Dialog notifyDialog;
    Dialog updateDialog;
    /**
     * 是否安装了 com.talletia.snsshare 分享组件
     * @return
     */
    protected static boolean isSnsShareInstalled(){
        return MiscUtils.isPackageInstalled("com.talletia.snsshare"); 
    }
    
    // 是否还有可添加的帐号类型
    private boolean shouldShowAccountFooter() {
        // Collects the types of every account on the device, not only this app's, and reports
        // whether some type for an enabled region is still unlinked.
        Account[] accounts = accountManager.getAccounts();
        List<String> pkgTypes = new ArrayList<String>();
        for (Account account : accounts) {
            pkgTypes.add(account.type);
        }
        
        boolean isChina = getActivity().getResources().getBoolean(R.bool.in_china);
        boolean isOutOfChina = getActivity().getResources().getBoolean(R.bool.in_outofchina);
        
        // A pair counts as fully linked only when both of its types exist; if either is missing,
        // the pair is still addable.
        boolean noChineseSync = pkgTypes.contains("com.talletia.android.sync.sina") && pkgTypes.contains("com.talletia.android.sync.tencent") ? false : true; // 没有绑定微博+腾讯
        boolean noOuterSync = pkgTypes.contains("com.talletia.android.sync.facebook") && pkgTypes.contains("com.talletia.android.sync.twitter") ? false : true; // 没有绑定FB+TW
        
        boolean result = false;
        
        // Example: with both region flags true and the first pair linked but not the second,
        // noChineseSync is false and noOuterSync is true, so the footer shows. With neither flag
        // set, the result stays false.
        if (isChina && isOutOfChina) 
            result = noChineseSync || noOuterSync;
        else if (isChina) 
            result = noChineseSync;
        else if (isOutOfChina) 
            result = noOuterSync;
        
        return result; 
    } // end shouldShowAccountFooter

    /**
     * getActivity() is used here, so the fragment must already be attached. The registry built
     * here is queried again on every onResume.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notifyItemManager = new SourceRegistry();
        accountManager = AccountManager.get(getActivity());
        notifyItemTitles = getActivity().getResources().getStringArray(R.array.new_msg_notify_items);
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // The view is inflated with no parent, so the root's layout params from fragment_settings
        // are not resolved against the container.
        View view = inflater.inflate(R.layout.fragment_settings, null);
        accountListView = (ExtendListView) view.findViewById(R.id.me_account_list);
        accountListView.setOnItemClickListener(this);
        notifyLayout = (RelativeLayout) view.findViewById(R.id.new_msg_notify_setting_layout);
        notifyDivider = view.findViewById(R.id.new_msg_notify_setting_divider);
        notifyStatusText = (TextView) view.findViewById(R.id.new_msg_notify_curr_setting);
        notifyLayout.setOnClickListener(new NotifySettingClickListener(this));

        // 分享应用
        view.findViewById(R.id.shareAppToFriends).setOnClickListener(new ShareClickListener(this));
        
        // 应用推荐
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ImageView newImage = (ImageView)view.findViewById(R.id.newImage);
        view.findViewById(R.id.appRecommendation).setOnClickListener(new AppWallClickListener(
                this, sharedPreferences, newImage)
        );
        // The "new" badge shows until AppWallClickListener stores the click flag.
        if (!sharedPreferences.getBoolean("app_recommendation_click", false)){
            newImage.setVisibility(View.VISIBLE);
        }
        
        // 设置 意见反馈
        view.findViewById(R.id.feedback_setting_layout).setOnClickListener(new FeedbackClickListener(this));
        
        // 版本检测
        view.findViewById(R.id.updateVersionLayout).setOnClickListener(new UpdateCheckClickListener(this));
        TextView versionName = (TextView) view.findViewById(R.id.versionName);
        // versionNumber is a format string that takes the version name as its argument.
        versionName.setText(String.format(getActivity().getString(R.string.versionNumber), getAppVersionName()));
        //  关于
        view.findViewById(R.id.about).setOnClickListener(new AboutClickListener(this));

        // 新消息提醒设置
        boolean isChina = getActivity().getResources().getBoolean(R.bool.in_china);
        // The notification row is shown only when in_china is set. When it is hidden, the service
        // is stopped every time this view is created.
        int notifyVisibility = isChina ? View.VISIBLE : View.GONE;
        notifyLayout.setVisibility(notifyVisibility);
        notifyDivider.setVisibility(notifyVisibility);
        if (notifyVisibility == View.GONE) {
            ZteApp.getInstance().stopServiceNormal();
        } else {
            int notify = SessionPreferences.getNewMsgNotifySetting(getActivity());
            
            // -1 means no choice has been stored yet. It is replaced by 2, which is saved and
            // shown, so notifyItemTitles must hold at least three entries.
            if (notify == -1) {
                SessionPreferences.setNewMsgNotifySetting(getActivity(), 2);
                notify = 2;
            }
            notifyStatusText.setText(notifyItemTitles[notify]);
        }
        
        return view;
    }
    
    /**
     * 点击帐号项进入该帐号的设置页
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows without an AccountViewHolder tag do nothing.
        AccountViewHolder holder = (AccountViewHolder) view.getTag();
        if (holder != null) {
            String packageName = holder.packageName;
            Account[] accounts = accountManager.getAccountsByType(packageName);
            // Only the first account of the row's type is passed on, under the key "account". If
            // that type no longer has an account, the click does nothing.
            if (accounts.length > 0) {
                // 跳转到帐号设置页
                Intent i = new Intent(getActivity(), AccountSettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("account", accounts[0]);
                i.putExtras(bundle);
                startActivity(i);
            }
        }
    }    
    
    /**
     * Lets listeners in this package reach the activity; like getActivity, it returns null once
     * the fragment is detached.
     */
    protected final FragmentActivity getHostActivity() {
        return getActivity();
    }
    public void onResume() {
        super.onResume();
        
        // Each provider contributes one AccountEntry, in the registry's order.
        final List<SourceProvider> accounts = notifyItemManager.getAvailableProviders();
        accountItems.clear();
        for (SourceProvider manager : accounts) {
            accountItems.add(manager.getAccount());
        }
        
        // The adapter is created once and then reused, so later resumes rely on
        // notifyDataSetChanged to show the refilled list.
        if (accountAdapter == null) {
            accountAdapter = new AccountListAdapter(getActivity(), accountItems);   
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        
        // 添加按给底部的 “+”  号按钮
        if (addAccountFooter == null) {
            // The footer is added only while some type can still be linked and removed once none
            // can; keeping the inflated view in addAccountFooter is what marks it as attached.
            if (shouldShowAccountFooter()) {
                addAccountFooter = inflater.inflate(R.layout.account_list_footer, null);
                addAccountFooter.setOnClickListener(new AddAccountClickListener(this));
                accountListView.addFooterView(addAccountFooter);
            }
        } else {
            if (!shouldShowAccountFooter()) { // 有可添加帐号才显示
                accountListView.removeFooterView(addAccountFooter);
                addAccountFooter = null;
            }
        }
        
        // The adapter is set after any footer change; older ListView versions require footers to
        // be added before setAdapter.
        accountListView.setAdapter(accountAdapter);
        
        // An empty account list leaves the footer as the only row, so it gets the single-row
        // background; otherwise it gets the bottom-of-group background.
        if (accountItems.isEmpty()) { // 如果添加底部按钮
            if (addAccountFooter != null){
                addAccountFooter.setBackgroundResource(R.drawable.setting_pad_body_selector);
            }
        } else {// 如果添加底部按钮
            if(addAccountFooter != null){
                addAccountFooter.setBackgroundResource(R.drawable.setting_pad_item_bottom_selector);
            }
        }

        accountAdapter.notifyDataSetChanged();
        
    }
    
    /**
     * 获取版本号
     * @return
     */
    private static String getAppVersionName() {
        // "0.0.0" is returned if the package lookup fails.
        String ret = "0.0.0";
        try {
            PackageInfo packInfo = ZteApp.getInstance().getPackageManager()
                    .getPackageInfo(ZteApp.getInstance().getPackageName(), PackageManager.GET_SIGNATURES);
            ret = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    // 版本信息回调
    @Override
    public final void onComplete(UpdateInfo updateInfo) {
        // A result that arrives after the fragment has left its activity shows nothing.
        if (getActivity() == null) {
            return;
        }
        // TextUtils.isEmpty treats both null and "" as "no newer version".
        if (! TextUtils.isEmpty(updateInfo.url)) { // 远程地址不为空的话
            // 发现新版本
            String updateVersionTitle = getActivity().getString(R.string.updateVersionTitle);
            // The summary is appended directly after the content string, with no separator.
            String updateVersionContent = getActivity().getString(R.string.updateVersionContent) + updateInfo.summary;
            
            // Both the download and cancel listeners dismiss the dialog through this updateDialog
            // field.
            updateDialog = MiscUtils.createTwoButtonDialog(
                        getActivity(),
                        updateVersionTitle,
                        updateVersionContent,
                        new UpdateDownloadClickListener(this, updateInfo), // 点击更新
                        new UpdateCancelClickListener(this), 
                        null
            );

            updateDialog.show();
        } else { // 远程地址为空 即与本地已经是最新版本
            // The toast uses the application context rather than the fragment's activity.
            Toast.makeText(ZteApp.getInstance().getApplicationContext(), R.string.latestVersion,Toast.LENGTH_LONG).show();
        }
    }
    
} // end public class SettingsFragment extends Fragment implements OnItemClickListener, ResultCallback
