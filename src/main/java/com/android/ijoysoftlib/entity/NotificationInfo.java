/*
 * Parcelable record of one posted notification: texts, package, pending intent, post time, id and
 * key. Identity rests on notificationId alone, so equals and hashCode treat two entries with the
 * same id as one whatever their package or text. writeToParcel and the private constructor read
 * and write ten fields in the same order, and a field added to one must be added to the other at
 * the same position.
 */
package com.android.ijoysoftlib.entity;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public class NotificationInfo implements Parcelable {
    public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
        public NotificationInfo createFromParcel(Parcel source) {
            return new NotificationInfo(source);
        }

        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };
    private String content;
    private String key;
    private int notificationId;
    private String packageName;
    private PendingIntent pendingIntent;
    private String summary;
    private String text;
    private String ticker;
    private String title;
    private long time;

    /**
     * Must read in exactly the order writeToParcel writes; a shifted read would load strings into
     * the wrong fields.
     */
    private NotificationInfo(Parcel source) {
        this.packageName = source.readString();
        this.title = source.readString();
        this.text = source.readString();
        this.content = source.readString();
        this.ticker = source.readString();
        this.summary = source.readString();
        // The PendingIntent class loader lets the nested parcelable be rebuilt when this parcel is
        // read.
        this.pendingIntent = (PendingIntent) source.readParcelable(PendingIntent.class.getClassLoader());
        this.time = source.readLong();
        this.notificationId = source.readInt();
        this.key = source.readString();
    }

    public NotificationInfo() {
    }

    public String getTicker() {
        return this.ticker;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getNotificationId() {
        return this.notificationId;
    }

    public int describeContents() {
        return 0;
    }

    public PendingIntent getPendingIntent() {
        return this.pendingIntent;
    }

    /**
     * Only notificationId is compared, so collection lookups and removals match any entry carrying
     * the same id.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return ((NotificationInfo) o).getNotificationId() == this.notificationId;
    }

    /**
     * Uses the same single field as equals, keeping equal objects in the same hash bucket.
     */
    public int hashCode() {
        return this.notificationId;
    }

    public String getTitle() {
        return this.title;
    }

    public long getTime() {
        return this.time;
    }

    public String getContent() {
        return this.content;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.content);
        dest.writeString(this.ticker);
        dest.writeString(this.summary);
        // The caller's flags are passed on so the nested PendingIntent is written under the same
        // rules as this object.
        dest.writeParcelable(this.pendingIntent, flags);
        dest.writeLong(this.time);
        dest.writeInt(this.notificationId);
        dest.writeString(this.key);
    }
}
