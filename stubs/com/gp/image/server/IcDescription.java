// Stand-in for com.gp.image.server.IcDescription of the chart engine (com.gp, not served by any registry).
// What the older engine generation draws: size, chart type, style and content XML, link.
package com.gp.image.server;

public class IcDescription {

    public int width;
    public int height;
    public String type;
    public String xstl;
    public String xcnt;
    public String href;
}
