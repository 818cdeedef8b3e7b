package coldfusion.debugger;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Timer task that asks the session to check the breakpoints which could not be set.
 *
 */
class FailedBPCheckerTask extends TimerTask {

    private ArrayList failedBPList = null;
    /**
     * Set by stopTask. A run that starts after stopTask returns at once, while cancel() stops
     * further scheduling.
     */
    private boolean bStop = false;
    private ClientDebugSession session = null;

    /**
     * Constructor
     *
     * @param list List of FailedBPInfo objects that contain BP info which could not be set
     * @param session ClientDebugSession for which failed BP processing should be done
     */
    public FailedBPCheckerTask(ArrayList list, ClientDebugSession session) {
        failedBPList = list;
        this.session = session;
    }

    /**
     * Stop this task
     */
    public void stopTask() {
        bStop = true;
        cancel();
    }

    public void run() {
        if ( bStop ) {
            // Do nothing
            return;
        }
        session.checkFailedBPs();
    }
    
}
