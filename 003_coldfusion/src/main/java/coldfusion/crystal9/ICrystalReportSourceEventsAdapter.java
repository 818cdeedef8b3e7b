/*
 * Implements every listener method with an empty body, so a subclass can override only the
 * notifications it needs. None of these bodies actually throw, despite the declared exceptions.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;

public class ICrystalReportSourceEventsAdapter
    implements ICrystalReportSourceEvents {

    public ICrystalReportSourceEventsAdapter() {
    }

    public void onStartBinding(ICrystalReportSourceEventsOnStartBindingEvent theEvent)
        throws IOException, AutomationException {
    }

    public void onStopBinding(ICrystalReportSourceEventsOnStopBindingEvent theEvent)
        throws IOException, AutomationException {
    }

    public void onDataAvailable(ICrystalReportSourceEventsOnDataAvailableEvent theEvent)
        throws IOException, AutomationException {
    }

    public void onProgress(ICrystalReportSourceEventsOnProgressEvent theEvent)
        throws IOException, AutomationException {
    }
}
