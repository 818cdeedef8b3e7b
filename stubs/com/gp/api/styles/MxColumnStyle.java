// Stand-in for com.gp.api.styles.MxColumnStyle of the chart engine (com.gp, not served by any registry).
// The style of one data column.
package com.gp.api.styles;

public class MxColumnStyle {

    public MxPaintStyle paint = new MxPaintStyle();
}
