package coldfusion.crystal9;

/**
 * The crystal pie legend layout
 *

 */

public abstract interface CRPieLegendLayout extends java.io.Serializable { 
    
    /**
     * Display percentage
     */
    public static final int crPercentLayout  = 0;
    
    /**
     * Display amount
     */
    public static final int crAmountLayout  = 1;
    
    /**
     * Display percentage and amount
     */
    public static final int crBothLayout  = 2;
    
    /**
     * Display neither percentage nor amount
     */
    public static final int crNoneLayout  = 3;
    
}
