/*
 * Callback with a completion signal and a separate integer status result.
 */
package callback;

public interface ResultListener {
    void onComplete();

    void onResult(int status);
}
