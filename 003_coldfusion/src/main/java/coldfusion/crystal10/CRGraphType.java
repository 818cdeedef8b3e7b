package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Type of a Crystal graph
 * 
 */
public interface CRGraphType extends Serializable
{
    /**
     * Side by side bar graph
     */
    public static final int crSideBySideBarGraph          =  0;
    /**
     * Stacked bar graph
     */
    public static final int crStackedBarGraph             =  1;
    /**
     * Percent bar graph
     */
    public static final int crPercentBarGraph             =  2;
    /**
     * Faked 3D side by side bar graph
     */
    public static final int crFaked3DSideBySideBarGraph   =  3;
    /**
     * Faked 3D stacked bar graph
     */
    public static final int crFaked3DStackedBarGraph      =  4;
    /**
     * Faked 3D percent bar graph
     */
    public static final int crFaked3DPercentBarGraph      =  5;
    /**
     * Regular line graph
     */
    public static final int crRegularLineGraph            = 10;
    /**
     * Stacked line graph
     */
    public static final int crStackedLineGraph            = 11;
    /**
     * Percent line graph
     */
    public static final int crPercentageLineGraph         = 12;
    /**
     * Line graph with markers
     */
    public static final int crLineGraphWithMarkers        = 13;
    /**
     * Stacked line graph with markers
     */
    public static final int crStackedLineGraphWithMarkers = 14;
    /**
     * Percent line graph with markers
     */
    public static final int crPercentageLineGraphWithMarkers = 15;
    /**
     * Stacked area graph
     */
    public static final int crStackedAreaGraph            = 21;
    /**
     * Percent area graph
     */
    public static final int crPercentAreaGraph            = 22;
    /**
     * Faked 3D stacked area graph
     */
    public static final int crFaked3DStackedAreaGraph     = 24;
    /**
     * Faked 3D percent area graph
     */
    public static final int crFaked3DPercentAreaGraph     = 25;
    /**
     * Regular pie graph
     */
    public static final int crRegularPieGraph             = 30;
    /**
     * Faked 3D regular pie graph
     */
    public static final int crFaked3DRegularPieGraph      = 31;
    /**
     * Multiple pie graph
     */
    public static final int crMultiplePieGraph            = 32;
    /**
     * Multiple proportional pie graph
     */
    public static final int crMultipleProportionalPieGraph = 33;
    /**
     * Regular doughnut graph
     */
    public static final int crRegularDoughnutGraph         = 40;
    /**
     * Multiple doughnut graph
     */
    public static final int crMultipleDoughnutGraph        = 41;
    /**
     * MultipleProportional doughnut graph
     */
    public static final int crMultipleProportionalDoughnutGraph = 42;
    /**
     * 3D Regular graph
     */
    public static final int crThreeDRegularGraph           = 50;
    /**
     * 3D pyramid graph
     */
    public static final int crThreeDPyramidGraph           = 51;
    /**
     * 3D octagon graph
     */
    public static final int crThreeDOctagonGraph           = 52;
    /**
     * 3D Cut corner graph
     */
    public static final int crThreeDCutCornersGraph        = 53;
    /**
     * 3D regular surface graph
     */
    public static final int crThreeDSurfaceRegularGraph    = 60;
    /**
     * 3D surface with sides graph
     */
    public static final int crThreeDSurfaceWithSidesGraph  = 61;
    /**
     * 3D honeycomb surface graph
     */
    public static final int crThreeDSurfaceHoneycombGraph  = 62;
    /**
     * X,Y scatter graph
     */
    public static final int crXyScatterGraph               = 70;
    /**
     * Regular radar graph
     */
    public static final int crRegularRadarGraph            = 80;
    /**
     * Stacked radar graph
     */
    public static final int crStackedRadarGraph            = 81;
    /**
     * Regular bubble type graph
     */
    public static final int crRegularBubbleGraph           = 90;
    /**
     * High low type graph
     */
    public static final int crHighLowGraph                 = 100;
    /**
     * High low open close graph
     */
    public static final int crHighLowOpenCloseGraph       = 104;
    /**
     * Unknown graph
     */
    public static final int crUnknownGraph                 = 1000;
}
