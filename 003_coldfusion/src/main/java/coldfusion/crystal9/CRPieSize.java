package coldfusion.crystal9;

/**
 * The crystal pie size
 *

 */

public abstract interface CRPieSize extends java.io.Serializable {   
    
    /** The crMinimumPieSize. */
    public static final int   crMinimumPieSize = 64;
    
    /** The crSmallPieSize. */
    public static final int crSmallPieSize = 48;
    
    /** The crAveragePieSize. */
    public static final int crAveragePieSize = 32;
    
    /** The crLargePieSize. */
    public static final int crLargePieSize = 16;
    
    /** The crMaximumPieSize. */
    public static final int crMaximumPieSize = 0;
    
}
