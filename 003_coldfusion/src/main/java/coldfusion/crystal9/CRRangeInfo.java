package coldfusion.crystal9;

/**
 * The crystal range info
 *

 */

public abstract interface CRRangeInfo extends java.io.Serializable{
    
    /** Range does not include upper and lower bounds*/
    public static final int  crRangeNotIncludeUpperLowerBound = 0;
    
    /** Range includes upper bound*/
    public static final int  crRangeIncludeUpperBound = 1;
    
    /** Range includes lower bound*/
    public static final int  crRangeIncludeLowerBound = 2;
    
    /** Range has no upper bound*/
    public static final int  crRangeNoUpperBound = 4;
    
    /** Range has no lower bound*/
    public static final int crRangeNoLowerBound = 8;
    
}
