/*
 * Wraps FileProvider so that exceptions from attachInfo, delete, getType, openFile and query are
 * caught, printed only when LogUtils.DEBUG is set, and replaced by fallback values. insert and
 * update do nothing, so files can only be shared through this provider, never changed.
 */
package com.lb.library;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import app.util.LogUtils;

public class CustomFileProvider extends FileProvider {


    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // A failure while reading the provider setup is swallowed, so the app does not crash when
        // the provider is attached.
        try {
            super.attachInfo(context, info);
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        try {
            return super.delete(uri, selection, selectionArgs);
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                e.printStackTrace();
            }
        }
        // On failure, reports that 0 rows were deleted.
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        try {
            return super.getType(uri);
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                e.printStackTrace();
            }
        }
        // Falls back to the generic binary MIME type when the real type cannot be found.
        return "application/octet-stream";
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // Always returns null; nothing can be inserted through this provider.
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) {
        try {
            return super.openFile(uri, mode);
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                e.printStackTrace();
            }
        }
        // Callers get null instead of an exception when the file cannot be opened.
        return null;
    }

    @Override
    public Cursor query(
            @NonNull Uri uri,
            String[] projection,
            @Nullable Bundle queryArgs,
            @Nullable CancellationSignal cancellationSignal
    ) {
        try {
            return super.query(uri, projection, queryArgs, cancellationSignal);
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                e.printStackTrace();
            }
        }
        // On failure this returns a null cursor, so callers must check for null.
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always reports that 0 rows were updated.
        return 0;
    }
}
