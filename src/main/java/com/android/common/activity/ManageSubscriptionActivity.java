/*
 * Shows three help sections about managing a subscription, each with an icon that toggles its
 * description; only the first starts expanded. The second description is rendered from HTML with
 * tappable links, the third inserts the current price from PriceProvider into a string, and the
 * subscribe button opens RemoveAdActivity.
 */
package com.android.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.common.view.CustomToolbarLayout;
import com.android.ijoysoftlib.base.BaseActivity;
import com.android.lockscreen.activity.RemoveAdActivity;

import app.billing.PriceProvider;

import tool.keypad.locker.lockscreen.R;

public class ManageSubscriptionActivity extends BaseActivity implements OnClickListener {

    private AppCompatImageView icon1View;
    private AppCompatImageView icon2View;
    private AppCompatImageView icon3View;
    private TextView describe1View;
    private TextView describe2View;
    private TextView describe3View;

    /**
     * Launches this screen from any caller that holds a Context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ManageSubscriptionActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manage_subscription;
    }

    @Override
    protected void initView(Bundle state) {
        setupStatusBar(true);
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setupToolbar(this, getResources().getString(R.string.manage_subscription));
        findViewById(R.id.subscribe).setOnClickListener(this);
        icon1View = findViewById(R.id.icon_1);
        icon1View.setOnClickListener(this);
        describe1View = findViewById(R.id.describe_1);
        icon2View = findViewById(R.id.icon_2);
        icon2View.setOnClickListener(this);
        describe2View = findViewById(R.id.describe_2);
        // The HTML is parsed into styled text, and LinkMovementMethod is what makes its links
        // respond to taps.
        describe2View.setText(Html.fromHtml(getResources().getString(R.string.manage_subscription_describe_2)));
        describe2View.setMovementMethod(LinkMovementMethod.getInstance());
        icon3View = findViewById(R.id.icon_3);
        icon3View.setOnClickListener(this);
        describe3View = findViewById(R.id.describe_3);
        // The price fills the format placeholder in the string resource.
        describe3View.setText(String.format(getResources().getString(R.string.manage_subscription_describe_3),
            PriceProvider.getPrice()));
        // Only the first section starts open; refreshVisibility then hides the other two
        // descriptions.
        icon1View.setSelected(true);
        icon2View.setSelected(false);
        icon3View.setSelected(false);
        refreshVisibility();
    }

    @Override
    public void onClick(View view) {
        // A separate if from the chain below, but since the ids differ, at most one branch acts
        // per click.
        if (view.getId() == R.id.subscribe) {
            RemoveAdActivity.start(this);
        }
        if (view.getId() == R.id.icon_1) {
            icon1View.setSelected(!icon1View.isSelected());
            refreshVisibility();
        } else if (view.getId() == R.id.icon_2) {
            icon2View.setSelected(!icon2View.isSelected());
            refreshVisibility();
        } else if (view.getId() == R.id.icon_3) {
            icon3View.setSelected(!icon3View.isSelected());
            refreshVisibility();
        }
    }

    /**
     * Each description follows its icon's selected state; GONE keeps closed sections from taking
     * any space.
     */
    private void refreshVisibility() {
        describe1View.setVisibility(icon1View.isSelected() ? View.VISIBLE : View.GONE);
        describe2View.setVisibility(icon2View.isSelected() ? View.VISIBLE : View.GONE);
        describe3View.setVisibility(icon3View.isSelected() ? View.VISIBLE : View.GONE);
    }
}
