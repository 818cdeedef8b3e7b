/*
 * Declares the single COM member of the report-properties interface, a title getter that may fail
 * with IOException or AutomationException, identified by the IID string below.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface ICrystalReportProperties extends Serializable
{
    
    public static final int xxDummy=0;
    
    public static final int IID3dcc8fb5_c434_11d1_a817_00a0c92784cd=1;
    
    public static final String IID="3dcc8fb5-c434-11d1-a817-00a0c92784cd";
    
    public java.lang.String getTitle()
    throws IOException, AutomationException;
    
}
