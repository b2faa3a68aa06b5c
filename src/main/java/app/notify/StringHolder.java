/*
 * Wraps one string set at construction; getValue returns that same reference, including null.
 */
package app.notify;

public class StringHolder {

    private final String value;

    public StringHolder(String value) {

        this.value = value;

    }

    public String getValue() {

        return value;

    }

}
