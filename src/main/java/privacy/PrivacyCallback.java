/*
 * Hooks that PrivacyDialogHelper calls: the policy page config on demand, then accept or decline.
 */
package privacy;

public interface PrivacyCallback {
    PrivacyDialogConfig getConfig();

    void onDeclined();

    void onAccepted();
}
