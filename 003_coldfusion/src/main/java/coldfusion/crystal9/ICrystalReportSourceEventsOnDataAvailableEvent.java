/*
 * Event object for the data-available notification. The constructor sets only the source, and the
 * three values stay null until init fills them.
 */
package coldfusion.crystal9;

import java.util.EventObject;

public class ICrystalReportSourceEventsOnDataAvailableEvent extends EventObject {
    public ICrystalReportSourceEventsOnDataAvailableEvent(Object source) {
        super(source);
    }

    /**
     * Each call overwrites all three fields.
     */
    public void init(Object dataDescription, Object data, Object param) {
        vtDataDescription = dataDescription;
        vtData = data;
        vtParam = param;
    }

    public final Object getVtDataDescription() { return vtDataDescription;}

    public final Object getVtData() { return vtData;}

    public final Object getVtParam() { return vtParam;}

    Object vtDataDescription;
    Object vtData;
    Object vtParam;
}
