// Stand-in for com.gp.api.styles.axis.MxAxisStyle of the chart engine (com.gp, not served by any registry).
// One axis of a chart.
package com.gp.api.styles.axis;

import com.gp.api.styles.MxTextStyle;
import com.gp.api.styles.format.MxFormatStyle;

public class MxAxisStyle {

    public enum ScaleType { CATEGORY, SCALE, DATETIME }

    public ScaleType type;
    public MxTextStyle titleStyle = new MxTextStyle();
    public MxFormatStyle labelFormat = new MxFormatStyle();
    public MxFormatStyle parseFormat = new MxFormatStyle();
    public String scaleMin;
    public String scaleMax;
    public int labelCount;
}
