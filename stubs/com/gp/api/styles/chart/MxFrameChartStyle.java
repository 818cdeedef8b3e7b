// Stand-in for com.gp.api.styles.chart.MxFrameChartStyle of the chart engine (com.gp, not served by any registry).
// The style of a chart drawn in a frame with axes (bar, line, area ...).
package com.gp.api.styles.chart;

import com.gp.api.styles.MxBackgroundStyle;
import com.gp.api.styles.MxDataLabelStyle;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.MxLegendStyle;
import com.gp.api.styles.MxPaintStyle;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.axis.MxAxisStyle;

import java.awt.Color;

public class MxFrameChartStyle extends MxWidgetStyle {

    public boolean is3D;
    public MxElementStyle elements = new MxElementStyle();
    public Frame frame = new Frame();
    public MxDataLabelStyle dataLabels = new MxDataLabelStyle();
    public MxLegendStyle legend = new MxLegendStyle();
    public MxAxisStyle xAxis = new MxAxisStyle();
    public MxAxisStyle yAxis = new MxAxisStyle();
    public MxPaintStyle paint = new MxPaintStyle();

    /** The frame around the plot area. */
    public static class Frame {

        public boolean isVGridVisible;
        public boolean isHGridVisible;
        public Color gridColor;
        public Color outline;
        public int xDepth;
        public int yDepth;
        public MxBackgroundStyle background = new MxBackgroundStyle();
    }
}
