package coldfusion.crystal9;

/**
 * The crystal hierarchical summary type
 *

 */

public abstract interface CRHierarchicalSummaryType extends java.io.Serializable { 
    
    /** There is no hierarchical summary type.*/
    public static final int  crHierarchicalSummaryNone = 0;
    
    /** The crSummaryAcrossHierarchy.*/
    public static final int  crSummaryAcrossHierarchy = 1;
    
}
