package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Kind of graph - black and white or color
 * 
 */
public interface CRGraphColor extends Serializable
{
    /**
     * Color graph
     */
    public static final int crColorGraph = 0;
    /**
     * Black and white graph
     */
    public static final int crBlackAndWhiteGraph = 1;
}
