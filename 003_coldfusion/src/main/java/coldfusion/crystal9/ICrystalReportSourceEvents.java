/*
 * Listener contract for four notifications. Each one receives its own event object holding that
 * notification's values. The adapter class supplies empty versions of all four, so callers who
 * want only some of them can extend it.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.EventListener;

public interface ICrystalReportSourceEvents
    extends EventListener, Serializable
{

    public abstract void onStartBinding(ICrystalReportSourceEventsOnStartBindingEvent theEvent)
        throws IOException, AutomationException;

    public abstract void onStopBinding(ICrystalReportSourceEventsOnStopBindingEvent theEvent)
        throws IOException, AutomationException;

    public abstract void onDataAvailable(ICrystalReportSourceEventsOnDataAvailableEvent theEvent)
        throws IOException, AutomationException;

    /**
     * Progress values arrive through ICrystalReportSourceEventsOnProgressEvent getters, filled by
     * its init.
     */
    public abstract void onProgress(ICrystalReportSourceEventsOnProgressEvent theEvent)
        throws IOException, AutomationException;

public static final int IID3dcc8fb3_c434_11d1_a817_00a0c92784cd = 1;
public static final String IID = "3dcc8fb3-c434-11d1-a817-00a0c92784cd";
static final int xxDummy = 0;
}
