// Stand-in for com.gp.api.jsp.MxServerComponent of the chart engine (com.gp, not served by any registry).
// The chart server of the newer engine generation. It keeps its settings; drawing needs the engine, which is not installed.
package com.gp.api.jsp;

import com.gp.api.support.MxEngine;

import javax.servlet.ServletContext;

public class MxServerComponent {

    private final MxServerProperties properties = new MxServerProperties();

    private MxServerComponent() {
    }

    public static MxServerComponent getDefaultInstance(ServletContext context) {
        return new MxServerComponent();
    }

    public MxServerProperties getProperties() {
        return properties;
    }

    public MxChartDescription newImageSpec() {
        return new MxChartDescription();
    }

    public String getImageTag(MxChartDescription chart, String servletPath, String cssClass, boolean flash, boolean secure) {
        throw MxEngine.notAvailable("draw a " + chart.type + " chart");
    }

    public byte[] getBytes(MxChartDescription chart) {
        throw MxEngine.notAvailable("draw a " + chart.type + " chart");
    }

    public byte[] getCachedBytes(String id) {
        throw MxEngine.notAvailable("read the cached chart " + id);
    }

    /** Drops expired cached charts; with no engine nothing is ever cached. */
    public void gc() {
    }
}
