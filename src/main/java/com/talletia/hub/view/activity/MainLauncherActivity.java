/*
 * Chooses the first screen at launch. While the use_first_time flag is unset or true, it shows a
 * three-page guide in a ViewPager with an agreement checkbox, an agreement link and a start
 * button, each wired to a listener object that is given this activity. Otherwise it opens
 * MainFragmentActivity and finishes at once.
 */
package com.talletia.hub.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.main.view.activity.MainFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class MainLauncherActivity extends Activity {

    private List<View> pages;

    private ViewPager pager;

    /**
     * Package-private, so same-package listeners that hold this activity can reach it.
     */
    Button startButton;

    CheckBox agreementBox;

    private TextView agreementLink;

    LinearLayout agreementLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences("zte_social_club_session",
                Context.MODE_PRIVATE);
        // The default is true, so a missing key means first use; nothing in this class writes the
        // flag.
        boolean flag = settings.getBoolean("use_first_time", true);
        if (flag) {
            setContentView(R.layout.user_guideline);
            pages = new ArrayList<View>();
            // 实例话每页布局
            LayoutInflater inflater = getLayoutInflater();
            View view1 = inflater.inflate(R.layout.user_guideline_item1, null);
            View view2 = inflater.inflate(R.layout.user_guideline_item2, null);
            View view3 = inflater.inflate(R.layout.user_guideline_item3, null);

            // The order added here is the order the pages appear in the pager.
            pages.add(view1);
            pages.add(view2);
            pages.add(view3);

            pager = (ViewPager) findViewById(R.id.viewpager);
            ViewPagerAdapter adapter = new ViewPagerAdapter(this, pages);
            pager.setAdapter(adapter);
            pager.setOnPageChangeListener(new PageChangeListener(this));

            agreementBox = (CheckBox) findViewById(R.id.user_agreement_box);
            agreementLink = (TextView) findViewById(R.id.user_agreement_link);
            agreementLayout = (LinearLayout) findViewById(R.id.user_agreement_layout);

            startButton = (Button) findViewById(R.id.start_btn);
            startButton.setOnClickListener(new StartButtonClickListener(MainLauncherActivity.this));

            agreementBox.setOnCheckedChangeListener(new StartExitCheckListener(this));

            agreementLink.setOnClickListener(new ShowDialogClickListener(this));
        } else {
            // 进入主界面
            Intent intent = new Intent(MainLauncherActivity.this, MainFragmentActivity.class);
            startActivity(intent);
            // Finishing keeps this launcher off the back stack, so back from the main screen does
            // not return here.
            finish();
        }

    }
}
