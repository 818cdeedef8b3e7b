/*
 * Event object for progress notifications. The constructor sets only the source; init supplies the
 * progress count, its maximum, a status code and status text, and the getters return them
 * unchanged.
 */
package coldfusion.crystal9;

import java.util.EventObject;

public class ICrystalReportSourceEventsOnProgressEvent extends EventObject {
    public ICrystalReportSourceEventsOnProgressEvent(Object source) {
        super(source);
    }

    /**
     * Until init runs, the ints read 0 and the text reads null.
     */
    public void init(int progress, int progressMax, int statusCode, String statusText) {
        ulProgress = progress;
        ulProgressMax = progressMax;
        ulStatusCode = statusCode;
        szStatusText = statusText;
    }

    public final int getUlProgress() { return ulProgress;}

    public final int getUlProgressMax() { return ulProgressMax;}

    public final int getUlStatusCode() { return ulStatusCode;}

    public final String getSzStatusText() { return szStatusText;}

    int ulProgress;
    int ulProgressMax;
    int ulStatusCode;
    String szStatusText;
}
