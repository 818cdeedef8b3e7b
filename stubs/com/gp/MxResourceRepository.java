// Stand-in for com.gp.MxResourceRepository of the chart engine (com.gp, not served by any registry).
// Resources shared by the engine; Watermark is the text drawn over every chart, or null.
package com.gp;

public class MxResourceRepository {

    public static String Watermark;
}
