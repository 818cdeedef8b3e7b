/*
 * Gives every ICrystalReportSourceEvents callback an empty body, so a listener can subclass this
 * class and override only the callbacks it needs. Callbacks that are not overridden do nothing and
 * throw nothing.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;

public class ICrystalReportSourceEventsAdapter
    implements ICrystalReportSourceEvents
{
    
    public void onStartBinding(ICrystalReportSourceEventsOnStartBindingEvent theEvent)
    throws IOException, AutomationException{
    }
    
    public void onStopBinding(ICrystalReportSourceEventsOnStopBindingEvent theEvent)
    throws IOException, AutomationException{
    }
    
    public void onDataAvailable(ICrystalReportSourceEventsOnDataAvailableEvent theEvent)
    throws IOException, AutomationException{
    }
    
    public void onProgress(ICrystalReportSourceEventsOnProgressEvent theEvent)
    throws IOException, AutomationException{
    }
    
}
