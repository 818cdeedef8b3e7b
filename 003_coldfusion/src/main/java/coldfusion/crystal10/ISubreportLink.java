/*
 * Declares three read-only accessors of a subreport link, each of which may fail with IOException
 * or AutomationException. One returns the parent subreport object and two return field
 * definitions, and the DISPID constants give each getter's name.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface ISubreportLink extends Serializable{
    
    /**
     * Implicitly final interface constants; nothing shown reads them.
     */
    public static int IIDaf37684d_6120_4e28_96dd_63fd2dc27b7a = 1;
    public static int xxDummy = 0;
    public static final String IID = "af37684d-6120-4e28-96dd-63fd2dc27b7a";
    public static final String DISPID_100_GET_NAME = "getParent";
    public static final String DISPID_564_GET_NAME = "getMainReportField";
    public static final String DISPID_565_GET_NAME = "getSubreportField";

    ISubreportObject getParent()  throws IOException, AutomationException;

    IFieldDefinition getMainReportField()  throws IOException, AutomationException;

    IFieldDefinition getSubreportField()  throws IOException, AutomationException;

}
