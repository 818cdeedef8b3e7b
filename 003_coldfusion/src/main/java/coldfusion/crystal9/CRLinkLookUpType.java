package coldfusion.crystal9;

/**
 * The crystal link look up type
 *

 */

public abstract interface CRLinkLookUpType extends java.io.Serializable { 
    
    /** The parallel lookup.*/
    public static final int crLTLookupParallel = 1;
    
    /** The product lookup.*/
    public static final int crLTLookupProduct = 2;
    
    /** The series lookup.*/
    public static final int crLTLookupSeries = 3;
    
}
