/*
 * Carries a stop-binding callback's status as a long, along with its status text. Both read 0 and
 * null until init stores them, and the constructor records only the event source.
 */
package coldfusion.crystal10;

import java.util.EventObject;

public class ICrystalReportSourceEventsOnStopBindingEvent
    extends EventObject
{
    
    public ICrystalReportSourceEventsOnStopBindingEvent(Object source){
        super(source);
    }
    
    public void init(long hrStatus, String bstrStatusText){
        this.hrStatus=hrStatus;
        this.bstrStatusText=bstrStatusText;
    }
    
    long hrStatus;
    
    public final long getHrStatus(){
        return hrStatus;
    }
    
    String bstrStatusText;
    
    public final String getBstrStatusText(){
        return bstrStatusText;
    }
    
}
