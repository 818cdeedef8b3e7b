/*
 * Adds a long threshold to MonitorList. Raising the threshold calls compareTrim at once, which
 * removes entries from the end of the list while they fail the new threshold. Lowering the
 * threshold, or keeping it the same, only marks the list for reload.
 */
package coldfusion.monitor.util;

public abstract class LongThresholdMonitorList extends MonitorList {

    protected long threshold;

    public void setThreshold(long newThreshold) {
        boolean trim = newThreshold > threshold;
        threshold = newThreshold;
        if (trim) {
            // Trim based on new threshold
            compareTrim();
        } else {
            // Mark for reload
            needsReload = true;
        }
    }

    public long getThreshold() {
        return threshold;
    }
}
