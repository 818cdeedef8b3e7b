/*
 * Declares the read-only link between a subreport and its main report: the owning subreport object
 * and the field on each side that the link matches. Each getter may throw IOException or
 * AutomationException because calls are forwarded to a COM object.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface ISubreportLink extends Serializable
{

    public abstract ISubreportObject getParent()
            throws IOException, AutomationException;

    public abstract IFieldDefinition getMainReportField()
            throws IOException, AutomationException;

    public abstract IFieldDefinition getSubreportField()
            throws IOException, AutomationException;

    public static final int IIDaf37684d_6120_4e28_96dd_63fd2dc27b7a = 1;
    public static final int xxDummy = 0;
    /**
     * The interface IID, paired below with the dispatch id that belongs to each getter name.
     */
    public static final String IID = "af37684d-6120-4e28-96dd-63fd2dc27b7a";
    public static final String DISPID_100_GET_NAME = "getParent";
    public static final String DISPID_564_GET_NAME = "getMainReportField";
    public static final String DISPID_565_GET_NAME = "getSubreportField";
}
