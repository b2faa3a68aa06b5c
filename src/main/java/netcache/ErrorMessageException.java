/*
 * Checked failure for fetches. Its message carries a fixed prefix and, when a cause is attached,
 * the cause's message on the line before it.
 */
package netcache;

public class ErrorMessageException extends Exception {

    public ErrorMessageException(String errorMessage) {
        super("[ErrorMessage]: " + errorMessage);
    }

    @Override
    public String getMessage() {
        String msg = super.getMessage();
        if (getCause() != null) {
            return getCause().getMessage() + "\n" + msg;
        }
        return msg;
    }

}
