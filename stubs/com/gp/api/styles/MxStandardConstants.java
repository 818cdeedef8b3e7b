// Stand-in for com.gp.api.styles.MxStandardConstants of the chart engine (com.gp, not served by any registry).
// Constants shared by the style classes.
package com.gp.api.styles;

public interface MxStandardConstants {

    public enum Decoration { NONE, BORDER }
}
