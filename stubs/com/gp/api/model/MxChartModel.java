// Stand-in for com.gp.api.model.MxChartModel of the chart engine (com.gp, not served by any registry).
// The data of a chart. The engine is not installed: the model is kept as the text it was read from,
// and written back out as that text.
package com.gp.api.model;

import com.gp.api.support.MxRuntimeException;
import com.gp.xml.util.XmlInputStream;

import java.io.IOException;

public class MxChartModel {

    private final String text;

    private MxChartModel(String text) {
        this.text = text;
    }

    public static MxChartModel read(XmlInputStream in, Object parser) {
        try {
            return new MxChartModel(in.readText());
        } catch (IOException e) {
            throw new MxRuntimeException("Cannot read the chart model: " + e);
        }
    }

    public String toXML() {
        return text;
    }
}
