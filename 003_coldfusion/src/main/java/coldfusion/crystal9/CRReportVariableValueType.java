package coldfusion.crystal9;

/**
 * The crystal report variable value type kind
 *

 */

public abstract interface CRReportVariableValueType extends java.io.Serializable { 
    
    /** The crRVNumber. */
    public static final int crRVNumber 		= 0;
    
    /** The crRVCurrency. */
    public static final int crRVCurrency	= 1;
    
    /** The crRVBoolean. */
    public static final int crRVBoolean     = 2;
    
    /** The crRVDate. */
    public static final int crRVDate   	    = 3;
    
    /** The crRVTime. */
    public static final int crRVTime        = 4;
    
    /** The crRVDateTime. */
    public static final int crRVDateTime    = 5;
    
    /** The crRVString. */
    public static final int crRVString      = 6;
    
}
