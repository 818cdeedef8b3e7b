/*
 * Carries a progress callback's current progress, maximum progress, status code and status text.
 * The fields read 0 and null until init sets them, and each getter then returns the stored value
 * unchanged.
 */
package coldfusion.crystal10;

import java.util.EventObject;

public class ICrystalReportSourceEventsOnProgressEvent
    extends EventObject
{
    
    public ICrystalReportSourceEventsOnProgressEvent(Object source){
        super(source);
    }
    
    /**
     * For example, init(3, 10, 0, text) makes getUlProgress return 3 and getUlProgressMax return
     * 10. A caller computing the ratio must handle a maximum of 0.
     */
    public void init(int ulProgress, int ulProgressMax,
    int ulStatusCode, String szStatusText){
        this.ulProgress=ulProgress;
        this.ulProgressMax=ulProgressMax;
        this.ulStatusCode=ulStatusCode;
        this.szStatusText=szStatusText;
    }
    
    int ulProgress;
    
    public final int getUlProgress(){
        return ulProgress;
    }
    
    int ulProgressMax;
    
    public final int getUlProgressMax(){
        return ulProgressMax;
    }
    
    int ulStatusCode;
    
    public final int getUlStatusCode(){
        return ulStatusCode;
    }
    
    String szStatusText;
    
    public final String getSzStatusText(){
        return szStatusText;
    }
    
}
