package coldfusion.crystal9;

/**
 * The crystal graph type
 *

 */

public abstract interface CRGraphType extends java.io.Serializable {
    
    /** The crSideBySideBarGraph. */
    public static final int crSideBySideBarGraph = 0;
    
    /** The crStackedBarGraph. */
    public static final int crStackedBarGraph = 1;
    
    /** The crPercentBarGraph. */
    public static final int crPercentBarGraph = 2;
    
    /** The crFaked3DSideBySideBarGraph. */
    public static final int crFaked3DSideBySideBarGraph = 3;
    
    /** The crFaked3DStackedBarGraph. */
    public static final int crFaked3DStackedBarGraph = 4;
    
    /** The crFaked3DPercentBarGraph. */
    public static final int crFaked3DPercentBarGraph = 5;
    
    /** The crRegularLineGraph. */
    public static final int crRegularLineGraph = 10;
    
    /** The crStackedLineGraph. */
    public static final int crStackedLineGraph = 11;
    
    /** The crPercentageLineGraph. */
    public static final int crPercentageLineGraph = 12;
    
    /** The crLineGraphWithMarkers. */
    public static final int crLineGraphWithMarkers = 13;
    
    /** The crStackedLineGraphWithMarkers. */
    public static final int crStackedLineGraphWithMarkers = 14;
    
    /** The crPercentageLineGraphWithMarkers. */
    public static final int crPercentageLineGraphWithMarkers = 15;
    
    /** The crStackedAreaGraph. */
    public static final int crStackedAreaGraph = 21;
    
    /** The crPercentAreaGraph. */
    public static final int crPercentAreaGraph = 22;
    
    /** The crFaked3DStackedAreaGraph. */
    public static final int crFaked3DStackedAreaGraph = 24;
    
    /** The crFaked3DPercentAreaGraph. */
    public static final int crFaked3DPercentAreaGraph = 25;
    
    /** The crRegularPieGraph. */
    public static final int crRegularPieGraph = 30;
    
    /** The crFaked3DRegularPieGraph. */
    public static final int crFaked3DRegularPieGraph = 31;
    
    /** The crMultiplePieGraph. */
    public static final int crMultiplePieGraph = 32;
    
    /** The crMultipleProportionalPieGraph. */
    public static final int crMultipleProportionalPieGraph = 33;
    
    /** The crRegularDoughnutGraph. */
    public static final int crRegularDoughnutGraph = 40;
    
    /** The crMultipleDoughnutGraph. */
    public static final int crMultipleDoughnutGraph = 41;
    
    /** The crMultipleProportionalDoughnutGraph. */
    public static final int crMultipleProportionalDoughnutGraph = 42;
    
    /** The crThreeDRegularGraph. */
    public static final int crThreeDRegularGraph = 50;
    
    /** The crThreeDPyramidGraph. */
    public static final int crThreeDPyramidGraph = 51;
    
    /** The crThreeDOctagonGraph. */
    public static final int crThreeDOctagonGraph = 52;
    
    /** The crThreeDCutCornersGraph. */
    public static final int crThreeDCutCornersGraph = 53;
    
    /** The crThreeDSurfaceRegularGraph. */
    public static final int crThreeDSurfaceRegularGraph = 60;
    
    /** The crThreeDSurfaceWithSidesGraph. */
    public static final int crThreeDSurfaceWithSidesGraph = 61;
    
    /** The crThreeDSurfaceHoneycombGraph. */
    public static final int crThreeDSurfaceHoneycombGraph = 62;
    
    /** The crXyScatterGraph. */
    public static final int crXyScatterGraph = 70;
    
    /** The crRegularRadarGraph. */
    public static final int crRegularRadarGraph = 80;
    
    /** The crStackedRadarGraph. */
    public static final int crStackedRadarGraph = 81;
    
    /** The crRegularBubbleGraph. */
    public static final int crRegularBubbleGraph = 90;
    
    /** The crHighLowGraph. */
    public static final int crHighLowGraph = 100;
    
    /** The crHighLowOpenCloseGraph. */
    public static final int crHighLowOpenCloseGraph = 104;

    /**
     * Unknown Graph Type
     */
    public static final int crUnknownGraph = 1000;
}
