/*
 * A language with a code and a display name that can be passed through a Parcel. Equality and
 * hashing use only the display name, so two entries with different codes but the same name count
 * as equal.
 */
package com.lb.country;

import android.os.Parcel;
import android.os.Parcelable;

public class Language implements Parcelable {

  public static final Creator<Language> CREATOR = new Creator<Language>() {
    @Override
    public Language createFromParcel(Parcel in) {
      return new Language(in);
    }

    @Override
    public Language[] newArray(int size) {
      return new Language[size];
    }
  };
  private String code;
  private String displayName;

  public Language() {
  }

  /**
   * Fields are read in the same order writeToParcel writes them; changing one order without the
   * other swaps the values.
   */
  protected Language(Parcel in) {
    code = in.readString();
    displayName = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    Language language = (Language) o;
    // Two null display names count as equal, which matches the hashCode of 0 for null.
    return displayName != null ? displayName.equals(language.displayName)
            : language.displayName == null;
  }

  @Override
  public int hashCode() {
    return displayName != null ? displayName.hashCode() : 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(code);
    dest.writeString(displayName);
  }
}
