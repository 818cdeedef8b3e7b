/*
 * Fills chart series with default styling from a JSON theme that is loaded and deserialized once,
 * when the class initialises. For each series, applyStyle first copies the style entries for its
 * chart type that neither the series nor the graph's plot already sets. It then picks a colour
 * pair, either the series' own pair or the theme entry at the series index, and writes it to the
 * keys that chart type uses. The theme lives in static fields that every call shares and reads.
 */
package coldfusion.graph;

import coldfusion.runtime.ObjectDuplicator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A certain chart type requires few styles to be applied in some of its sub Objects.
 * This Utility class enables us in achieving that.
 */
public class StyleApplicator implements IChartConstants{


    /**
     * Replaced by the deserialized theme in the static block before any use.
     */
    private static Map<String, Object> defaultStyleJSON       = new HashMap<String, Object>(3);
    /**
     * Theme parts: style maps a chart type to its default keys, and colorList holds one map with
     * color and color-2 per series index. Either may be null when the theme lacks it, and
     * applyStyle then skips that step.
     */
    private static Map<String, Object> style                   = null;
    private static List<Map<String, String>> colorList         = null;

    //TAGS
    private static final String COLORS                        = "colors";
    private static final String STYLE                         = "style";

    static {
        // Runs once when the class loads. The theme must deserialize to a map, or the cast fails
        // and the class cannot initialise.
        String styleJSONStr =  StyleFileResolver.readDefaultXDStyles();
        Object styleJSON    =  JSONManipulator.deserializeJSON(styleJSONStr);
        defaultStyleJSON    =  (Map<String , Object>)styleJSON;
        colorList           =  (List<Map<String, String>>)defaultStyleJSON.get(COLORS);
        style               =  (Map<String , Object>)defaultStyleJSON.get(STYLE);

    }

    /**
     * Applies style to the given series of a graph.
     */
    static void applyStyle(int seriesNum, Map<String, Object> graph, Map<String, Object> series, String outerChartType) {
        // The series' own type wins over the chart's; with neither, the series is left untouched.
        String chartType = (String)series.get("type");
        if(chartType == null) chartType = outerChartType;
        if(chartType == null) return;

        // For example bar3d becomes bar, so lookups and branches below use the 2D name.
        if(chartType.endsWith("3d")) {
            chartType = chartType.substring(0, chartType.length() - 2); // 3d chart styling is same as its corresponding 2D counterpart
        }

        if(style != null) {
            Map<String, Object> chartSpecificStyle = (Map<String, Object>)style.get(chartType);
            Map clonedShartSpecificStyle = null;
            try {
                // The duplicate, not the shared theme entry, is what goes into series. An
                // IllegalAccessException leaves it null and skips the whole style step.
                clonedShartSpecificStyle = (Map)ObjectDuplicator.duplicate(chartSpecificStyle);
            } catch (IllegalAccessException e) {
            }
            if(clonedShartSpecificStyle != null) {
                Map<String, Object> plot = (Map<String, Object>)graph.get("plot");
                Iterator<String> iterator = clonedShartSpecificStyle.keySet().iterator();
                while(iterator.hasNext()) {
                    String key = iterator.next().toString();
                    // A key is skipped when either the plot or the series already has a non-null
                    // value for it.
                    if(plot != null && plot.get(key) != null || series.get(key) != null) continue; //never put style if provided by the user
                    series.put(key, clonedShartSpecificStyle.get(key));
                }
            }
        }

        if(colorList != null) {
            //First check if color was already set by user before applying the theme.
            String color = null, color2 = null;
            try {
                // A user pair is kept only when both colours are set; with one missing, the theme
                // pair at seriesNum replaces both. For example, seriesNum 2 reads colorList entry
                // 2.
                String backgroundColor = (String)series.get("background-color");
                String backgroundColor2 = (String)series.get("background-color-2");
                if(backgroundColor != null && backgroundColor2 != null) {
                    color = backgroundColor; color2 = backgroundColor2;
                } else {
                    Map<String, String> colors = colorList.get(seriesNum);
                    color = colors.get("color");
                    color2 = colors.get("color-2");
                }
            } catch(IndexOutOfBoundsException ex) {
                //Do nothing. This may happen if there are more series than theme colors.
            }

            if( "area".equalsIgnoreCase(chartType) ||
                "bar".equalsIgnoreCase(chartType)  ||
                "gauge".equalsIgnoreCase(chartType)||
                "hbar".equalsIgnoreCase(chartType) ||
                "vfunnel".equalsIgnoreCase(chartType) ||
                "hfunnel".equalsIgnoreCase(chartType) ||
                "funnel".equalsIgnoreCase(chartType) ||
                "piano".equalsIgnoreCase(chartType) ) {
                    // Basic fill types map color and color2 straight to the two background keys.
                    if(color != null)  {
                        series.put("background-color", color);
                    }
                    if(color2 != null) {
                        series.put("background-color-2", color2);
                    }
            } else if("bubble".equalsIgnoreCase(chartType)) {
                if(color != null) {
                    // The marker gets the pair swapped: color goes to its second background and
                    // color2 to its first, while the series background takes color.
                    Map<String, Object> marker = InteractiveChart.retrieveMapFragment(series, "marker");
                    marker.put("background-color-2", color);
                    series.put("background-color", color);
                }
                if(color2 != null) {
                    Map<String, Object> marker = InteractiveChart.retrieveMapFragment(series, "marker");
                    marker.put("background-color", color2);
                }
            } else if("bullet".equalsIgnoreCase(chartType) ||
                      "hbullet".equalsIgnoreCase(chartType)||
                      "vbullet".equalsIgnoreCase(chartType)) {
                Map<String, Object> goal = InteractiveChart.retrieveMapFragment(series, "goal");
                if(color != null)  {
                    series.put("background-color", color);
                }
                // The goal gets color on both background keys, giving a solid fill, and only when
                // a second colour exists.
                if(color2 != null) {
                    //Don't allow gradient for goal.
                    series.put("background-color-2", color2);
                    goal.put("background-color", color);
                    goal.put("background-color-2", color);
                }
            } else if("line".equalsIgnoreCase(chartType)) {
                // line-color is set only when a second colour exists, and it takes the first
                // colour.
                if(color2 != null) {
                    series.put("line-color", color);
                }
            } else if("pie".equalsIgnoreCase(chartType) ||
                      "nestedpie".equalsIgnoreCase(chartType) ||
                      "pie3d".equalsIgnoreCase(chartType) ) {
                // Pie types swap the pair: color goes to the second background and color2 to the
                // first.
                if(color != null)  {
                    series.put("background-color-2", color);
                }
                if(color2 != null) {
                    series.put("background-color", color2);
                }
            } else if("scatter".equalsIgnoreCase(chartType)) {
                if(color != null) {
                    Map<String, Object> marker = InteractiveChart.retrieveMapFragment(series, "marker");
                    marker.put("background-color", color);
                    series.put("background-color", color);
                }
                if(color2 != null) {
                    Map<String, Object> marker = InteractiveChart.retrieveMapFragment(series, "marker");
                    marker.put("background-color-2", color2);
                }
            } else if("radar".equalsIgnoreCase(chartType)) {
                // Radar swaps the pair on both the series and its marker.
                if(color != null) {
                    series.put("background-color-2", color);
                    Map<String, Object> marker = InteractiveChart.retrieveMapFragment(series, "marker");
                    marker.put("background-color-2", color);
                }
                if(color2 != null) {
                    series.put("background-color", color2);
                    Map<String, Object> marker = InteractiveChart.retrieveMapFragment(series, "marker");
                    marker.put("background-color", color2);
                }
            } else if("venn".equalsIgnoreCase(chartType)) {
                if(color != null) {
                    series.put("background-color", color);
                }
                if(color2 != null) {
                    // Venn also uses color2 as the border colour.
                    series.put("background-color-2", color2);
                    series.put("border-color", color2);
                }
            }

            // Runs after every branch with the first colour, which may be null.
            setLineColor(series, color, chartType);
        }
    }

    /**
     * Sets line-color to the given colour for the listed types, replacing any earlier value. Other
     * types are left unchanged.
     */
    private static void setLineColor(Map<String, Object> series, String color, String chartType) {
        if("bubble".equalsIgnoreCase(chartType)|| "gauge".equalsIgnoreCase(chartType) || "piano".equalsIgnoreCase(chartType) ||
           "radar".equalsIgnoreCase(chartType) || "scatter".equalsIgnoreCase(chartType) ||
           "area".equalsIgnoreCase(chartType) || "funnel".equalsIgnoreCase(chartType) ||
           "vfunnel".equalsIgnoreCase(chartType) || "hfunnel".equalsIgnoreCase(chartType)) {
            series.put("line-color", color);
        }
    }

}
