package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Crystal chart's legend position types
 * 
 */
public interface CRLegendPosition extends Serializable
{
    /**
     * Place legend to the right of the chart
     */
    public static final int crPlaceRight = 4;
    /**
     * Place legend to the left of the chart
     */
    public static final int crPlaceLeft = 5;
    /**
     * Place legend to the bottom of the chart
     */
    public static final int crPlaceBottom = 6;
    /**
     * Place legend at a specific location
     */
    public static final int crPlaceCustom = 7;
}
