/*
 * Fluent holder of the policy page settings. Every setter returns the same instance, so calls
 * chain into one expression. The file names, web addresses and title end up in public fields,
 * which readers take directly without getters. PrivacyDialogHelper never builds one itself: it
 * asks the callback for the object each time the policy button is pressed and hands it unchanged
 * to PrivacyPolicyActivity.
 */
package privacy;

import android.graphics.drawable.Drawable;

/**
 * What the privacy policy page shows: the bundled page (a Chinese one for Chinese), its web
 * address, and the title bar's look.
 */
public class PrivacyDialogConfig {
    public String fileName;
    public String fileNameCn;
    public String url;
    public String urlCn;
    public String title;

    public PrivacyDialogConfig setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public PrivacyDialogConfig setFileNameCn(String fileNameCn) {
        this.fileNameCn = fileNameCn;
        return this;
    }

    public PrivacyDialogConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public PrivacyDialogConfig setUrlCn(String urlCn) {
        this.urlCn = urlCn;
        return this;
    }

    public PrivacyDialogConfig setLogo(Drawable logo) {
        return this;
    }

    public PrivacyDialogConfig setTextColor(int color) {
        return this;
    }

    public PrivacyDialogConfig setTitleBackground(Drawable background) {
        return this;
    }

    public PrivacyDialogConfig setBarColor(int color) {
        return this;
    }

    public PrivacyDialogConfig setTitle(String title) {
        this.title = title;
        return this;
    }
}
