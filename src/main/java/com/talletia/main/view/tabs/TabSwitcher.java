package com.talletia.main.view.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.talletia.hub.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one fragment per tab of a TabHost: the selected tab's fragment is attached in the tab
 * content, the others are detached. It also colours the tab titles and shows the badges of the
 * notice tab (unread messages) and the more tab (app recommendation).
 */
public final class TabSwitcher implements TabHost.OnTabChangeListener, TabHost.TabContentFactory {

    private final FragmentActivity activity;
    private final TabHost tabHost;
    private final List<String> tags = new ArrayList<String>();
    private final Map<String, Class<?>> tabClasses = new HashMap<String, Class<?>>();
    private final Map<String, Fragment> fragments = new HashMap<String, Fragment>();
    private String currentTag;

    public TabSwitcher(FragmentActivity activity, TabHost tabHost) {
        this.activity = activity;
        this.tabHost = tabHost;
        // Registered before any tab is added, so every tab change, including the first selection,
        // comes through onTabChanged.
        tabHost.setOnTabChangedListener(this);
    }

    /**
     * Adds a tab whose content is a fragment of the given class, created when the tab is first
     * selected. A fragment left from an earlier instance of the activity is detached and reused.
     */
    public final void addTab(TabHost.TabSpec tabSpec, Class<?> clss) {
        tabSpec.setContent(this);
        String tag = tabSpec.getTag();
        tags.add(tag);
        tabClasses.put(tag, clss);

        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        // A fragment the FragmentManager restored after the activity was recreated is found by its
        // tag. It is detached so that only the selected tab's fragment is attached.
        if (fragment != null) {
            fragments.put(tag, fragment);
            if (!fragment.isDetached()) {
                FragmentTransaction ft = manager.beginTransaction();
                ft.detach(fragment);
                ft.commit();
                // Runs the detach now, before tabHost.addTab can select this tab and attach the
                // fragment.
                manager.executePendingTransactions();
            }
        }
        tabHost.addTab(tabSpec);
    }

    /** The TabHost's own content for each tab is an empty view; the fragment shows instead. */
    @Override
    public final View createTabContent(String tag) {
        View view = new View(activity);
        // A zero minimum size, so the placeholder takes up no room.
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;
    }

    @Override
    public final void onTabChanged(String tabId) {
        // Selecting the current tab again changes nothing.
        if (tabId.equals(currentTag)) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // The old tab's fragment is detached, not removed, so it keeps its state and is attached
        // again later.
        if (currentTag != null && fragments.get(currentTag) != null) {
            ft.detach(fragments.get(currentTag));
        }
        Fragment fragment = fragments.get(tabId);
        if (fragment == null) {
            // The tab must have been added through addTab, or tabClasses has no class for it and
            // this throws.
            fragment = Fragment.instantiate(activity, tabClasses.get(tabId).getName());
            fragments.put(tabId, fragment);
            // Added under the tab's tag, so that addTab finds it again after the activity is
            // recreated.
            ft.add(android.R.id.tabcontent, fragment, tabId);
        } else {
            ft.attach(fragment);
        }
        currentTag = tabId;
        ft.commit();
        // Committed and run at once, so the switch is done before the titles are coloured.
        manager.executePendingTransactions();
        updateTabStyle();
    }

    /** Colours each tab's title by whether it is the current tab. */
    public final void updateTabStyle() {
        TabWidget tabWidget = tabHost.getTabWidget();
        int current = tabHost.getCurrentTab();
        for (int i = 0; i < tabWidget.getTabCount(); i++) {
            // Every tab indicator must hold a TextView with the id title.
            TextView title = (TextView) tabWidget.getChildTabViewAt(i).findViewById(R.id.title);
            title.setTextColor(activity.getResources().getColor(
                    i == current ? R.color.tab_title_selected : R.color.tab_title_normal));
        }
    }

    /** Shows or hides the badge of the more tab, which leads to the app recommendation. */
    public final void setAppRecommendVisible(boolean visible) {
        setBadgeVisible("more", visible);
    }

    /** Shows or hides the badge of the notice tab that tells of unread messages. */
    public final void setMessageUnreadVisible(boolean visible) {
        setBadgeVisible("notice", visible);
    }

    private void setBadgeVisible(String tag, boolean visible) {
        // tags keeps addTab order, which matches the tab widget's indexes. An unknown tag is
        // ignored.
        int index = tags.indexOf(tag);
        if (index != -1) {
            View indicator = tabHost.getTabWidget().getChildTabViewAt(index);
            // The indicator must hold a view with the id tab_badge.
            indicator.findViewById(R.id.tab_badge).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
