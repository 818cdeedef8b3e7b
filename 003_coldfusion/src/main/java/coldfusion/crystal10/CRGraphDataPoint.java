package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Whether a chart's data point value is drawn or not
 * 
 */
public interface CRGraphDataPoint extends Serializable
{
    /**
     * Do not display data point values on the chart
     */
    public static final int crNone = 0;
    /**
     * Display the data point labels on the chart
     */
    public static final int crShowLabel = 1;
    /**
     * Display the data point values on the chart
     */
    public static final int crShowValue = 2;
}
