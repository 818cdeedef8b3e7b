// Stand-in for com.gp.api.model.MxChartModel of the chart engine (com.gp, not served by any registry).
// The data of a chart, read from the engine's model XML. Reading needs the engine, which is not installed.
package com.gp.api.model;

import com.gp.api.support.MxEngine;
import com.gp.xml.util.XmlInputStream;

public class MxChartModel {

    private MxChartModel() {
    }

    public static MxChartModel read(XmlInputStream in, Object parser) {
        throw MxEngine.notAvailable("read a chart model");
    }

    public String toXML() {
        throw MxEngine.notAvailable("write a chart model");
    }
}
