/*
 * Declares system CPU and memory readings for an implementation to supply, and builds names for
 * stored monitoring indexes. The request, non-request, thread and connector names append the
 * current date from LocalDate.now in ISO year-month-day form, so each day yields a new name. The
 * alerts name never changes.
 */
package coldfusion.monitor.util;

import java.time.LocalDate;

public interface MonitoringServiceUtils {

    double getSystemCPUUsage(long[] ticks);


    long[] getCurrentCPULoadTicks();


    long getSystemTotalMemory();

    long getSystemFreeMemory();

    static String getLatestRequestIndex() {
        LocalDate date = LocalDate.now();
        return "request-" + date.toString();
    }

    static String getLatestNonRequestIndex() {
        LocalDate date = LocalDate.now();
        return "non-request-" + date.toString();
    }

    static String getLatestalertsIndex() {

        return "alerts";
    }

    static String getLatestthreadIndex() {
        LocalDate date = LocalDate.now();
        return "thread-" + date.toString();
    }

    static String getLatestConnectorIndex() {
        LocalDate date = LocalDate.now();
        return "connector-" + date.toString();
    }

}
