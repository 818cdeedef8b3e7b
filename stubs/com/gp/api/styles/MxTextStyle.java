// Stand-in for com.gp.api.styles.MxTextStyle of the chart engine (com.gp, not served by any registry).
// A titled text and its font.
package com.gp.api.styles;

import com.gp.api.styles.primitives.MxText;

import java.awt.Font;

public class MxTextStyle {

    public MxText text;
    public Font font;
}
