/*
 * Wraps a single boolean that is fixed at construction and read back through getFlag.
 */
package app.notify;

public class BooleanHolder {

    private final boolean flag;

    public BooleanHolder(boolean flag) {

        this.flag = flag;

    }

    public boolean getFlag() {

        return flag;

    }

}
