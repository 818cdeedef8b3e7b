// Stand-in for com.gp.api.styles.MxPopupStyle of the chart engine (com.gp, not served by any registry).
// The tooltip shown over chart elements.
package com.gp.api.styles;

import java.awt.Color;

public class MxPopupStyle {

    public enum Popup { MOUSEDOWN, MOUSEOVER, DISABLED }

    public Popup showOn;
    public Color background;
}
