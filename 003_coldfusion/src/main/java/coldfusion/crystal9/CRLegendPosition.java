package coldfusion.crystal9;

/**
 * The crystal legend position
 *

 */

public abstract interface CRLegendPosition extends java.io.Serializable { 
    
    /** The crystal report field legend in the right hand side.*/
    public static final int  crPlaceRight = 4;
    
    /** The crystal report field legend in the left hand side.*/
    public static final int  crPlaceLeft = 5; 
    
    /** The crystal report field legend in the bottom.*/
    public static final int  crPlaceBottom = 6; 
    
    /** The crystal report field legend in the customize location.*/
    public static final int  crPlaceCustom = 7;    
    
}
