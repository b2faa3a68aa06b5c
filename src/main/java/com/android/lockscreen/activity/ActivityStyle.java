/*
 * Sets up the lock style screen: a toolbar and two fixed tabs, each holding a StyleSelectFragment
 * built from its own code. Every page change posts a StatusCode for all pages on the event bus. On
 * screens 520 dp wide or more the tabs are centred, and on narrower ones they stretch to fill the
 * width. Ad state is updated last, the same way as in the skin screen.
 */
package com.android.lockscreen.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.android.common.view.CustomToolbarLayout;
import com.android.common.view.pager.ViewPagerFixed;
import com.android.ijoysoftlib.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import app.ads.AdManager;
import app.notification.NotificationPagerAdapter;
import app.notify.StatusCode;
import app.skin.ui.StyleSelectFragment;
import app.util.ScreenUtils;

import fragment.BaseSkinFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tool.keypad.locker.lockscreen.R;

public class ActivityStyle extends BaseActivity{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_style;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.setupStatusBar(true);
        CustomToolbarLayout commonToolBar = findViewById(R.id.custom_toolbar_layout);
        commonToolBar.setupToolbar(this, this.getResources().getString(R.string.lock_style));
        commonToolBar.setAppWallVisibility(View.VISIBLE);

        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPagerFixed viewPager = findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // Posted on selection, not while scrolling, so listeners hear once per page
                // change.
                EventBus.getDefault().post(StatusCode.createForAllPages());
            }
        });

        // Titles and fragments are added in matching order, PIN first, so tab i shows fragment i.
        List<BaseSkinFragment> fragments = new ArrayList<BaseSkinFragment>();
        List<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.pin_lock_style));
        titles.add(getString(R.string.pattern_lock_style_1));
        fragments.add(StyleSelectFragment.newInstance(111));
        fragments.add(StyleSelectFragment.newInstance(222));

        // For example, a 600 dp wide screen centres the tabs, while a 411 dp one stretches them
        // across.
        boolean isFullScreen = ScreenUtils.getScreenWidthDp(this) >= 520;
        tabLayout.setTabGravity(isFullScreen ? TabLayout.GRAVITY_CENTER : TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        NotificationPagerAdapter adapter = new NotificationPagerAdapter(getPagerFragmentManager());
        viewPager.setAdapter(adapter);
        adapter.setFragments(fragments, titles);


        AdManager.setRestartGiftPending(true);
        AdManager.showFeatureAd(this, false);
    }
}
