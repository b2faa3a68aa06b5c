/*
 * Policy pages are opened through start. It chooses the asset file by the device language and
 * passes the file name and title as intent extras. onCreate reads the extras back and shows the
 * file in a WebView that fills the activity.
 */
package com.ijoysoft.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.Locale;

import privacy.PrivacyDialogConfig;

/**
 * Shows the privacy policy page bundled in the assets (the Chinese one for a Chinese locale).
 */
public class PrivacyPolicyActivity extends Activity {

    public static void start(Context context, PrivacyDialogConfig config) {
        // Only the language code is compared, so every Chinese region variant gets fileNameCn.
        boolean chinese = Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
        context.startActivity(new Intent(context, PrivacyPolicyActivity.class)
                .putExtra("page", chinese ? config.fileNameCn : config.fileName)
                .putExtra("title", config.title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        // The page extra is a path relative to the app's assets folder.
        webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("page"));
    }
}
