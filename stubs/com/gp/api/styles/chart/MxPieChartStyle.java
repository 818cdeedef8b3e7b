// Stand-in for com.gp.api.styles.chart.MxPieChartStyle of the chart engine (com.gp, not served by any registry).
// The style of a pie chart.
package com.gp.api.styles.chart;

import com.gp.api.styles.MxDataLabelStyle;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.MxLegendStyle;
import com.gp.api.styles.MxPaintStyle;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.axis.MxAxisStyle;

public class MxPieChartStyle extends MxWidgetStyle {

    public enum Style { SLICED, SOLID }

    public boolean is3D;
    public Style style;
    public MxElementStyle elements = new MxElementStyle();
    public MxDataLabelStyle dataLabels = new MxDataLabelStyle();
    public MxLegendStyle legend = new MxLegendStyle();
    public MxAxisStyle axis = new MxAxisStyle();
    public MxPaintStyle paint = new MxPaintStyle();
}
