// Stand-in for the store of hidden values (the storage bucket's keys). Nothing is decoded: every value
// is empty.
package com.android.common.util;

import android.content.Context;

public class DataWrapper {
    public String getValue(Context context, String key) {
        return "";
    }
}
