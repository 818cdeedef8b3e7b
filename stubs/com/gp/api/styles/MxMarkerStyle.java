// Stand-in for com.gp.api.styles.MxMarkerStyle of the chart engine (com.gp, not served by any registry).
// The markers drawn on line points.
package com.gp.api.styles;

public class MxMarkerStyle {

    public enum Marker { RECTANGLE, TRIANGLE, CIRCLE, LETTERX, MCROSS, SNOW, RCROSS, NONE }

    public Marker type;
}
