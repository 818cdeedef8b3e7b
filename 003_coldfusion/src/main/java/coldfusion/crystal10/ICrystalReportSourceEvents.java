/*
 * Listener for the report source's four callbacks: start of binding, stop of binding, data
 * arriving and progress. Each callback receives one event object that exposes that callback's
 * values through getters, and extending EventListener lets it be used as a standard Java listener.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.EventListener;

public interface ICrystalReportSourceEvents extends EventListener, Serializable
{
    
    public static final int xxDummy=0;
    
    public static final int IID3dcc8fb3_c434_11d1_a817_00a0c92784cd=1;
    
    public static final String IID="3dcc8fb3-c434-11d1-a817-00a0c92784cd";
    
    public void onStartBinding(ICrystalReportSourceEventsOnStartBindingEvent theEvent)
    throws IOException, AutomationException;
    
    public void onStopBinding(ICrystalReportSourceEventsOnStopBindingEvent theEvent)
    throws IOException, AutomationException;
    
    public void onDataAvailable(ICrystalReportSourceEventsOnDataAvailableEvent theEvent)
    throws IOException, AutomationException;
    
    public void onProgress(ICrystalReportSourceEventsOnProgressEvent theEvent)
    throws IOException, AutomationException;
    
}
