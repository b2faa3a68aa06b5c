/*
 * Receives a broadcast and, only when LogUtils.DEBUG is on, logs its action; it does nothing else.
 */
package com.android.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.LogUtils;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (LogUtils.DEBUG) {
			LogUtils.log("AlexLog", "Boot Completed: " + intent.getAction());
		}
	}
}
