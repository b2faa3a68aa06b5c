package app.notify;

/**
 * Tells the lock-style pages to hide their tip: the page whose code (111 PIN, 222 pattern) matches,
 * or every page when the enabled flag is set.
 */
public class StatusCode {

    /** Status code value */

    private final int code;

    /** Enabled flag */

    private boolean enabled = false;


    private StatusCode() {

        // The no-argument form uses code -1, which createForAllPages relies on.
        this(-1);

    }

    /**
     * Private, so instances come only from the static factories.
     */
    private StatusCode(int code) {

        this.code = code;

    }

    /**
	 * Creates a status for every page: code -1 and the enabled flag set.
	 * 
	 * @return New enabled StatusCode
	 */

    public static StatusCode createForAllPages() {

        StatusCode statusCode = new StatusCode();

        // Only this factory sets the flag; the 111 and 222 factories leave it false.
        statusCode.setEnabled(true);

        return statusCode;

    }

    /**
	 * Creates a status for the PIN page, code 111.
	 * 
	 * @return New StatusCode
	 */

    public static StatusCode createForPinPage() {

        return new StatusCode(111);

    }

    /**
	 * Creates a status for the pattern page, code 222.
	 * 
	 * @return New StatusCode
	 */

    public static StatusCode createForPatternPage() {

        return new StatusCode(222);

    }

    /**
	 * Gets the status code value.
	 * 
	 * @return Status code integer
	 */

    public int getCode() {

        return code;

    }

    /**
	 * Checks whether the enabled flag is set.
	 * 
	 * @return true if enabled, false otherwise
	 */

    public boolean isEnabled() {

        return enabled;

    }

    /**
	 * Sets the enabled flag.
	 * 
	 * @param enabled true to enable, false to disable
	 */

    public void setEnabled(boolean enabled) {

        // The flag stays mutable, so any holder of a shared instance can change it.
        this.enabled = enabled;

    }

}
