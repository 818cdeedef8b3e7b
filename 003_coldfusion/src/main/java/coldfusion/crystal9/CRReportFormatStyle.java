package coldfusion.crystal9;

/**
 * The crystal report format style
 *

 */

public abstract interface CRReportFormatStyle extends java.io.Serializable { 
    
    /** The crRFStandardStyle. */
    public static final int  crRFStandardStyle              = 0;
    
    /** The crRFLeadingBreakStyle. */
    public static final int crRFLeadingBreakStyle          = 1;
    
    /** The crRFTrailingBreakStyle. */
    public static final int crRFTrailingBreakStyle         = 2;
    
    /** The crRFTableStyle. */
    public static final int crRFTableStyle                 = 3;
    
    /** The crRFDropTableStyle. */
    public static final int crRFDropTableStyle             = 4;
    
    /** The crRFExecutiveLeadingBreakStyle. */
    public static final int crRFExecutiveLeadingBreakStyle = 5;
    
    /** The crRFExecutiveTrailingBreakStyle. */
    public static final int crRFExecutiveTrailingBreakStyle = 6;
    
    /** The crRFShadingStyle. */
    public static final int crRFShadingStyle               = 7;
    
    /** The crRFRedBlueBorderStyle. */
    public static final int crRFRedBlueBorderStyle         = 8;
    
    /** The crRFMartoonTealBoxStyle. */
    public static final int crRFMartoonTealBoxStyle        = 9;
    
}
