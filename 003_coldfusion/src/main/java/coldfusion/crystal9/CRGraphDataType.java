package coldfusion.crystal9;

/**
 * CRGraphDataType define the graph data source type.
 *

 */

public abstract interface CRGraphDataType extends java.io.Serializable {
    
    /** The crGroupGraph. */
    public static final int crGroupGraph = 0;
    
    /** The crDetailGraph. */
    public static final int crDetailGraph = 1;
    
    /** The crCrossTabGraph*/
    public static final int crCrossTabGraph = 2;
    
    /** The crOlapGraph. */
    public static final int crOlapGraph = 3;
    
}
