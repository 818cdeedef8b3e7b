package coldfusion.crystal9;

/**
 * The crystal open report method.
 *

 */

public abstract interface CROpenReportMethod extends java.io.Serializable { 
  
	    /**
	     * Open a report by default.
	     */
	    public static final int crOpenReportByDefault  = 0;
	    
	    /**
	     * Open a report by Temp copy.
	     */
	    public static final int crOpenReportByTempCopy  = 1;
	    
}
