/*
 * Start-binding event carrying one int, supplied by init after construction; it reads 0 until
 * then.
 */
package coldfusion.crystal9;

import java.util.EventObject;

public class ICrystalReportSourceEventsOnStartBindingEvent extends EventObject {
    public ICrystalReportSourceEventsOnStartBindingEvent(Object source) {
        super(source);
    }

    public void init(int reserved) {
        dwReserved = reserved;
    }

    public final int getDwReserved() { return dwReserved;}

    int dwReserved;
}
