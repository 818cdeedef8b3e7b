// Stand-in for com.gp.api.styles.MxPaintStyle of the chart engine (com.gp, not served by any registry).
// The fill of chart elements.
package com.gp.api.styles;

import java.awt.Color;

public class MxPaintStyle {

    public MxElementStyle.Paint paint;
    public Color color;
}
