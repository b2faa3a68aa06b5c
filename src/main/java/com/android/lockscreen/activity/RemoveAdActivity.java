/*
 * Provides a start helper that launches this activity from any Context; the remaining overrides
 * have empty bodies.
 */
package com.android.lockscreen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.ijoysoftlib.base.BaseActivity;

import vip.RemoveAdListener;

public class RemoveAdActivity extends BaseActivity implements View.OnClickListener, RemoveAdListener {

    public static void start(Context context) {
        // Uses the caller's Context directly, so a non-activity caller may need to add a new-task
        // flag itself.
        Intent intent = new Intent(context, RemoveAdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }



    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
     }

}
