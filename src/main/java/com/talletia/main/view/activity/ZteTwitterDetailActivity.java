/*
 * Twitter version of the status detail screen. Its empty overrides turn off the retweet detail,
 * count refresh and comment refresh. setupRepostHelper places the shared item view in the root
 * layout between the horizontal rule and the bottom toolbar, and hides its sub-title.
 */
package com.talletia.main.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talletia.hub.R;

public class ZteTwitterDetailActivity extends ZteWeiboDetailActivity {
    @Override
    protected final void openRetweetDetail() {
    }

    @Override
    protected final void refreshCounts() {
    }

    @Override
    protected final void setupRepostHelper() {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // The item view fills the space below the divider and above the toolbar.
        param.addRule(RelativeLayout.BELOW, R.id.region_horizontal_line);
        param.addRule(RelativeLayout.ABOVE, R.id.bottom_toolbar);
        ((LinearLayout) commonItemView.findViewById(R.id.sub_title)).setVisibility(View.GONE);
        rootLayout.addView(commonItemView, param);
    }
    
    @Override
    public final void refreshComments() {
    }
}
