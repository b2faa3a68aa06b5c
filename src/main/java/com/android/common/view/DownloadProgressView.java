/*
 * A plain text view with no behaviour of its own; the two-argument constructor is what lets
 * layouts inflate it from XML.
 */
package com.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The download control on a skin tile that is not downloaded yet.
 */
public class DownloadProgressView extends AppCompatTextView {
    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
