/*
 * Parcelable description of a skin that also serves as a SkinPathProvider, giving back its one
 * path for every key. createDefault builds type 0 pointing at the default wallpaper from the app
 * config, with empty name and description. Equality and hashing use only type and path, so two
 * skins differing only in name or description count as equal.
 */
package com.android.ijoysoftlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

import config.AppConfig;

import skin.SkinPathProvider;

public class SkinInfo implements Parcelable, SkinPathProvider {
    public static final Creator<SkinInfo> CREATOR = new Creator<SkinInfo>() {
        public SkinInfo createFromParcel(Parcel in) {
            return new SkinInfo(in);
        }

        public SkinInfo[] newArray(int size) {
            return new SkinInfo[size];
        }
    };
    public String description;
    public String name;
    public String path;
    public int type;

    /**
     * Reads type, path, name and description in the order writeToParcel writes them.
     */
    protected SkinInfo(Parcel in) {
        this.type = in.readInt();
        this.path = in.readString();
        this.name = in.readString();
        this.description = in.readString();
    }

    public static SkinInfo createDefault() {
        SkinInfo skin = new SkinInfo();
        skin.type = 0;
        // Reads the singleton config on every call, so the config must be ready before a default
        // skin is created.
        skin.path = AppConfig.getInstance().getSkinConfig().defaultWallpaper;
        skin.name = "";
        skin.description = "";
        return skin;
    }

    public SkinInfo() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeString(this.description);
    }

    @Override
    public String getSkinPath(String key) {
        return this.path;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SkinInfo other = (SkinInfo) obj;
        if (this.type != other.type) {
            return false;
        }
        if (this.path == null) {
            return other.path == null;
        }
        return this.path.equals(other.path);
    }

    public int hashCode() {
        // Built from the same two fields as equals. Example: type 1 with a null path gives 31.
        return 31 * this.type + (this.path == null ? 0 : this.path.hashCode());
    }
}
