package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Type of the data a Crystal chart is based on
 * 
 */
public interface CRGraphDataType extends Serializable
{
    /**
     * Group graph
     */
    public static final int crGroupGraph = 0;
    /**
     * Detail graph
     */
    public static final int crDetailGraph = 1;
    /**
     * Cross-tab graph
     */
    public static final int crCrossTabGraph = 2;
    /**
     * OLAP graph
     */
    public static final int crOlapGraph = 3;
}
