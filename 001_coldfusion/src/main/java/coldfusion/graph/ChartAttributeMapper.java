/*
 * Translates the attribute names a user gives a chart into the names the chart engine reads, and
 * animation effect names into engine integers. All tables are static and filled once by the static
 * initializer. attributeNameMapper maps a name either to a target string or, for grouped
 * attributes, to a nested map. getChartEngineAttributeName therefore takes a name path whose first
 * element picks the entry and whose second picks inside a group. getAnimateEffect looks up
 * effects, and an unknown one raises AnimateEffectException, which builds the list of supported
 * effects.
 */
package coldfusion.graph;

import coldfusion.runtime.ApplicationException;

import java.util.HashMap;
import java.util.Map;

/**
 * This class maps the attributes supplied by the user to the
 * attribute names understood by the chart engine.
 */
public class ChartAttributeMapper implements IChartConstants {

    /**
     * Values are either a String target name or one of the group maps below, hence the Object
     * value type.
     */
    private static HashMap<String,Object> attributeNameMapper = new HashMap<String,Object>(24);

    private static HashMap<String,String> background = new HashMap<String,String>(10, (float) 1.0);
    private static HashMap<String,String> fill = new HashMap<String,String>(4, (float) 1.0);
    private static HashMap<String,String> border = new HashMap<String,String>(4, (float) 1.0);
    private static HashMap<String,String> bevel = new HashMap<String,String>(6, (float) 1.0);
    private static HashMap<String,String> shadow = new HashMap<String,String>(4, (float) 1.0);

    /**
     * "default" maps to -1 and the named effects to 1 through 6.
     */
    private static HashMap<String,Integer> animationEffects = new HashMap<String,Integer>(8, (float) 1.0);

    public static final String ASPECT3D = "aspect3d"; // for arguments
    public static final String ASPECT_3D_MAPPED = "3d-aspect"; //for chartengine
    public static final String CROSSHAIR_X = "crosshair-x";

    public static final String HOVER_MARKER = "hover-marker";

    static {
        attributeNameMapper.put(ASPECT3D, ASPECT_3D_MAPPED);
        attributeNameMapper.put("xaxis", "scale-x");
        attributeNameMapper.put("yaxis", "scale-y");
        attributeNameMapper.put("xaxis2", "scale-x-2");
        attributeNameMapper.put("yaxis2", "scale-y-2");

        // nested attributes are resolved through a second map
        attributeNameMapper.put("background", background);
        // Each group map turns an inner name into the engine's prefixed name, e.g. background plus
        // "color" gives "background-color".
        attributeNameMapper.put("fill", fill);
        attributeNameMapper.put("border", border);
        attributeNameMapper.put("bevel", bevel);
        attributeNameMapper.put("shadow", shadow);

        // The single user name "crosshair" targets only the x crosshair.
        attributeNameMapper.put("crosshair", CROSSHAIR_X);
        attributeNameMapper.put("hovermarker", HOVER_MARKER);

        background.put("color", "background-color");
        background.put("color-1", "background-color-1");
        background.put("color-2", "background-color-2");
        background.put("fit", "background-fit");
        background.put("image", "background-image");
        background.put("position", "background-position");
        background.put("repeat", "background-repeat");
        background.put("transparent", "background-transparent");

        border.put("color", "border-color");
        border.put("radius", "border-radius");
        border.put("width", "border-width");

        fill.put("angle", "fill-angle");
        fill.put("offset-x", "fill-offset-x");
        fill.put("offset-y", "fill-offset-y");

        bevel.put("blur-x", "bevel-blur-x");
        bevel.put("blur-y", "bevel-blur-y");
        bevel.put("angle", "bevel-angle");
        bevel.put("color", "bevel-color");
        bevel.put("distance", "bevel-distance");

        animationEffects.put("default", -1);
        animationEffects.put("stretchvertical", 1);
        animationEffects.put("stretchhorizontal", 2);
        animationEffects.put("slidedown", 3);
        animationEffects.put("slideup", 4);
        animationEffects.put("slideright", 5);
        animationEffects.put("slideleft", 6);

        shadow.put("alpha", "shadow-alpha");
    }

    /**
     * This method maps the attribute name in the attributes, to
     * the attribute name that can be understood by the ChartEngine
     * for the chart.
     */
    public static String getChartEngineAttributeName(String value[]) {
        // Traces: ["xaxis"] gives "scale-x"; ["background","color"] gives "background-color";
        // ["background","size"] gives "size", because an unmapped inner name is returned bare;
        // ["foo"] gives "foo". A group name given without an inner name, such as ["background"],
        // fails on value[1] and falls to the catch, returning "background".
        if (value == null)
            return null;

        try {

            Object mappedName = attributeNameMapper.get(value[0]);

            if (mappedName == null)
                return value[0];

            if (mappedName instanceof Map) {
                String innerName = (String) ((Map) mappedName).get(value[1]);

                if (innerName == null)
                    return value[1];
                return innerName;

            }
            else {
                return (String) mappedName;
            }

        }
        catch (Exception e) {
            return value[0];
        }
    }

    /**
     * Maps the animate effect to the corresponding integer in the
     * Chart Engine, throws exception, if not found.
     */
    public static int getAnimateEffect(String effect) {
        // Keys are matched exactly, so "slideup" gives 4 and "default" gives -1, while "SlideUp"
        // throws.
        Integer animateEffect = animationEffects.get(effect);
        if (animateEffect == null) {
            throw new AnimateEffectException(effect);
        }
        return animateEffect.intValue();
    }

    /**
     * This exception is thrown when the animation effect specified by the
     * user is not found. See animationEffects above.
     */
    public static class AnimateEffectException extends ApplicationException {

        /**
         * supportedEffects is static, so every instance shares the list set by the most recent
         * construction.
         */
        public String effect;
        public static String supportedEffects;

        AnimateEffectException(String effect) {
            this.effect = effect;
            // Names come in the HashMap's key-set order, which is unspecified.
            String effects[] = animationEffects.keySet().toArray(new String[0]);
            StringBuffer str = new StringBuffer();
            for (int i = 0; i < effects.length; i++) {
                // A comma is added only before a non-default name that follows an earlier one, so
                // "default" adds neither a name nor a separator.
                if (str.length() > 0 && !effects[i].equalsIgnoreCase("default"))
                    str.append(",");

                if (!effects[i].equalsIgnoreCase("default"))
                    str.append(effects[i]);
            }

            supportedEffects = str.toString();
        }
    }
}
