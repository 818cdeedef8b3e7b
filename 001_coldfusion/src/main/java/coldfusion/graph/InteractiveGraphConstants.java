/*
 * Holds constants for interactive chart output: a cache manager name, a separator, a cache lock
 * key prefix, a base64 PNG data prefix and an HTML image-map template with {{...}} placeholders.
 */
package coldfusion.graph;

/**
 * Constants used in generation of output of interactive charts
 */
public class InteractiveGraphConstants {
    public static final int CHART_CLEANUP_TIME = 5;

    public static final String CHARTING_CACHE_MANAGER_NAME = "CF_Chart_CacheManager";
    public static final String SEPERATOR = "@@@";

    // html output constants
    public static final String HTML_ID_PLACEHOLDER = "{{id}}";
    public static final String HTML_IMG_SOURCE_PLACEHOLDER = "{{imageSrc}}";
    public static final String ZC_NODE_PLACEHOLDER = "{{nodeInfo}}";
    public static final String ZC_MAP_PLACEHOLDER = "{{map}}";
    /**
     * {{id}} appears five times, so all must be replaced: with id c1 the image gets id c1-img and
     * usemap #c1-map, matching the map's id and name c1-map.
     */
    public static final String HTML_IMG_TEMPLATE = "\n" +
            "<img border=\"0\" class=\"chart\" id=\"" + HTML_ID_PLACEHOLDER + "-img\" src=\"" + HTML_IMG_SOURCE_PLACEHOLDER + "\"" +
            " usemap=\"#"+HTML_ID_PLACEHOLDER+"-map\"/>\n" +
            "<div id=\"" + HTML_ID_PLACEHOLDER + "-tooltip\" style=\"position:fixed;display:none;\"></div>\n" +
            "<map id=\"" + HTML_ID_PLACEHOLDER + "-map\" name=\"" + HTML_ID_PLACEHOLDER + "-map\">\n" + ZC_MAP_PLACEHOLDER + "\n" +
            "</map>\n" + ZC_NODE_PLACEHOLDER;

    public static final String BASE64_SRC_PREFIX = "data:image/png;base64,";
    public final static String CHART_CACHE_LOCK_PREFIX = "__cf_cck__";
}
