/*
 * Integer codes naming the format styles a report can take, kept as constants on a Serializable
 * interface with no methods.
 */
package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Format style types of a report
 * 
 */
public interface CRReportFormatStyle extends Serializable
{
    /**
     * Codes run from 0 to 9 with no gaps, with the standard style at 0.
     */
    public static final int crRFStandardStyle = 0;
    public static final int crRFLeadingBreakStyle = 1;
    public static final int crRFTrailingBreakStyle = 2;
    public static final int crRFTableStyle = 3;
    public static final int crRFDropTableStyle = 4;
    public static final int crRFExecutiveLeadingBreakStyle = 5;
    public static final int crRFExecutiveTrailingBreakStyle = 6;
    public static final int crRFShadingStyle = 7;
    public static final int crRFRedBlueBorderStyle = 8;
    public static final int crRFMartoonTealBoxStyle = 9;
}
