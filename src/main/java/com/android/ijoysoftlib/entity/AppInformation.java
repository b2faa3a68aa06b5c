/*
 * Parcelable record of one app's name and package with its list of NotificationInfo entries.
 * writeToParcel and the private constructor use the same order (package name, app name, then the
 * typed list), and the two must change together.
 */
package com.android.ijoysoftlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AppInformation implements Parcelable {
    public static final Creator<AppInformation> CREATOR = new Creator<AppInformation>() {
        public AppInformation createFromParcel(Parcel source) {
            return new AppInformation(source);
        }

        public AppInformation[] newArray(int size) {
            return new AppInformation[size];
        }
    };
    private String appName;
    private List<NotificationInfo> notifications = new ArrayList<>();
    private String packageName;

    public AppInformation() {
    }

    private AppInformation(Parcel source) {
        this.packageName = source.readString();
        this.appName = source.readString();
        this.notifications = source.createTypedArrayList(NotificationInfo.CREATOR);
    }

    public String getAppName() {
        return this.appName;
    }

    /**
     * Returns the held list itself, so callers add or remove entries directly and
     * sortNotifications reorders what they see.
     */
    public List<NotificationInfo> getNotifications() {
        return this.notifications;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int describeContents() {
        return 0;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.appName);
        dest.writeTypedList(this.notifications);
    }

    // Newest notifications first
    public void sortNotifications() {
        // Lists with zero or one entry are left alone. Comparing rhs to lhs reverses the order, so
        // times 100, 300, 200 become 300, 200, 100, and equal times keep their relative order
        // because Collections.sort is stable.
        if (this.notifications.size() > 1) {
            Collections.sort(this.notifications, new Comparator<NotificationInfo>() {
                public int compare(NotificationInfo lhs, NotificationInfo rhs) {
                    return Long.compare(rhs.getTime(), lhs.getTime());
                }
            });
        }
    }
}
