/*
 * Polls a CfstatClient for server metric snapshots and prints them as fixed-width console rows.
 * main runs processArgs, then doDisplay, and always calls cleanup in a finally block to destroy
 * the client. doDisplay takes one seed snapshot, then repeatedly fetches a new snapshot. Each
 * time, processData turns the counter differences against prevData into per-second rates and rolls
 * prevData forward, and displayData prints one row from those rates plus raw snapshot values. The
 * header line is reprinted periodically unless -n was given.
 */
package coldfusion.tools;

import coldfusion.runtime.ApplicationException;
import coldfusion.util.RB;

import java.util.Hashtable;

public class CfstatMain {
    /**
     * Cleared by -n; when false, displayData never prints a header, however many rows are shown.
     */
    private boolean printHeader = true;
    /**
     * Set by -s; doDisplay then waits one interval after the seed snapshot and prints exactly one
     * row.
     */
    private boolean singleLine = false;
    /**
     * Seconds between rows; 0, the default, makes the display loop stop after its first row.
     */
    private int interval = 0;
    /**
     * Requests the extra per-request-type columns; doDisplay clears it again when the snapshot has
     * no TemplateReqRunning entry.
     */
    private boolean extended = false;
    /**
     * Consecutive metric snapshots keyed by metric name; processData compares curData with
     * prevData and then makes curData the new prevData.
     */
    private Hashtable prevData, curData;
    /**
     * The rate fields below hold per-second values from the last processData call whose elapsed
     * time was non-zero.
     */
    private int pageHits;
    private int dbHits;
    private long bytesIn;
    private long bytesOut;
    private String cachePop = "-1";

    //Maximum values
    private int pageHitsMax;
    /**
     * Highest rates seen so far in this run; the database maximum is reset to 0 whenever the
     * DBHits values cannot be read.
     */
    private int dbHitsMax;
    private String cachePopMax = "-1";

    /**
     * Starting at REPEAT_HEADER makes the rowCount test in displayData pass on the very first row.
     */
    private int rowCount = 22; //first time around, print the header

    private final int REPEAT_HEADER = 22;
    private CfstatClient client;
    /**
     * Stays 0 unless -port is followed by a number; it is handed to the CfstatClient constructor.
     */
    private int port;

    public static void main(String[] args) {
        CfstatMain worker = new CfstatMain();
        worker.processArgs(args);
        try {
            worker.doDisplay();
        } catch (Throwable error) {
            System.out.println(error.toString());
        } finally {
            worker.cleanup();
        }
    }

    /**
     * Flags may come in any order, and later values overwrite earlier ones; for example "-port
     * 8500 5" gives port 8500 and interval 5, and a non-numeric number argument ends the JVM
     * through printUsage.
     */
    public void processArgs(String[] args) {
        int argCount = args.length;
        boolean isPort = false;
        for (int i = 0; i < argCount; i++) {
            if ("-n".equals(args[i])) { //no header info
                this.printHeader = false;
            } else if ("-s".equals(args[i])) {
                this.singleLine = true;
                //only one display row is printed
            } else if ("-port".equals(args[i])) {
                isPort = true;
            } else if ("-x".equals(args[i])) {
                extended = true;
            } else if (isPort) {
                isPort = false;
                this.port = this.parseInt(args[i]);
                if (port == -1) printUsage(); //args are wrong, print usage
            } else { //must be interval
                this.interval = this.parseInt(args[i]);
                if (interval == -1) printUsage(); //args are wrong, print usage
            }
        }

    }

    /**
     * Does nothing when no client was created, as when the connection failed or processArgs exited
     * first.
     */
    public void cleanup() {
        if (client != null) {
            client.destroy();
        }
    }

    /**
     * Returns -1 for any text Integer.parseInt rejects, which callers treat as a usage error.
     */
    private int parseInt(String arg) {
        //return an integer or -1 if it's not an integer
        int temp = -1;
        try {
            temp = Integer.parseInt(arg);
        } catch (NumberFormatException e) {
        }
        return temp;
    }

    /**
     * A failed connection prints the exception message between blank lines and exits with status
     * 0, so main's catch and finally are never reached in that case.
     */
    public void doDisplay() throws Exception {
        try {
            client = new CfstatClient(this.port);
        } catch (ApplicationException ex) {
            System.out.println();
            System.out.println(ex.getMessage());
            System.out.println();
            System.exit(0);
        }
        //get data for the first time, just so we can get our elapse time below
        curData = client.getMetricData();
        // With prevData still null, this call only stores the seed snapshot and computes no rates.
        processData();
        if (extended) { //if extended requested, is it available?
            if (!curData.containsKey("TemplateReqRunning")) extended = false;
        }
        //First one is always bogus, so get the next one
        if (singleLine) { //single line output requested
            int firstInterval = (this.interval > 0) ? this.interval : 3; //default 3 seconds
            Thread.sleep(firstInterval * 1000);  //interval is in seconds
        }
        // The loop ends after one row with -s or with interval 0; otherwise it runs until the
        // process is stopped or an exception reaches main, which prints it.
        while (true) { //have to break out of this
            curData = client.getMetricData();
            processData();
            displayData();
            if (this.singleLine) break;
            if (this.interval > 0) Thread.sleep(this.interval * 1000);
            else break;
        }
    } //end doDisplay

    private void printUsage() {
        System.out.println();
        System.out.print(RB.getString(this, "Cfstat.USAGE"));
        System.exit(0);
    }

    /**
     * SnapshotTime values are differences in milliseconds, converted to seconds in dtime. For
     * example, PageHits going from 100 to 130 over 2000 ms gives dtime 2.0 and a rate of 15. With
     * zero elapsed time the previous rates are kept.
     */
    private void processData() {
        if (prevData == null) prevData = curData;
        else {// this is the second time, calculate the readable values
            long elapseTime = Long.parseLong(curData.get("SnapshotTime").toString())
                    - Long.parseLong(prevData.get("SnapshotTime").toString());
            float dtime = elapseTime / 1000f;
            if (elapseTime != 0) {
                int old = Integer.parseInt(prevData.get("PageHits").toString());
                int cur = Integer.parseInt(curData.get("PageHits").toString());
                pageHits = Math.round((cur - old) / dtime);

                if (pageHits > pageHitsMax) pageHitsMax = pageHits;


                // A missing DBHits entry or bad number throws here, and the catch zeroes both the
                // database rate and its maximum instead of aborting the row.
                try {
                    old = Integer.parseInt(prevData.get("DBHits").toString());
                    cur = Integer.parseInt(curData.get("DBHits").toString());
                    dbHits = Math.round((cur - old) / dtime);

                    if (dbHits > dbHitsMax) dbHitsMax = dbHits;
                } catch (Exception e) {
                    dbHits = 0;
                    dbHitsMax = 0;
                }

                long l_old = Long.parseLong(prevData.get("BytesIn").toString());
                long l_cur = Long.parseLong(curData.get("BytesIn").toString());
                // For example, BytesIn going from 5000 to 200 is counted as 200 bytes over dtime
                // rather than a negative rate.
                if (l_cur < l_old) l_old = 0; //counter went back, count from zero
                bytesIn = Math.round((l_cur - l_old) / dtime);

                l_old = Long.parseLong(prevData.get("BytesOut").toString());
                l_cur = Long.parseLong(curData.get("BytesOut").toString());
                if (l_cur < l_old) l_old = 0; //counter went back, count from zero
                bytesOut = Math.round((l_cur - l_old) / dtime);
            }
            // Advanced even when elapsed time was zero, so the next row is measured from this
            // snapshot.
            prevData = curData;
        }
    } //end processData

    private void displayData() {
        // The short-circuit means rowCount only advances while headers are enabled. After a header
        // it restarts at 0, so each header is followed by 23 rows before the test passes again.
        if (printHeader && rowCount++ >= REPEAT_HEADER) {
            rowCount = 0;
            System.out.println();
            if (extended)
                System.out.println(RB.getString(this, "Cfstat.extended"));
            else
                System.out.println(RB.getString(this, "Cfstat.HEADER"));
        }

        // Each value is left-aligned and padded to its column width; longer values are printed
        // whole, which shifts the following columns.
        System.out.print(format(Integer.toString(pageHits), 4));
        System.out.print(format(Integer.toString(pageHitsMax), 4));

        System.out.print(format(Integer.toString(dbHits), 4));
        System.out.print(format(Integer.toString(dbHitsMax), 4));

        System.out.print(format(cachePop, 4));
        System.out.print(format(cachePopMax, 4));
        System.out.print(format(curData.get("ReqQueued").toString(), 6));
        System.out.print(format(curData.get("ReqRunning").toString(), 6));
        System.out.print(format(curData.get("errorCount").toString(), 6));
        if (extended) {
            System.out.print(format(curData.get("TemplateReqQueued").toString(), 6));
            System.out.print(format(curData.get("TemplateReqRunning").toString(), 6));
            System.out.print(format(curData.get("TemplateReqTimedOut").toString(), 6));
            System.out.print(format(curData.get("FlashReqQueued").toString(), 6));
            System.out.print(format(curData.get("FlashReqRunning").toString(), 6));
            System.out.print(format(curData.get("FlashReqTimedOut").toString(), 6));
            System.out.print(format(curData.get("CfcReqQueued").toString(), 6));
            System.out.print(format(curData.get("CfcReqRunning").toString(), 6));
            System.out.print(format(curData.get("CfcReqTimedOut").toString(), 6));
            System.out.print(format(curData.get("WsReqQueued").toString(), 6));
            System.out.print(format(curData.get("WsReqRunning").toString(), 6));
            System.out.print(format(curData.get("WsReqTimedOut").toString(), 6));
        }
        // These averages must be String entries; an empty string is shown as "0".
        String s = !((String) curData.get("AvgQueueTime")).equalsIgnoreCase("") ? curData.get("AvgQueueTime").toString() : "0";
        System.out.print(format(s, 7));

        s = !((String) curData.get("AvgReqTime")).equalsIgnoreCase("") ? curData.get("AvgReqTime").toString() : "0";
        System.out.print(format(s, 7));

        s = !((String) curData.get("AvgDBTime")).equalsIgnoreCase("") ? curData.get("AvgDBTime").toString() : "0";
        System.out.print(format(s, 7));

        System.out.print(format(Long.toString(bytesIn), 7));
        // println ends the row after the last column.
        System.out.println(format(Long.toString(bytesOut), 6));
    } //end displayData

    /**
     * Pads on the right with spaces up to allowedSpace; for example ("15", 4) gives "15  ", and
     * data of that length or longer comes back unchanged.
     */
    private String format(String data, int allowedSpace) {
        int space = allowedSpace - data.length();
        StringBuffer buf = new StringBuffer(data);
        for (; space > 0; space--)
            buf.append(" ");

        return buf.toString();
    }

}
