/*
 * Stop-binding event holding a long status and status text. Both are set by init after the
 * source-only constructor, and until then they read 0 and null.
 */
package coldfusion.crystal9;

import java.util.EventObject;

public class ICrystalReportSourceEventsOnStopBindingEvent extends EventObject {
    public ICrystalReportSourceEventsOnStopBindingEvent(Object source) {
        super(source);
    }

    public void init(long status, String statusText) {
        hrStatus = status;
        bstrStatusText = statusText;
    }

    public final long getHrStatus() { return hrStatus;}

    public final String getBstrStatusText() { return bstrStatusText;}

    long hrStatus;
    String bstrStatusText;
}
