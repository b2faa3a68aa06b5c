/*
 * Listens to posted and removed system notifications, turns each into a NotificationInfo, and
 * groups them by package in appInfos. Each change is mirrored into LockWindowManager. The service
 * registers with EventBus in onCreate and unregisters in onDestroy. A LockScreenShowEvent rebuilds
 * appInfos from the active notifications and hands the list to LockWindowManager. NotifyMessage
 * ids 1, 2 and 3 remove one notification, clear a whole package, or dismiss the first entry of
 * each package. The listenerConnected flag, kept by the connect and disconnect callbacks, gates
 * the rebuild.
 */
package com.android.common.service;

import app.helpers.AppUtils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import com.android.ijoysoftlib.entity.AppInformation;
import com.android.ijoysoftlib.entity.NotificationInfo;

import app.util.ListUtils;
import app.util.LogUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.notify.LockScreenShowEvent;
import app.notify.NotifyMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.lockscreen.LockWindowManager;

public class LockNotificationService extends NotificationListenerService {

	/**
	 * Per-package groups. Each AppInformation holds that package's NotificationInfo list, which
	 * addNotification re-sorts after every insert.
	 */
	public ArrayList<AppInformation> appInfos;
	private SimpleDateFormat dateFormat;
	private boolean listenerConnected;

	@Override
	public void onCreate() {
		super.onCreate();
		EventBus.getDefault().register(this);
		appInfos = new ArrayList<>();
		// Formats the post time stored as the NotificationInfo text, as year-month-day, then a
		// colon, then hour-minute-second.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd:HH-mm-ss", Locale.getDefault());
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LockScreenShowEvent message) {
		// The list is rebuilt only while the listener is connected; otherwise the current appInfos
		// is handed over unchanged.
		loadActiveNotifications();
		LockWindowManager.getInstance().setNotifications(appInfos);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(NotifyMessage message) {
		switch (message.getId()) {
			// Id 1: the message text is the package name. Its NotificationInfo is filtered out of
			// appInfos and cancelled through the system.
			case 1:
				if (appInfos.size() > 0) {
					removeNotification(message.getText(), message.getNotificationInfo(), true);
				}
				break;
			// Id 2: every notification of the named package is cancelled, then its whole entry is
			// dropped here and in LockWindowManager.
			case 2:
				if (appInfos.size() > 0) {
					String packageName = message.getText();
					for (AppInformation appInfo : appInfos) {
						if (appInfo.getPackageName().equals(packageName)) {
							// clear the notification for all if there
							// are several
							for (NotificationInfo info : appInfo.getNotifications()) {
								dismissNotification(packageName, info);
							}
							// The removal inside the for-each is followed at once by break, so the
							// iterator is never advanced after the list changes.
							appInfos.remove(appInfo);
							LockWindowManager.getInstance().removeNotifications(packageName);
							break;
						}
					}
				}
				break;
			// Id 3 cancels only the entry at index 0 of each package; appInfos itself is not
			// changed here.
			case 3:
				if (appInfos.size() > 0) {
					dismissFirstNotifications();
				}
				break;
		}
	}

	/**
	 * Runs appInfos through ListUtils.filter with a predicate that matches an entry of packageName
	 * whose first notification has info's id. It then cancels through the system only when cancel
	 * is true. A null info returns before anything is touched.
	 */
	public void removeNotification(String packageName, final NotificationInfo info, boolean cancel) {
		if (info == null) {
			return;
		}
		ListUtils.filter(appInfos, new ListUtils.FilterPredicate<AppInformation>() {
			@Override
			public boolean test(AppInformation appInfo) {
				// Only the package's first notification is compared, so later entries with the
				// same id stay.
				return appInfo.getPackageName().equals(packageName) && appInfo.getNotifications().get(0).getNotificationId() == info.getNotificationId();
			}
		});
		if (cancel) {
			dismissNotification(packageName, info);
		}
	}

	public void dismissNotification(String packageName, NotificationInfo info) {
		// From Lollipop the key-based cancel is used; info's packageName field holds the sbn key
		// (see buildNotificationInfo). Older versions cancel by package, tag (stored as title) and
		// id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cancelNotification(info.getPackageName());
		} else {
			cancelNotification(packageName, info.getTitle(), info.getNotificationId());
		}
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			super.onNotificationPosted(sbn);
		}

		// A notification that buildNotificationInfo filters out (null) is neither stored nor
		// passed to the lock window.
		NotificationInfo info = buildNotificationInfo(sbn);
		if (info == null)
			return;

		String packageName = sbn.getPackageName();
		addNotification(info, packageName);

		LockWindowManager.getInstance().addNotification(packageName, info);
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			super.onNotificationRemoved(sbn);
		}

		// Any exception, including one from building the info, is swallowed, so this callback does
		// not throw past the super call.
		try {
			if (sbn.getNotification().extras != null) {
				String packageName = sbn.getPackageName();
				NotificationInfo info = buildNotificationInfo(sbn);
				// cancel is false because the system has already removed this notification. A null
				// info leaves appInfos untouched and skips the window update.
				removeNotification(packageName, info, false);
				if (info != null) {
					LockWindowManager.getInstance().removeNotification(packageName, info.getNotificationId());
				}
			}
		} catch (Exception e) {

		}
	}

	private void addNotification(NotificationInfo notificationInfo, String packageName) {
		AppInformation appInfo = findOrCreateAppInfo(packageName);
		// Matching is by notification id within this package only. The first match is removed, and
		// the loop stops at once to avoid modifying the list while iterating. The new info is then
		// appended and the list re-sorted, so an updated notification keeps a single entry.
		for (NotificationInfo info : appInfo.getNotifications()) {
			if (info.getNotificationId() == notificationInfo.getNotificationId()) {
				appInfo.getNotifications().remove(info);
				break;
			}
		}
		appInfo.getNotifications().add(notificationInfo);
		appInfo.sortNotifications();
	}

	/**
	 * Packages with empty lists are skipped; for the rest, the entry at index 0 after sorting is
	 * dismissed.
	 */
	private void dismissFirstNotifications() {
		for (AppInformation appInfo : appInfos) {
			if (appInfo.getNotifications().size() > 0) {
				dismissNotification(appInfo.getPackageName(), appInfo.getNotifications().get(0));
			}
		}
	}

	/**
	 * Linear search by package name. On a miss, a new entry is created with the app label and
	 * appended, so this method never adds a second entry for a package.
	 */
	private AppInformation findOrCreateAppInfo(String packageName) {
		for (AppInformation appInfo : appInfos) {
			if (appInfo.getPackageName().equals(packageName)) {
				return appInfo;
			}
		}
		AppInformation appInfo = new AppInformation();
		appInfo.setPackageName(packageName);
		appInfo.setAppName(AppUtils.getAppLabel(this, packageName));
		appInfos.add(appInfo);
		return appInfo;
	}

	private void loadActiveNotifications() {
		try {
			if (listenerConnected) {
				// Cleared first, so the rebuilt list holds exactly the active notifications
				// instead of merging with earlier entries.
				appInfos.clear();
				StatusBarNotification[] notifications = getActiveNotifications();
				for (StatusBarNotification notification : notifications) {
					NotificationInfo info = buildNotificationInfo(notification);
					if (info != null) {
						String packageName = notification.getPackageName();
						LogUtils.log("AlexLog", "Notification PackageName = " + packageName);
						addNotification(info, packageName);
					}
				}
			}
		} catch (Exception e) {

		}
	}

	private NotificationInfo buildNotificationInfo(StatusBarNotification sbn) {
		Notification notification = sbn.getNotification();
		if (notification == null)
			return null;

		// Returns null for the gallery package, for apps labeled service framework on
		// Xiaomi-branded devices, and for this app's own package.
		String packageName = sbn.getPackageName();
		if (packageName.equals("com.miui.gallery"))
			return null;

		String brand = Build.BRAND;
		if (!TextUtils.isEmpty(brand) && brand.toLowerCase().contains("xiaomi")) {
			String appName = AppUtils.getAppLabel(this, packageName);
			if (appName.equals("service framework"))
				return null;
		}

		// skip this app's own notifications
		if (packageName.equals(getPackageName()))
			return null;

		if (notification.extras == null)
			return null;

		NotificationInfo info = new NotificationInfo();
		// Content holds the title and ticker holds the text. The ticker falls back to sub text,
		// then info text, then summary text. A sbn with both empty is dropped.
		info.setContent(notification.extras.getCharSequence(Notification.EXTRA_TITLE, "").toString());
		info.setTicker(notification.extras.getCharSequence(Notification.EXTRA_TEXT, "").toString());
		if (TextUtils.isEmpty(info.getTicker())) {
			info.setTicker(notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT, "").toString());
		}
		if (TextUtils.isEmpty(info.getTicker())) {
			info.setTicker(notification.extras.getCharSequence(Notification.EXTRA_INFO_TEXT, "").toString());
		}
		if (TextUtils.isEmpty(info.getTicker())) {
			info.setTicker(notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT, "").toString());
		}
		if (TextUtils.isEmpty(info.getContent()) && TextUtils.isEmpty(info.getTicker()))
			return null;

		// This field carries the sbn key, not the package. It stays null below
		// KITKAT_WATCH.
		info.setPackageName(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? sbn.getKey() : null);
		// The tag is stored as title, and dismissNotification uses it as the tag when cancelling
		// below Lollipop.
		info.setTitle(sbn.getTag());
		// Text holds the formatted post time, while time keeps the raw millisecond value.
		info.setText(dateFormat.format(new Date(sbn.getPostTime())));
		info.setTime(sbn.getPostTime());
		info.setNotificationId(sbn.getId());

		// Reflection calls getIntent on the PendingIntent's runtime class. A non-null Intent is
		// saved as a URI string in summary. A null result, or any failure such as a null
		// contentIntent, stores the PendingIntent itself.
		PendingIntent pendingIntent = notification.contentIntent;
		try {
			Class<? extends PendingIntent> clazz = pendingIntent.getClass();
			Method method = Class.forName(clazz.getName()).getDeclaredMethod("getIntent");
			method.setAccessible(true);
			Intent intent = (Intent) method.invoke(pendingIntent);
			if (intent == null) {
				info.setPendingIntent(pendingIntent);
			} else {
				info.setSummary(intent.toUri(0));
			}
		} catch (Exception e) {
			info.setPendingIntent(pendingIntent);
		}
		return info;
	}

	@Override
	public void onListenerConnected() {
		super.onListenerConnected();
		// Set here and cleared on disconnect; loadActiveNotifications reads this flag before
		// querying active notifications.
		listenerConnected = true;
	}

	@Override
	public void onListenerDisconnected() {
		super.onListenerDisconnected();
		listenerConnected = false;
	}

}
