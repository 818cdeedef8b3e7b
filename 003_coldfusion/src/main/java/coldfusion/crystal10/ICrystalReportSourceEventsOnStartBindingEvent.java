/*
 * Carries the single int of a start-binding callback. It reads 0 until init stores a value, and
 * the constructor records only the event source.
 */
package coldfusion.crystal10;

import java.util.EventObject;

public class ICrystalReportSourceEventsOnStartBindingEvent
    extends EventObject
{
    
    public ICrystalReportSourceEventsOnStartBindingEvent(Object source){
        super(source);
    }
    
    public void init(int dwReserved){
        this.dwReserved=dwReserved;
    }
    
    int dwReserved;
    
    public final int getDwReserved(){
        return dwReserved;
    }
    
}
