package coldfusion.crystal10;

import java.io.Serializable;

/**
 * How a report is opened
 * 
 */
public interface CROpenReportMethod extends Serializable
{
    /**
     * Open the report without making a temporary copy
     */
    public static final int crOpenReportByDefault = 0;
    /**
     * Open the report after making a temporary copy
     */
    public static final int crOpenReportByTempCopy = 1;
}
