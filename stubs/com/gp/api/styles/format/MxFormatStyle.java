// Stand-in for com.gp.api.styles.format.MxFormatStyle of the chart engine (com.gp, not served by any registry).
// How axis values are formatted or parsed.
package com.gp.api.styles.format;

public class MxFormatStyle {

    public enum Style { NUMBER, CURRENCY, PERCENT, SHORTDATE }

    public Style style;
    public String pattern;
}
