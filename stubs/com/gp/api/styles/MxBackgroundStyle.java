// Stand-in for com.gp.api.styles.MxBackgroundStyle of the chart engine (com.gp, not served by any registry).
// A background fill.
package com.gp.api.styles;

import java.awt.Color;

public class MxBackgroundStyle {

    public Color minColor;
}
