package coldfusion.crystal10;

import java.io.Serializable;

/**
 * The direction of the graph drawn
 * 
 */
public interface CRGraphDirection extends Serializable
{
    /**
     * Draw the chart horizontally
     */
    public static final int crHorizontalGraph = 0;
    /**
     * Draw the chart vertically
     */
    public static final int crVerticalGraph = 1;
}
