// Stand-in for com.gp.api.styles.MxDataLabelStyle of the chart engine (com.gp, not served by any registry).
// The labels drawn on data elements.
package com.gp.api.styles;

public class MxDataLabelStyle {

    public enum DataLabels { NONE, VALUE, ROWLABEL, COLUMNLABEL, PATTERN }
    public enum Placement { INSIDE }

    public DataLabels style;
    public Placement placement;
}
