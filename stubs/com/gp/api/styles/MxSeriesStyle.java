// Stand-in for com.gp.api.styles.MxSeriesStyle of the chart engine (com.gp, not served by any registry).
// The style of one data series.
package com.gp.api.styles;

public class MxSeriesStyle {

    public MxElementStyle.Shape shape;
    public MxElementStyle.Place place;
    public MxPaintStyle paint = new MxPaintStyle();
    public MxMarkerStyle marker = new MxMarkerStyle();
}
