package app.notify;

/**
 * Represents a status code with an enabled flag.
 */
public class StatusCode {

    /** Status code value */

    private final int code;

    /** Enabled flag */

    private boolean enabled = false;


    private StatusCode() {

        // The no-argument form uses code -1, which createEnabled relies on.
        this(-1);

    }

    /**
     * Private, so instances come only from the static factories.
     */
    private StatusCode(int code) {

        this.code = code;

    }

    /**
	 * Creates a status with code -1 and the enabled flag set.
	 * 
	 * @return New enabled StatusCode
	 */

    public static StatusCode createEnabled() {

        StatusCode statusCode = new StatusCode();

        // Only this factory sets the flag; the 111 and 222 factories leave it false.
        statusCode.setEnabled(true);

        return statusCode;

    }

    /**
	 * Creates a status with code 111.
	 * 
	 * @return New StatusCode
	 */

    public static StatusCode createPending() {

        return new StatusCode(111);

    }

    /**
	 * Creates a status with code 222.
	 * 
	 * @return New StatusCode
	 */

    public static StatusCode createFailed() {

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
