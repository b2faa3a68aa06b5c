package password;

/**
 * Results of the PIN and pattern views, shared by the lock screen and the password screen.
 */
public interface PasswordCallback {

    /** The password entered matches the stored one. */
    void onVerifyUnlock();

    /** The first entry of a new password was taken; the second must confirm it. */
    void onFirstPasswordEntered();

    /** A new password was confirmed and saved. */
    void onPasswordSaved();

    /** "Forgot" was tapped (shown only on the lock screen). */
    void onForgotPassword();

    /** Cancel was tapped with nothing entered. */
    void onCancel();
}
