/*
 * Carries the three untyped values of a data-available callback. The constructor records only the
 * source, and init must be called to fill the values; until then each getter returns null. Calling
 * init again replaces all three values.
 */
package coldfusion.crystal10;

import java.util.EventObject;

public class ICrystalReportSourceEventsOnDataAvailableEvent
    extends EventObject
{
    
    public ICrystalReportSourceEventsOnDataAvailableEvent(Object source){
        super(source);
    }
    
    public void init(Object vtDataDescription, Object vtData, Object vtParam){
        this.vtDataDescription=vtDataDescription;
        this.vtData=vtData;
        this.vtParam=vtParam;
    }
    
    Object vtDataDescription;
    
    public final Object getVtDataDescription(){
        return vtDataDescription;
    }
    
    Object vtData;
    
    public final Object getVtData(){
        return vtData;
    }
    
    Object vtParam;
    
    public final Object getVtParam(){
        return vtParam;
    }
    
}
