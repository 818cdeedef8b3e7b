// Stand-in for com.gp.api.styles.MxElementStyle of the chart engine (com.gp, not served by any registry).
// How the data elements (bars, lines, slices) of a chart are drawn.
package com.gp.api.styles;

import java.util.ArrayList;
import java.util.List;

public class MxElementStyle {

    public enum Shape { BAR, LINE, PYRAMID, AREA, CONE, CURVE, CYLINDER, STEP, SCATTER, COLUMN }
    public enum Place { DEFAULT, CLUSTERED, STACKED, PERCENT }
    public enum Paint { PLAIN, IMAGE, SHADE, LIGHT }

    public Shape shape;
    public Place place;
    public boolean showMarkers;
    public int markerSize;
    public String action;
    /** Per-series styles by index. */
    public Slots series = new Slots();
    /** Per-column styles by index. */
    public Slots column = new Slots();

    /** Styles by index; an index not set yet reads as null. */
    public static class Slots {

        private final List<Object> items = new ArrayList<Object>();

        public Object get(int i) {
            return i >= 0 && i < items.size() ? items.get(i) : null;
        }

        public void set(int i, Object o) {
            while (items.size() <= i) {
                items.add(null);
            }
            items.set(i, o);
        }
    }
}
