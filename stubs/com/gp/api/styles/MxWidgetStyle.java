// Stand-in for com.gp.api.styles.MxWidgetStyle of the chart engine (com.gp, not served by any registry).
// The style of a chart, read from and written to the engine's style XML. Reading needs the engine, which is not installed.
package com.gp.api.styles;

import com.gp.api.support.MxEngine;

import java.awt.Color;
import java.awt.Font;

public class MxWidgetStyle {

    public MxTextStyle title = new MxTextStyle();
    public MxDecorationStyle decoration = new MxDecorationStyle();
    public MxBackgroundStyle background = new MxBackgroundStyle();
    public MxPopupStyle popup = new MxPopupStyle();
    public Font font;
    public Color foreground;

    public static MxWidgetStyle read(String xml, Object parser) {
        throw MxEngine.notAvailable("read a chart style");
    }

    public String toXML(String encoding, boolean indent) {
        throw MxEngine.notAvailable("write a chart style");
    }
}
