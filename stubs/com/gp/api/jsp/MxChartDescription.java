// Stand-in for com.gp.api.jsp.MxChartDescription of the chart engine (com.gp, not served by any registry).
// What to draw: size, chart type, selection, style XML and model XML.
package com.gp.api.jsp;

public class MxChartDescription {

    public int width;
    public int height;
    public String type;
    public int rsel;
    public int csel;
    public String style;
    public String model;
}
