// Stand-in for com.gp.api.styles.MxLegendStyle of the chart engine (com.gp, not served by any registry).
// The legend of a chart.
package com.gp.api.styles;

public class MxLegendStyle {

    public boolean isVisible;
}
