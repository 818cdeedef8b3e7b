// Stand-in for com.gp.api.styles.MxDecorationStyle of the chart engine (com.gp, not served by any registry).
// The border around a chart.
package com.gp.api.styles;

public class MxDecorationStyle {

    public MxStandardConstants.Decoration style;
}
