/*
 * Drives a dropdown that narrows a list of social network accounts. createView inflates the bar
 * and must run before any method that touches filterText or filterContainer. setItems, setAccounts
 * or buildFilterNames then fill filterNames, which showPopup lists in a PopupWindow as wide as the
 * bar. A picked row reaches onFilterSelected. It either reports the friends entry through
 * FilterListener.onFilterCleared, or rebuilds filteredItems by matching the row's label and
 * reports a copy through onAccountsChanged. allItems, filteredItems and filterNames are shared
 * across these steps, so the order of calls decides what each row means.
 */
package com.talletia.main.view.component;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.main.mblog.source.SourceProvider;

import java.util.ArrayList;
import java.util.List;

public final class SnsFilterHelper {

    /**
     * Popup labels, where list row i shows entry i. It stays null until setItems, setAccounts or
     * buildFilterNames fills it, and showPopup needs it filled.
     */
    private String[] filterNames;

    /**
     * Recreated by each showPopup call; FilterItemClickListener dismisses it after a pick.
     */
    PopupWindow popup;

    private RelativeLayout filterContainer;

    private TextView filterText;

    public List<SourceProvider> allItems = new ArrayList<SourceProvider>();

    public List<SourceProvider> filteredItems = new ArrayList<SourceProvider>();

    /**
     * String resource for the all-accounts entry. useAllSnsLabel switches it to allSNS, and must
     * run before createView or setItems for their labels to change.
     */
    private int allLabelRes = R.string.allPost;

    private int friendsLabelRes = R.string.friendsPost;

    private Activity activity;

    private FilterListener listener;

    /**
     * When true, setItems puts the friends entry at index 1, so account titles start at index 2.
     */
    private boolean showFriends;

    public SnsFilterHelper(Activity activity, FilterListener listener,
            List<SourceProvider> accounts, boolean showFriends) {
        this.activity = activity;
        this.listener = listener;
        this.allItems = accounts;
        this.showFriends = showFriends;
    }

    /**
     * Compares label with the localized titles. The all label copies every account, and a network
     * title keeps the accounts with that service name. Any other label, such as an account title,
     * leaves filteredItems empty, because the list was cleared first.
     */
    private void applyFilter(String label) {
        filteredItems.clear();
        if (label.equals(activity.getString(allLabelRes))) {
            filteredItems = allAccounts();
        } else if (label.equals(activity.getString(R.string.facebook_title))) {
            filteredItems = filterByNetwork("facebook");
        } else if (label.equals(activity.getString(R.string.twitter_title))) {
            filteredItems = filterByNetwork("twitter");
        } else if (label.equals(activity.getString(R.string.sina_title))) {
            filteredItems = filterByNetwork("sina");
        } else if (label.equals(activity.getString(R.string.qweibo_title))) {
            filteredItems = filterByNetwork("qweibo");
        }
    }

    /**
     * Returns at most one provider, because the loop stops at the first match. For example, two
     * twitter accounts yield a list holding only the first.
     */
    private List<SourceProvider> filterByNetwork(String network) {
        List<SourceProvider> filtered = new ArrayList<SourceProvider>();
        for (SourceProvider provider : allItems) {
            if (provider.getServiceName().equals(network)) {
                filtered.add(provider);
                break;
            }
        }
        return filtered;
    }

    /**
     * Returns a new list, so a later clear on filteredItems leaves allItems intact.
     */
    private List<SourceProvider> allAccounts() {
        List<SourceProvider> accounts = new ArrayList<SourceProvider>();

        for (SourceProvider allItem : allItems) {
            accounts.add(allItem);
        }

        return accounts;
    }

    /**
     * Sets the bar to the all label and makes a click on it open the popup.
     */
    public final View createView() {
        View main = activity.getLayoutInflater().inflate(
                R.layout.filter_view, null);

        filterContainer = (RelativeLayout) main
                .findViewById(R.id.updateFilter);
        filterContainer.setOnClickListener(new FilterClickListener(this));
        filterText = (TextView) main.findViewById(R.id.updateFilterText);
        filterText.setText(allLabelRes);

        return main;
    }

    /**
     * row indexes filterNames as laid out by the last fill. When the result is empty no callback
     * is sent, so the listener keeps its previous accounts while the bar already shows the new
     * label.
     */
    protected final void onFilterSelected(int row) {
        filterText.setText(filterNames[row]);

        if (filterNames[row].equals(activity.getString(friendsLabelRes))) {
            listener.onFilterCleared();
        } else {
            applyFilter(filterNames[row]);
            if (!filteredItems.isEmpty()) {
                // The listener gets its own copy, so it can keep or change the list without
                // touching filteredItems.
                List<SourceProvider> list = new ArrayList<SourceProvider>();

                for (SourceProvider filteredItem : filteredItems) {
                    list.add(filteredItem);
                }
                listener.onAccountsChanged(list);
            }
        }
    }

    /**
     * label must not be null, since applyFilter calls equals on it, but an empty string shows
     * allSNS. The names are rebuilt in buildFilterNames form and the bar becomes clickable again.
     */
    public final void setFilterLabel(String label) {
        applyFilter(label);
        buildFilterNames();

        if (TextUtils.isEmpty(label)) {
            filterText.setText(R.string.allSNS);
        } else {
            filterText.setText(label);
        }

        filterContainer.setClickable(true);
    }

    /**
     * With two accounts and showFriends true the array has four entries: the all label, the
     * friends label, then the two titles. Without friends it has three entries.
     */
    public final void setItems(List<SourceProvider> items) {
        allItems = items;

        int offset;
        if (showFriends) {
            filterNames = new String[allItems.size() + 2];
            filterNames[0] = activity.getString(allLabelRes);
            filterNames[1] = activity.getString(friendsLabelRes);
            offset = 2;
        } else {
            filterNames = new String[allItems.size() + 1];
            filterNames[0] = activity.getString(allLabelRes);
            offset = 1;
        }

        for (int i = 0; i < items.size(); i++) {
            SourceProvider provider = items.get(i);
            filterNames[offset + i] = provider.getAccount().title;
        }
        filterText.setText(filterNames[0]);
    }

    /**
     * After this, any call that uses activity, listener or allItems throws a NullPointerException.
     */
    public final void release() {
        activity = null;
        listener = null;
        allItems = null;
    }

    /**
     * An empty list hides the bar and keeps the old names and accounts. A non-empty list lists
     * only the account titles, with no all or friends entry, and shows the first title.
     */
    public final void setAccounts(List<SourceProvider> list) {
        if (!list.isEmpty()) {
            filterContainer.setClickable(true);
            filterContainer.setVisibility(View.VISIBLE);
            allItems = list;
            filterNames = new String[list.size()];

            for (int i = 0; i < list.size(); i++) {
                SourceProvider provider = list.get(i);
                filterNames[i] = provider.getAccount().title;
            }

            filterText.setText(filterNames[0]);
        } else {
            filterContainer.setClickable(false);
            filterContainer.setVisibility(View.GONE);
        }
    }

    protected final void showPopup() {
        View popupView = LayoutInflater.from(activity).inflate(
                R.layout.sns_filter_list_layout, null);
        ListView listView = (ListView) popupView
                .findViewById(R.id.sns_select_listview);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                R.layout.sns_list_item, filterNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FilterItemClickListener(this));
        // The popup takes the bar's current width, which is 0 before the bar has been laid out.
        int width = filterContainer.getWidth();
        popup = new PopupWindow(popupView, width, LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(filterContainer);
    }

    /**
     * Only refills filteredItems; the label and the listener are left as they were.
     */
    public final void resetToAll() {
        filteredItems = allAccounts();
    }

    /**
     * Shows the facebook title only if an account with that service exists, and allSNS otherwise.
     * Either way the bar stops responding to clicks.
     */
    public final void selectFacebook() {
        applyFilter(activity.getString(R.string.facebook_title));

        if (filteredItems.isEmpty()) {
            filterText.setText(R.string.allSNS);
        } else {
            filterText.setText(R.string.facebook_title);
        }

        filterContainer.setClickable(false);
    }

    /**
     * allSNS is always entry 0 and facebook accounts are left out. Row 0 reaches the all branch of
     * applyFilter only if its text equals the allLabelRes string, as after useAllSnsLabel.
     */
    public final void buildFilterNames() {
        List<String> names = new ArrayList<String>();
        names.add(activity.getString(R.string.allSNS));
        for (SourceProvider allItem : allItems) {
            SourceProvider p = allItem;
            if (!p.getServiceName().equals("facebook")) {
                names.add(p.getAccount().title);
            }
        }
        filterNames = names.toArray(new String[names.size()]);
    }

    /**
     * Like selectFacebook, for the sina service.
     */
    public final void selectSina() {
        applyFilter(activity.getString(R.string.sina_title));

        if (filteredItems.isEmpty()) {
            filterText.setText(R.string.allSNS);
        } else {
            filterText.setText(R.string.sina_title);
        }

        filterContainer.setClickable(false);
    }

    /**
     * Returns the text on the bar: a resource string, an account title or the label given to
     * setFilterLabel.
     */
    public final String getSelectedLabel() {
        return filterText.getText().toString();
    }

    public final void useAllSnsLabel() {
        allLabelRes = R.string.allSNS;
    }

}
