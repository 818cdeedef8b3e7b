/*
 * Collects alert details into a Struct under fixed keys, passed to a CFC as its arguments. Each
 * setter writes one key, overwriting any earlier value. getCFCArgs hands back the live map itself,
 * so later setter calls show up in it.
 */
package coldfusion.monitor.alert;

import coldfusion.runtime.Struct;

import java.util.List;
import java.util.Map;

/**
 * Struct that will be passed to the CFC as arguments
 */
public class CFCAlertStruct {

    void setActiveAt(String activeAt) {
	cfcArgs.put("ALERTACTIVEAT", activeAt);
    }

    void setInvalidatedAt(String invalidatedAt) {
	cfcArgs.put("ALERTINVALIDATEDAT", invalidatedAt);
    }

    void setKilledThreadsList(List killedThreadsList) {
	cfcArgs.put("KILLED_THREADS_LIST", killedThreadsList);
    }

    void setRecoveredAt(String recoveredAt) {
	cfcArgs.put("ALERTRECOVEREDAT", recoveredAt);
    }

    void setSnapshotFileName(String snapshotFileName) {
	cfcArgs.put("ALERTSNAPSHOTFILE", snapshotFileName);
    }

    void setAlertDetailMessage(String alertDetailMessage) {
	cfcArgs.put("ALERTMESSAGE", alertDetailMessage);
    }

    // the alert name is passed to the CFC as the alert type
    void setAlertName(String alertName) {
	// The value lands under ALERTTYPE, not under a name key.
	cfcArgs.put("ALERTTYPE", alertName);
    }

    void setAlertProcessingCFC(String alertCFC) {
	// Unlike the other entries, this key is lowercase.
	cfcArgs.put("alert_processing_cfc", alertCFC);
    }

    /**
     * Initialized at construction even though it is declared after the setters, so no setter sees
     * null.
     */
    Map cfcArgs = new Struct();

    /**
     * @return cfc arguments to be passed to the CFC
     */
    public Map getCFCArgs() {
	return this.cfcArgs;
    }

    /**
     * Stores the shared Boolean constants rather than a primitive; the two other flag setters
     * below follow the same pattern.
     */
    public void setIsActive(boolean b) {
	if (b) {
	    cfcArgs.put("ISACTIVE", Boolean.TRUE);
	} else {
	    cfcArgs.put("ISACTIVE", Boolean.FALSE);
	}

    }

    public void setIsInvalidated(boolean b) {
	if (b) {
	    cfcArgs.put("ISINVALIDATED", Boolean.TRUE);
	} else {
	    cfcArgs.put("ISINVALIDATED", Boolean.FALSE);
	}
    }

    public void setIsRecovered(boolean b) {
	if (b) {
	    cfcArgs.put("ISRECOVERED", Boolean.TRUE);
	} else {
	    cfcArgs.put("ISRECOVERED", Boolean.FALSE);
	}

    }
}
