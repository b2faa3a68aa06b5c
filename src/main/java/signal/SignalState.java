/*
 * Plain mutable holder of the signal level and operator name; the setters do no range checks.
 */
package signal;

/**
 * One shared instance is mutated in place by SignalManager on updates. Level runs from 0 to 4.
 */
public class SignalState {
    /**
     * Stays 0 until the first update.
     */
    private int level;
    private String operatorName;

    public int getLevel() {
        return level;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }
}
