/*
 * A started service that, on Android O and later, shows a foreground notification, creates the
 * LockWindowManager singleton, and listens for call state while it lives. launchService starts it
 * only while the lock screen setting is on, and uses startForegroundService from O. onStartCommand
 * adds a PhoneStateListener below S, or a TelephonyCallback from S when phone permission is
 * granted, each at most once per instance. onDestroy removes whichever one was added. START_STICKY
 * asks the system to recreate the service after it is killed.
 */
package com.android.common.service;

import app.helpers.AppUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import lockscreen.LockScreenSettings;

import app.util.AppContextHolder;

import permission.PermissionUtils;

import tool.keypad.locker.lockscreen.R;

import androidx.core.app.NotificationCompat;

import app.lockscreen.LockWindowManager;

public class LockService extends Service {
    /**
     * Fetched in onCreate; later uses check it for null before calling it.
     */
    private TelephonyManager telephonyManager;

    public static void launchService(Context context) {
        if (LockScreenSettings.getInstance().isEnableLockScreen()) {
            // Any exception from starting the service is swallowed, and the call then has no
            // effect.
            try {
                Intent intent = new Intent(context, LockService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // A service started this way from O must call startForeground soon;
                    // showForegroundNotification does that in onCreate.
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            } catch (Exception e){}
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        try {
            // The notification comes before the window setup, so a setup that throws still leaves
            // the foreground start made.
            showForegroundNotification();
            // Called only to create the singleton; the returned instance is not kept.
            LockWindowManager.getInstance();
        }catch (Exception e){}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(telephonyManager != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                // The null checks keep repeated start commands from registering a second listener
                // or callback.
                if (phoneStateListener == null) {
                    phoneStateListener = new LockWindowManager.PhoneCallListener();
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                }
            } else {
                // From S, nothing is registered without phone permission; a later start command
                // after the grant registers the callback.
                if (PermissionUtils.hasPhonePermission(this)) {
                    if (telephonyCallback == null) {
                        telephonyCallback = new LockWindowManager.CallStateCallback();
                        // Callback events are delivered on the service's main executor.
                        telephonyManager.registerTelephonyCallback(getMainExecutor(), telephonyCallback);
                    }
                }
            }
        }
        return START_STICKY;
    }

    /**
     * Each field holds the registration for its API level and is read again in onDestroy to undo
     * it.
     */
    private PhoneStateListener phoneStateListener;
    private TelephonyCallback telephonyCallback;
    @Override
    public void onDestroy() {
        // Each field is cleared after unregistering, so a second cleanup finds nothing to remove.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if(telephonyManager != null) {
                if (phoneStateListener != null) {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                    phoneStateListener = null;
                }
            }
        }else{
            if(telephonyManager != null) {
                if (telephonyCallback != null) {
                    telephonyManager.unregisterTelephonyCallback(telephonyCallback);
                    telephonyCallback = null;
                }
            }

        }
        super.onDestroy();
    }

    private void showForegroundNotification() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager != null) {
                // The channel id and name both derive from the package name of AppContextHolder's
                // context.
                String channelId = AppContextHolder.getInstance().getContext().getPackageName() + "_lock_service_id";
                String channelName = AppContextHolder.getInstance().getContext().getPackageName() + "_lock_service_name";
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                // The channel is kept quiet and hidden: secret on the lock screen, with no sound,
                // vibration, lights or badge.
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                notificationChannel.setSound(null, null);
                notificationChannel.enableVibration(false);
                notificationChannel.enableLights(false);
                notificationChannel.setLightColor(Color.TRANSPARENT);
                notificationChannel.setShowBadge(false);
                // Creating a channel whose id already exists reuses that channel, so calling this
                // again on a new onCreate adds no duplicate.
                notificationManager.createNotificationChannel(notificationChannel);
                NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(AppContextHolder.getInstance().getContext(), channelId);
                notifyBuilder.setContentTitle(getString(R.string.lock_server_notification_title));
                notifyBuilder.setContentText(getString(R.string.lock_server_notification_Text));
                notifyBuilder.setPriority(Notification.PRIORITY_LOW);
                notifyBuilder.setContentIntent(AppUtils.createLauncherPendingIntent(this));
                notifyBuilder.setAutoCancel(true);
                notifyBuilder.setOngoing(true);
                notifyBuilder.setSmallIcon(R.drawable.ic_notifiation);
                // The notification is posted with id 1, then a fresh build is passed to
                // startForeground under the same id. Below O neither happens, which matches
                // launchService using startService there.
                notificationManager.notify(1, notifyBuilder.build());
                startForeground(1, notifyBuilder.build());
            }
        }
    }

}
