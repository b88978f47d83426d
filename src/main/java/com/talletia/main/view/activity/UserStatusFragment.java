/*
 * Shows the profile bar and status list for one account chosen from the available sources, with a
 * filter control that picks the account. On each resume it reloads the provider list. Only when
 * the providers or their order changed does it reset the filter, make the first provider current
 * and reload the list; otherwise it just refreshes the profile. Views and helpers are built in
 * onCreateView and released in onDestroyView, which also empties the shared statuses list so that
 * the next resume rebuilds everything.
 */
package com.talletia.main.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talletia.hub.R;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.mblog.source.SourceRegistry;
import com.talletia.main.view.component.FilterListener;
import com.talletia.main.view.component.ProfileBarBuilder;
import com.talletia.main.view.component.SnsFilterHelper;
import com.talletia.main.view.component.UserProfileBar;
import com.talletia.main.view.component.feed2.StatusListView;

import java.util.ArrayList;
import java.util.List;

public class UserStatusFragment extends Fragment implements FilterListener {

	StatusListView statusLoader;
	UserProfileBar profileBar;
	SnsFilterHelper listAdapter;
	/**
	 * Provider whose profile and statuses are shown; null when no provider is available.
	 */
	private SourceProvider currentAccount;
	/**
	 * Providers from the last resume, in registry order. The same list object is passed to the
	 * status view and to the filter helper, so it is changed in place rather than replaced.
	 */
	public List<SourceProvider> statuses = new ArrayList<SourceProvider>();

	/**
	 * With no current account the fresh builder is built unset; otherwise it carries the account's
	 * id, its name, the action buttons and the provider as callback. The forced flag is passed
	 * straight to load.
	 */
	private void refreshProfile(boolean forced) {
		ProfileBarBuilder builder = this.profileBar.createState();
		if (currentAccount == null) {
			builder.build().load(forced);
			return;
		}

		builder.setUserId(currentAccount.getAccount().userId)
				.setUserName(currentAccount.getAccount().userName).setShowActions(true)
				.setCallback(currentAccount).build().load(forced);
	}

	// 获取数据
	private void dispatchStatuses() {
		// With no providers the list gets the empty list and no user id; otherwise only the
		// current account is requested, keyed by its user id.
		if (this.statuses.isEmpty()) {
			this.statusLoader.updateData(this.statuses, null);
		} else {
			List<SourceProvider> list = new ArrayList<SourceProvider>();
			list.add(this.currentAccount);
			this.statusLoader.updateData(list, this.currentAccount.getAccount().userId);
		}
	}

	@Override
	public final void onFilterCleared() {
	}

	@Override
	public final void onAccountsChanged(List<SourceProvider> list) {
		boolean changed = false;
		// The first account of the new selection becomes current, and the profile load is forced
		// only when it differs from the account shown.
		SourceProvider first = list.get(0);
		if (!first.getAccount().equals(this.currentAccount.getAccount()))
			changed = true;
		this.currentAccount = first;// 将第一个账号赋值给当前的账号

		refreshProfile(changed);
		dispatchStatuses();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// A result carrying DELETE_RES and an id, as ZteWeiboDetailActivity.finish sets
				// after a delete, removes that status from the list.
				if ((intent != null)
						&& (intent.getBooleanExtra("DELETE_RES", false))) {
					String id = intent.getStringExtra("id");
					this.statusLoader.removeStatus(id);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me2, null);
		// Built with each view, as onDestroyView releases them.
		statusLoader = new StatusListView(getActivity(),
				"user_status_list", statuses, null);
		statusLoader.setFragment(this);
		listAdapter = new SnsFilterHelper(getActivity(), this,
				statuses, false);

		RelativeLayout renderLayout = (RelativeLayout) view
				.findViewById(R.id.meTitle);
		View sectionView = listAdapter.createView();
		// The filter control is 140 dp wide, converted to pixels by screen density; at a density
		// of 2.0 it is 280 pixels.
		int width = (int) (140.0F * getResources().getDisplayMetrics().density);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.leftMargin = 6;
		renderLayout.addView(sectionView, layoutParams);

		// 设置我的微博
		LinearLayout rootBody = (LinearLayout) view.findViewById(R.id.me_root);
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootBody.addView(statusLoader.createView(), listParams);
		profileBar = (UserProfileBar) view.findViewById(R.id.profileBar);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		listAdapter.release();
		listAdapter = null;

		statusLoader.destroy();
		statusLoader = null;

		profileBar.release();
		profileBar = null;
		// Emptying statuses makes the next onResume take the rebuild branch, because an empty list
		// never counts as unchanged.
		statuses.clear();
	}

	// 每次切换视图的时候
	@Override
	public void onResume() {
		super.onResume();
		SourceRegistry sourceRegistry = new SourceRegistry();
		List<SourceProvider> accounts;
		boolean needRefresh = false;

		// Check if profile needs update
		accounts = sourceRegistry.getAvailableProviders();
		// Rebuild when the count differs or any user id differs at the same position. For example,
		// [A, B] against a registry returning [A, C] matches in size, fails at index 1 and is
		// replaced by [A, C].
		if (accounts.size() != statuses.size()) {
			statuses.clear();
			for (SourceProvider provider : accounts) {
				statuses.add(provider);
			}
			needRefresh = true;
		} else {
			for (int i = 0; i < accounts.size(); i++) {
				if (!accounts.get(i).getAccount().userId.equals(statuses.get(i).getAccount().userId)) {
					statuses.clear();
					for (SourceProvider provider : accounts) {
						statuses.add(provider);
					}
					needRefresh = true;
					break;
				}
			}
		}

		// Unchanged, non-empty providers keep the current account and only reload the profile,
		// unforced.
		if (!needRefresh && !statuses.isEmpty()) {
			refreshProfile(false);
		} else {
			// Otherwise the first provider becomes current, or null when there are none, and the
			// filter is reset to all before it receives the new list.
			currentAccount = (statuses.isEmpty()) ? null : statuses.get(0);

			listAdapter.resetToAll();
			listAdapter.setAccounts(statuses);

			refreshProfile(true);
			dispatchStatuses();
		}
	}

}
