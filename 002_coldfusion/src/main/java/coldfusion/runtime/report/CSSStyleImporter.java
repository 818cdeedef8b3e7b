/*
 * Turns a map of parsed CSS properties, each a SAC LexicalUnit chain keyed by property name, into
 * a named JasperReports JRDesignStyle inside a JasperDesign. replaceStyle is the entry point: it
 * finds or creates the style, keeps it in the style field, then calls one setter per property
 * group in a fixed order. Shorthands such as border and font run before their longhand properties,
 * so a recognised longhand wins. Setters read values through small typed getters that return null
 * for a missing property or an unexpected unit type, and most setters change the style only when
 * they recognise a value. Four-sided values are gathered in Box subclasses and written either as
 * one shared attribute or as per-side attributes; border pens and border colors also collect in
 * two instance boxes that outlive a single replaceStyle call.
 */
package coldfusion.runtime.report;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;

import com.lowagie.text.FontFactory;

import java.awt.Color;
import java.util.Map;

import net.sf.jasperreports.engine.JRAlignment;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRGraphicElement;
import net.sf.jasperreports.engine.JRImage;
import net.sf.jasperreports.engine.JRStaticText;
import net.sf.jasperreports.engine.JRTextElement;
import net.sf.jasperreports.engine.design.JRDesignStyle;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlConstants;

import org.w3c.css.sac.LexicalUnit;

class CSSStyleImporter {

    /**
     * The strings below are the keys looked up in propertiesMap; several, such as default-style,
     * line-size, corner-radius and text-rotation, are not standard CSS properties.
     */
    private static final String CSS_default_style = "default-style";
    
    private static final String CCS_transparency_mode = "transparency-mode";

    private static final String CSS_color = "color";

    private static final String CSS_background_color = "background-color";

    /**
     * Holds the key parent-style; only setParentStyle reads it.
     */
    private static final String CSS_style = "parent-style";

    private static final String CSS_line_size = "line-size";

    private static final String CSS_corner_radius = "corner-radius";

    private static final String CSS_clip = "clip";

    private static final String CSS_text_align = "text-align";

    private static final String CSS_vertical_align = "vertical-align";

    private static final String CSS_border = "border";

    private static final String CSS_border_style = "border-style";

    private static final String CSS_border_color = "border-color";

    private static final String CSS_border_width = "border-width";

    private static final String CSS_border_top_style = "border-top-style";

    private static final String CSS_border_top_color = "border-top-color";

    private static final String CSS_border_top_width = "border-top-width";

    private static final String CSS_border_left_style = "border-left-style";

    private static final String CSS_border_left_color = "border-left-color";

    private static final String CSS_border_left_width = "border-left-width";

    private static final String CSS_border_bottom_style = "border-bottom-style";

    private static final String CSS_border_bottom_color = "border-bottom-color";

    private static final String CSS_border_bottom_width = "border-bottom-width";

    private static final String CSS_border_right_style = "border-right-style";

    private static final String CSS_border_right_color = "border-right-color";

    private static final String CSS_border_right_width = "border-right-width";

    /**
     * Values under margin and its side keys become the style's padding in setMargin.
     */
    public static final String CSS_margin = "margin";

    private static final String CSS_margin_top = "margin-top";

    private static final String CSS_margin_left = "margin-left";

    private static final String CSS_margin_bottom = "margin-bottom";

    private static final String CSS_margin_right = "margin-right";

    public static final String CSS_font = "font";

    public static final String CSS_font_style = "font-style";

    private static final String CSS_font_weight = "font-weight";

    private static final String CSS_font_size = "font-size";

    private static final String CSS_font_family = "font-family";

    private static final String CSS_text_rotation = "text-rotation";

    public static final String CSS_text_decoration = "text-decoration";

    private static final String CSS_line_height = "line-height";

    private static final String CSS_embed_pdf = "embed-pdf-font";

    private static final String CSS_xhtml_formatted_text = "xhtml-formatted-text";

    private static final String CSS_empty_cells = "empty-cells";

    private static final String[] defaultFontList = { "Arial", "Helvetcia", "sansserif" };

    private static final Logger logger = CFLogs.APPLICATION_LOG;

    private JasperDesign jasperDesign;

    /**
     * Raw map from property name to the first LexicalUnit of that property's value; getLexicalUnit
     * casts each value, so a value of another type fails with ClassCastException.
     */
    private Map propertiesMap;

    /**
     * The style being filled; replaceStyle assigns it before calling any setter, and every setter
     * and dumpStyle write to or read from it.
     */
    private JRDesignStyle style = null;

    String[] fontList = null;

    /**
     * Per-side border pen shared by setBorder, setBorderStyle and setBorderWidth. One byte per
     * side holds both line style and width, so a later write replaces an earlier one, except where
     * setBorderWidth keeps a dotted or none side. It is created once per importer and replaceStyle
     * does not clear it, so sides set by earlier calls on the same importer stay in it.
     */
    private ByteBox borderBox = new ByteBox();

    /**
     * Per-side border colors collected by setBorderColor; like borderBox it is created once per
     * importer and not cleared by replaceStyle.
     */
    private ColorBox borderColorBox = new ColorBox();

    /**
     * Only stores the two references; nothing is read from the map until replaceStyle runs.
     */
    protected CSSStyleImporter(Map propertiesMap, JasperDesign jasperDesign) {
        this.propertiesMap = propertiesMap;
        this.jasperDesign = jasperDesign;
    }

    /**
     * A null or empty name returns before the design is touched. Otherwise the style is looked up
     * by name in the design's style map and reused, or created and registered, and then every
     * property group is applied to it in the order below.
     */
    protected void replaceStyle(final String styleName) {
        if (styleName == null || styleName.length() == 0) {
            return;
        }
        // default-style is read as an identifier; a missing or non-identifier value counts as
        // false.
        Boolean isDefault = getBoolean(CSS_default_style);
        if (isDefault == null) {
            isDefault = new Boolean(false);
        }
        JRDesignStyle oldStyle = (JRDesignStyle) jasperDesign.getStylesMap().get(styleName);
        if (oldStyle == null) {
            style = new JRDesignStyle();
            style.setName(styleName);
            // If addStyle throws, the exception is dropped and the properties are still applied to
            // the new style object.
            try {
                jasperDesign.addStyle(style);
            } catch (JRException e) {
            }
        } else {
            style = oldStyle;
            // replace existing definition
            // (the served JRDesignStyle has no init(): attributes the new definition leaves unset keep their old values)
            style.setName(styleName);
        }
        // Runs on every call, so reusing a style that was the default without default-style: true
        // turns its flag off; the design's default style is only changed when the flag is true.
        style.setDefault(isDefault);
        if (isDefault) {
            jasperDesign.setDefaultStyle(style);
        }

        setParentStyle();
        setTransparencyMode();

        // The border shorthand runs before border-style, border-width and border-color so the
        // longhands override it. Style runs before width so setBorderWidth can see dotted or none
        // sides already in borderBox and leave them alone.
        setBorder();
        setBorderStyle();
        setBorderWidth();
        setBorderColor();

        // Runs after setBorderColor, which sets the forecolor to the top border color, so an
        // explicit color property replaces that value.
        Color forecolor = getColor(CSS_color);
        if (forecolor != null) {
            style.setForecolor(forecolor);
        }
        Color backcolor = getColor(CSS_background_color);
        if (backcolor != null) {
            style.setBackcolor(backcolor);
        }
        // Runs after the border setters, which set the pen to the top border pen, so a recognised
        // line-size value replaces it.
        setLineSize();

        // corner-radius must be a bare integer; a length such as 5px gives null and the radius
        // stays as it was.
        Integer radius = getInteger(CSS_corner_radius);
        if (radius != null) {
            style.setRadius(radius);
        }

        setClip();
        setMargin();
        // The font shorthand runs before the individual font properties, so each of those, when
        // recognised, overrides the value the shorthand set.
        setFont();
        setFontStyle();
        setFontWeight();
        setFontSize();
        setLineHeight();
        setFontFamily();
        setTextDecoration();
        setTextRotation();
        setTextAlign();
        setVerticalAlign();

        // Like default-style, embed-pdf-font and xhtml-formatted-text are identifiers; only true,
        // ignoring case, turns them on, and a missing value leaves the attribute unchanged.
        Boolean isEmbedded = getBoolean(CSS_embed_pdf);
        if (isEmbedded != null) {
            style.setPdfEmbedded(isEmbedded);
        }

        Boolean isStyled = getBoolean(CSS_xhtml_formatted_text);
        if (isStyled != null) {
            style.setStyledText(isStyled);
        }
        setEmptyCells();
        dumpStyle();
    }

    /**
     * Logs each own attribute of the style, not those inherited from a parent, when debug logging
     * is on. Byte codes are turned back into their XML names through the JRXmlConstants maps; the
     * top, right and bottom border pens are written with System.out.print instead of the logger.
     */
    private void dumpStyle() {
        if (logger.isDebugEnabled()) {
            logger.debug("++++" + style.getName() + "++++");
            logger.debug(CSS_color + ":" + style.getOwnForecolor());
            logger.debug(CSS_background_color + ":" + style.getOwnBackcolor());
            logger.debug(CCS_transparency_mode + ":" + JRXmlConstants.getModeMap().get(style.getOwnMode()));
            logger.debug(CSS_line_size + ":" + JRXmlConstants.getPenMap().get(style.getOwnPen()));
            logger.debug(CSS_corner_radius + ":" + style.getOwnRadius());
            logger.debug(CSS_clip + ":" + JRXmlConstants.getScaleImageMap().get(style.getOwnScaleImage()));
            if (style.getOwnBorder() != null) {
                logger.debug(CSS_border + ":" + JRXmlConstants.getPenMap().get(style.getOwnBorder()));
            }
            if (style.getOwnTopBorder() != null) {
                System.out.print("top:" + JRXmlConstants.getPenMap().get(style.getOwnTopBorder()) + " ");
            }
            if (style.getOwnRightBorder() != null) {
                System.out.print("right:" + JRXmlConstants.getPenMap().get(style.getOwnRightBorder()) + " ");
            }
            if (style.getOwnBottomBorder() != null) {
                System.out.print("bottom:" + JRXmlConstants.getPenMap().get(style.getOwnBottomBorder()) + " ");
            }
            if (style.getOwnLeftBorder() != null) {
                logger.debug("left:" + JRXmlConstants.getPenMap().get(style.getOwnLeftBorder()));
            }
            logger.debug(CSS_border_color + ":" + style.getOwnBorderColor());
            logger.debug(CSS_border_top_color + ":" + style.getOwnTopBorderColor());
            logger.debug(CSS_border_right_color + ":" + style.getOwnRightBorderColor());
            logger.debug(CSS_border_bottom_color + ":" + style.getOwnBottomBorderColor());
            logger.debug(CSS_border_left_color + ":" + style.getOwnLeftBorderColor());
            logger.debug(CSS_margin + ": " + style.getOwnPadding());
            logger.debug("border-top-margin: " + style.getOwnTopPadding());
            logger.debug("border-right-margin: " + style.getOwnRightPadding());
            logger.debug("border-bottom-margin: " + style.getOwnBottomPadding());
            logger.debug("border-left-margin: " + style.getOwnLeftPadding());
            logger.debug(CSS_font_style + ": " + style.isOwnItalic());
            logger.debug(CSS_font_weight + ": " + style.isOwnBold());
            logger.debug(CSS_font_size + ": " + style.getOwnFontSize());
            logger.debug(CSS_line_height + ": " + JRXmlConstants.getLineSpacingMap().get(style.getOwnLineSpacing()));
            logger.debug(CSS_font_family + ": " + style.getOwnPdfFontName());
            logger.debug("embed-pdf: " + style.isOwnPdfEmbedded());
            logger.debug(CSS_text_align + ": " + JRXmlConstants.getHorizontalAlignMap().get(style.getOwnHorizontalAlignment()));
            logger.debug(CSS_vertical_align + ": " + JRXmlConstants.getVerticalAlignMap().get(style.getOwnVerticalAlignment()));
            logger.debug(CSS_text_rotation + ": " + JRXmlConstants.getRotationMap().get(style.getOwnRotation()));
            logger.debug(CSS_text_decoration + ": underline: " + style.isOwnUnderline() + " strike: " + style.isOwnStrikeThrough());
            logger.debug(CSS_text_decoration + ": underline: " + style.isOwnUnderline() + " strike: " + style.isOwnStrikeThrough());
            logger.debug("xhtm-formatted-text: " + style.isOwnStyledText());
            logger.debug(CSS_empty_cells + ": " + style.isOwnBlankWhenNull());
            logger.debug("++++" + style.getName() + "++++");
        }
    }

    /**
     * new Boolean(String) is true only for true, ignoring case, so any other identifier such as
     * yes gives false; a quoted string or a number is not an identifier and gives null, meaning
     * not given.
     */
    private Boolean getBoolean(final String cssProperty) {
        final String lu = getIdent(cssProperty);
        if (lu != null) {
            return new Boolean(lu);
        }
        return null;
    }

    /**
     * Maps a CSS border style to a pen code: dashed and dotted both give PEN_DOTTED, the other
     * drawn styles all give a one-point solid pen, none gives PEN_NONE, and unknown names or a
     * null unit give null.
     */
    private Byte getBorderStyle(final LexicalUnit lu) {
        Byte borderStyle = null;
        String value = getIdent(lu);
        if (value != null) {
            if (value.equalsIgnoreCase("dashed") || value.equalsIgnoreCase("dotted")) {
                borderStyle = new Byte(JRGraphicElement.PEN_DOTTED);
            } else if (value.equalsIgnoreCase("solid") || value.equalsIgnoreCase("double") ||
            		value.equalsIgnoreCase("hidden") || value.equalsIgnoreCase("groove") || value.equalsIgnoreCase("inset") ||
            		value.equalsIgnoreCase("outset") || value.equalsIgnoreCase("ridge") || 
            		value.equalsIgnoreCase("hidden")) {
                borderStyle = new Byte(JRGraphicElement.PEN_1_POINT);
            } else if (value.equalsIgnoreCase("none")) {
                borderStyle = new Byte(JRGraphicElement.PEN_NONE);
            }
        }
        return borderStyle;
    }

    /**
     * Keywords map as thin to PEN_THIN, medium to PEN_2_POINT and thick to PEN_4_POINT; an unknown
     * keyword gives null without trying the pixel path.
     */
    private Byte getBorderWidth(final LexicalUnit lu) {
        Byte width = null;
        if (lu != null) {
            String value = getIdent(lu);
            if (value != null) {
                if (value.equalsIgnoreCase("thin")) {
                    width = new Byte(JRGraphicElement.PEN_THIN);
                } else if (value.equalsIgnoreCase("medium")) {
                    width = new Byte(JRGraphicElement.PEN_2_POINT);
                } else if (value.equalsIgnoreCase("thick")) {
                    width = new Byte(JRGraphicElement.PEN_4_POINT);
                }
            } else {
                // try pixel
                Float floatValue = getPixel(lu);
                if (floatValue != null) {
                    // Only exactly 1, 2 and 4 pixels are mapped, so 3px or 1.5px gives null and
                    // the side counts as not given. Pixels map to the same number of points here,
                    // unlike font-size and line-height, which scale by 3/4.
                    if (floatValue.doubleValue() == 1.0) {
                        width = new Byte(JRGraphicElement.PEN_1_POINT);
                    } else if (floatValue.doubleValue() == 2.0) {
                        width = new Byte(JRGraphicElement.PEN_2_POINT);
                    }
                    if (floatValue.doubleValue() == 4.0) {
                        width = new Byte(JRGraphicElement.PEN_4_POINT);
                    }
                }
            }
        }
        return width;
    }

    private Color getColor(final String cssColorProperty) {
        return getColor(cssColorProperty, null);
    }

    /**
     * Returns defaultColor when the property is missing or its value does not parse as a color.
     */
    private Color getColor(final String cssColorProperty, final Color defaultColor) {
        Color color = getColor(getLexicalUnit(cssColorProperty));
        if (color == null) {
            color = defaultColor;
        }
        return color;
    }

    /**
     * Handles rgb() units and color names; any other unit type, and a null unit, gives null.
     */
    private Color getColor(LexicalUnit lu) {
        Color color = null;
        if (lu != null) {
                switch (lu.getLexicalUnitType()) {
                case LexicalUnit.SAC_RGBCOLOR: {
                    int red = -1;
                    int green = -1;
                    int blue = -1;
                    // The rgb() parameters arrive as a chain of value, comma, value, comma, value.
                    // Each component may be an integer or a percentage; 50% gives (int)(50 / 100 *
                    // 255) = 127.
                    lu = lu.getParameters();
                    if (lu != null) {
                        if (lu.getLexicalUnitType() == LexicalUnit.SAC_INTEGER) {
                            red = lu.getIntegerValue();
                        } else if (lu.getLexicalUnitType() == LexicalUnit.SAC_PERCENTAGE) {
                            red = (int) (lu.getFloatValue() / 100.0f * 255.0f);
                        }
                        // skipComma returns null when the next unit is not a comma, which ends the
                        // parse; any component not read stays at -1.
                        lu = skipComma(lu.getNextLexicalUnit());
                    }
                    if (lu != null) {
                        if (lu.getLexicalUnitType() == LexicalUnit.SAC_INTEGER) {
                            green = lu.getIntegerValue();
                        } else if (lu.getLexicalUnitType() == LexicalUnit.SAC_PERCENTAGE) {
                            green = (int) (lu.getFloatValue() / 100.0f * 255.0f);
                        }
                        lu = skipComma(lu.getNextLexicalUnit());
                    }
                    if (lu != null) {
                        if (lu.getLexicalUnitType() == LexicalUnit.SAC_INTEGER) {
                            blue = lu.getIntegerValue();
                        } else if (lu.getLexicalUnitType() == LexicalUnit.SAC_PERCENTAGE) {
                            blue = (int) (lu.getFloatValue() / 100.0f * 255.0f);
                        }
                    }
                    // A component left at -1 or outside 0 to 255, such as rgb(300,0,0), makes the
                    // Color constructor throw; the error is only logged at debug level and null is
                    // returned.
                    try {
                        color = new Color(red, green, blue);
                    } catch (IllegalArgumentException e) {
                        logger.debug("Style property color: " + e.getMessage());
                    }
                    break;
                }
                // Identifiers and quoted strings are both looked up by name through X11Color.
                case LexicalUnit.SAC_IDENT:
                case LexicalUnit.SAC_STRING_VALUE:
                    color = X11Color.getColorByName(lu.getStringValue());
                    break;
            }
        }
        return color;
    }

    /**
     * italic and oblique both give true and normal gives false; any other word or null gives null,
     * meaning not given.
     */
    private Boolean getFontStyle(final String fontStyle) {
        Boolean isItalic = null;
        if (fontStyle != null) {
            if (fontStyle.equalsIgnoreCase("oblique") || fontStyle.equalsIgnoreCase("italic")) {
                isItalic = new Boolean(true);
            } else if (fontStyle.equalsIgnoreCase("normal")) {
                isItalic = new Boolean(false);
            }
        }
        return isItalic;
    }

    /**
     * Identifiers are tried first and numbers only when the value is not an identifier. bolder and
     * lighter are taken as absolute bold and not bold, not relative to a parent weight.
     */
    private Boolean getFontWeight(final LexicalUnit lu) {
        Boolean isBold = null;
        if (lu != null) {
            final String valueStr = getIdent(lu);
            if (valueStr != null) {
                if (valueStr.equalsIgnoreCase("normal") || valueStr.equalsIgnoreCase("lighter")) {
                    isBold = new Boolean(false);
                } else if (valueStr.equalsIgnoreCase("bold") || valueStr.equalsIgnoreCase("bolder")) {
                    isBold = new Boolean(true);
                }
            } else {
                final Integer intVal = getInteger(lu);
                if (intVal != null) {
                    final int value = intVal.intValue();
                    // Numeric weights from 100 to 900 in hundreds: 600 and above count as bold,
                    // lower weights as not bold. Other numbers give null.
                    if (value >= 100 && value <= 900 && (value % 100 == 0)) {
                        isBold = new Boolean(value >= 600);
                    }
                }
            }
        }
        return isBold;
    }

    private String getIdent(final String cssProperty) {
        return getIdent(getLexicalUnit(cssProperty));
    }

    /**
     * Only SAC_IDENT units count; a quoted string gives null, so properties read through this
     * method ignore quoted values.
     */
    private String getIdent(final LexicalUnit lu) {
        if (lu != null && lu.getLexicalUnitType() == LexicalUnit.SAC_IDENT) {
            return lu.getStringValue();
        }
        return null;
    }

    /**
     * Only a bare integer counts; lengths such as 5px, percentages and reals give null.
     */
    private Integer getInteger(final String cssProperty) {
        LexicalUnit lu = getLexicalUnit(cssProperty);
        if (lu != null && lu.getLexicalUnitType() == LexicalUnit.SAC_INTEGER) {
            return new Integer(lu.getIntegerValue());
        }
        return null;
    }

    private Integer getInteger(final LexicalUnit lu) {
        if (lu != null && lu.getLexicalUnitType() == LexicalUnit.SAC_INTEGER) {
            return new Integer(lu.getIntegerValue());
        }
        return null;
    }

    /**
     * Returns the first unit of the property's value, or null when the property is absent; the
     * rest of a list is reached through getNextLexicalUnit.
     */
    private LexicalUnit getLexicalUnit(final String cssProperty) {
        return (LexicalUnit) propertiesMap.get(cssProperty);
    }

    /**
     * Returns the percentage number as written, so 150% gives 150.0; callers divide by 100
     * themselves.
     */
    private Float getPercentage(final LexicalUnit lu) {
        if (lu != null && lu.getLexicalUnitType() == LexicalUnit.SAC_PERCENTAGE) {
            return new Float(lu.getFloatValue());
        }
        return null;
    }

    /**
     * Other units, such as em or cm, give null; callers then try the next unit type or treat the
     * value as not given.
     */
    private Float getPixel(final LexicalUnit lu) {
        if (lu != null && lu.getLexicalUnitType() == LexicalUnit.SAC_PIXEL) {
            return new Float(lu.getFloatValue());
        }
        return null;
    }

    /**
     * Points are returned unchanged, since the style's sizes are in points.
     */
    private Float getPoint(final LexicalUnit lu) {
        if (lu != null && lu.getLexicalUnitType() == LexicalUnit.SAC_POINT) {
            return new Float(lu.getFloatValue());
        }
        return null;
    }

    /**
     * Used only for parent-style, which accepts a quoted name as well as an identifier.
     */
    private String getString(final LexicalUnit lu) {
        if (lu != null && lu.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
            return lu.getStringValue();
        }
        return null;
    }

    /**
     * True when a side already holds a dotted or no-border pen; setBorderWidth then keeps that
     * side, so a width does not turn a dotted or absent border into a solid line.
     */
    private boolean isDashedOrNoneBorder(final Byte value) {
        return value != null && (value.byteValue() == JRGraphicElement.PEN_DOTTED 
        		|| value.byteValue() == JRGraphicElement.PEN_NONE);
    }

    /**
     * Reads the border shorthand as optional width, optional style, then color, each applied to
     * all four sides. For border: thin dotted red every side first gets PEN_THIN, then PEN_DOTTED
     * replaces it, then red is set. A part that is not recognised is offered to the next setter,
     * so border: dotted red skips the width and reads dotted as the style.
     */
    private void setBorder() {
        LexicalUnit lu = getLexicalUnit(CSS_border);
        if (lu == null) {
            return;
        }
        // The chain advances only when a part was used; the width and style setters move their own
        // copy of lu, not this one.
        if (setBorderWidth(lu, true)) {
            lu = lu.getNextLexicalUnit();
        }
        if (setBorderStyle(lu, true)) {
            lu = lu.getNextLexicalUnit();
        }
        setBorderColor(lu, true);
    }

    private boolean setBorderColor() {
        return setBorderColor(null, false);
    }

    /**
     * In shorthand mode only the one color passed in is read and the per-side longhands are
     * ignored. Otherwise border-color gives up to four colors in top, right, bottom, left order,
     * expanded by initSides, and border-top-color and the other sides then override single sides.
     */
    private boolean setBorderColor(LexicalUnit lu, final boolean isShorthand) {
        // border-color
        if (!isShorthand) {
            lu = getLexicalUnit(CSS_border_color);
        }
        ColorBox colorBox = new ColorBox();
        if (lu != null) {
            colorBox.setTop(getColor(lu));
            lu = lu.getNextLexicalUnit();
            if (!isShorthand) {
                if (lu != null) {
                    colorBox.setRight(getColor(lu));
                    lu = lu.getNextLexicalUnit();
                }
                if (lu != null) {
                    colorBox.setBottom(getColor(lu));
                    lu = lu.getNextLexicalUnit();
                }
                if (lu != null) {
                    colorBox.setLeft(getColor(lu));
                }
            }
            // initSides fills nothing when the first color did not parse, so an unrecognised first
            // color leaves the other sides as they were read.
            colorBox.initSides();
        }

        // border-{left|right|top|bottom}-color override
        if (!isShorthand) {
            Color color = getColor(CSS_border_top_color);
            if (color != null) {
                colorBox.setTop(color);
            }
            color = getColor(CSS_border_right_color);
            if (color != null) {
                colorBox.setRight(color);
            }
            color = getColor(CSS_border_bottom_color);
            if (color != null) {
                colorBox.setBottom(color);
            }
            color = getColor(CSS_border_left_color);
            if (color != null) {
                colorBox.setLeft(color);
            }
        }
        
        // Sides found here are merged into borderColorBox, keeping sides from earlier calls. Four
        // equal sides become one border color; otherwise the shared color is cleared and each
        // known side is set on its own. Returns true when any side was found.
        if (colorBox.isOneSet()) {
            if (colorBox.getTop() != null) {
                borderColorBox.setTop(colorBox.getTop());
            }
            if (colorBox.getRight() != null) {
                borderColorBox.setRight(colorBox.getRight());
            }
            if (colorBox.getBottom() != null) {
                borderColorBox.setBottom(colorBox.getBottom());
            }
            if (colorBox.getLeft() != null) {
                borderColorBox.setLeft(colorBox.getLeft());
            }
            if (borderColorBox.isSameSides()) {
                style.setBorderColor(borderColorBox.getTop());
            } else {
                style.setBorderColor(null);
                if (borderColorBox.getTop() != null) {
                    style.setTopBorderColor(borderColorBox.getTop());
                }
                if (borderColorBox.getRight() != null) {
                    style.setRightBorderColor(borderColorBox.getRight());
                }
                if (borderColorBox.getBottom() != null) {
                    style.setBottomBorderColor(borderColorBox.getBottom());
                }
                if (borderColorBox.getLeft() != null) {
                    style.setLeftBorderColor(borderColorBox.getLeft());
                }
            }
            // The top border color also becomes the forecolor.
            if (borderColorBox.getTop() != null) {
				style.setForecolor(borderColorBox.getTop());
			}
            return true;
        } else {
            return false;
        }
    }

    private void setBorderStyle() {
        setBorderStyle(null, false);
    }

    /**
     * Same shape as setBorderColor: the shorthand supplies one style for all sides, while
     * border-style supplies up to four, which the side properties then override. For border-style:
     * solid none, top gets a one-point pen and right PEN_NONE, initSides copies them to bottom and
     * left, and the sides differ, so per-side borders are written.
     */
    private boolean setBorderStyle(LexicalUnit lu, final boolean isShorthand) {
        ByteBox styleBox = new ByteBox();
        if (!isShorthand) {
            lu = getLexicalUnit(CSS_border_style);
        }
        if (lu != null) {
            styleBox.setTop(getBorderStyle(lu));
            if (!isShorthand) {
                lu = lu.getNextLexicalUnit();
                if (lu != null) {
                    styleBox.setRight(getBorderStyle(lu));
                    lu = lu.getNextLexicalUnit();
                }
                if (lu != null) {
                    styleBox.setBottom(getBorderStyle(lu));
                    lu = lu.getNextLexicalUnit();
                }
                if (lu != null) {
                    styleBox.setLeft(getBorderStyle(lu));
                }
            }
            styleBox.initSides();
        }

        // border-{left|right|top|bottom}-style override
        if (!isShorthand) {
            Byte borderStyle = getBorderStyle(getLexicalUnit(CSS_border_top_style));
            if (borderStyle != null) {
				styleBox.setTop(borderStyle);
			}
            borderStyle = getBorderStyle(getLexicalUnit(CSS_border_right_style));
            if (borderStyle != null) {
				styleBox.setRight(borderStyle);
			}
            borderStyle = getBorderStyle(getLexicalUnit(CSS_border_bottom_style));
            if (borderStyle != null) {
				styleBox.setBottom(borderStyle);
			}
            borderStyle = getBorderStyle(getLexicalUnit(CSS_border_left_style));
            if (borderStyle != null) {
				styleBox.setLeft(borderStyle);
			}
        }

        // Only sides given here are copied into borderBox; the others keep what earlier border
        // calls stored there.
        if (styleBox.isOneSet()) {
            if (styleBox.getTop() != null) {
				borderBox.setTop(styleBox.getTop());
			}
            if (styleBox.getRight() != null) {
				borderBox.setRight(styleBox.getRight());
			}
            if (styleBox.getBottom() != null) {
				borderBox.setBottom(styleBox.getBottom());
			}
            if (styleBox.getLeft() != null) {
				borderBox.setLeft(styleBox.getLeft());
			}
            setBorderStyleFromBorderBox();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes borderBox to the style. Four equal sides become the single border value and the
     * per-side values are cleared so they cannot override it; otherwise the single value is
     * cleared and only known sides are set, leaving the rest unchanged. The top side also becomes
     * the pen, which setLineSize may later replace.
     */
    private void setBorderStyleFromBorderBox() {
        if (borderBox.isSameSides()) {
            style.setBorder(borderBox.getTop());
            style.setTopBorder(null);
            style.setRightBorder(null);
            style.setBottomBorder(null);
            style.setLeftBorder(null);
        } else {
            style.setBorder(null);
            if (borderBox.getTop() != null) {
				style.setTopBorder(borderBox.getTop());
			}
            if (borderBox.getRight() != null) {
				style.setRightBorder(borderBox.getRight());
			}
            if (borderBox.getBottom() != null) {
				style.setBottomBorder(borderBox.getBottom());
			}
            if (borderBox.getLeft() != null) {
				style.setLeftBorder(borderBox.getLeft());
			}
        }
        if (borderBox.getTop() != null) {
			style.setPen(borderBox.getTop());
		}
    }

    private boolean setBorderWidth() {
        return setBorderWidth(null, false);
    }

    /**
     * Same shape as setBorderStyle, with values parsed by getBorderWidth: one width from the
     * shorthand, or up to four from border-width, then single-side overrides from border-top-width
     * and the others.
     */
    private boolean setBorderWidth(LexicalUnit lu, final boolean isShorthand) {
        ByteBox widthBox = new ByteBox();
        // border-width
        if (!isShorthand) {
            lu = getLexicalUnit(CSS_border_width);
        }
        if (lu != null) {
            widthBox.setTop(getBorderWidth(lu));
            lu = lu.getNextLexicalUnit();
            if (!isShorthand) {
                if (lu != null) {
                    widthBox.setRight(getBorderWidth(lu));
                    lu = lu.getNextLexicalUnit();
                }
                if (lu != null) {
                    widthBox.setBottom(getBorderWidth(lu));
                    lu = lu.getNextLexicalUnit();
                }
                if (lu != null) {
                    widthBox.setLeft(getBorderWidth(lu));
                }
            }
            widthBox.initSides();
        }

        // border-{left|right|top|bottom}-width override
        if (!isShorthand) {
            Byte borderWidth = getBorderWidth(getLexicalUnit(CSS_border_top_width));
            if (borderWidth != null) {
				widthBox.setTop(borderWidth);
			}
            borderWidth = getBorderWidth(getLexicalUnit(CSS_border_right_width));
            if (borderWidth != null) {
				widthBox.setRight(borderWidth);
			}
            borderWidth = getBorderWidth(getLexicalUnit(CSS_border_bottom_width));
            if (borderWidth != null) {
				widthBox.setBottom(borderWidth);
			}
            borderWidth = getBorderWidth(getLexicalUnit(CSS_border_left_width));
            if (borderWidth != null) {
				widthBox.setLeft(borderWidth);
			}
        }

        // A width is stored only on sides not already dotted or none. After border-style: dotted,
        // border-width: medium leaves every side PEN_DOTTED; after border-style: solid it makes
        // them PEN_2_POINT. True is returned whenever a width parsed, even if every side was kept.
        if (widthBox.isOneSet()) {
            if (widthBox.getTop() != null && !isDashedOrNoneBorder(borderBox.getTop())) {
				borderBox.setTop(widthBox.getTop());
			}
            if (widthBox.getRight() != null && !isDashedOrNoneBorder(borderBox.getRight())) {
				borderBox.setRight(widthBox.getRight());
			}
            if (widthBox.getBottom() != null && !isDashedOrNoneBorder(borderBox.getBottom())) {
                borderBox.setBottom(widthBox.getBottom());
            }
            if (widthBox.getLeft() != null && !isDashedOrNoneBorder(borderBox.getLeft())) {
				borderBox.setLeft(widthBox.getLeft());
			}
            setBorderStyleFromBorderBox();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the line spacing.
     * 
     * @return true if line spacing is set.
     */
    private boolean setLineHeight() {
        LexicalUnit lu = getLexicalUnit(CSS_line_height);
        return setLineHeight(lu);
    }

    /**
     * Sets the line spacing.
     * 
     * @return true if line spacing is set.
     */
    private boolean setLineHeight(LexicalUnit lu) {
        // Accepts normal, a bare integer, pixels converted to points, points or a percentage, and
        // reduces the number to one of three spacing levels.
        if (lu == null) {
            return false;
        }
        String value = getIdent(lu);
        double result = -1;
        if (value != null) {
            if (value.equalsIgnoreCase("normal")) {
                result = 1;
            }
        } else {
            // [number] | [length] | [percentage]
            Integer line_height = getInteger(lu);
            if (line_height != null) {
                // A bare integer is a multiple of the font size, so 1 gives single and 2 double
                // spacing.
                result = line_height.doubleValue();
            } else {
                Float length = getPixel(lu);
                if (length != null) {
                    result = length.doubleValue() * 3.0/4.0; // pixel to points
                } else {
                    length = getPoint(lu);
                    if (length != null) {
                        result = length.doubleValue();
                    } else {
                        length = getPercentage(lu);
                        if (length != null) {
                            result = length.doubleValue() / 100.0;
                        }
                    }
                }
            }
        }
        // An unrecognised identifier or another unit leaves result at -1, so nothing is set and
        // false is returned; setFont relies on that return. Examples: 150% gives 1.5, above 1.25
        // and at most 1.75, so one-and-a-half spacing; 16px gives 12, so double; 0 gives single.
        if (result >= 0) {
            byte spacing;
            if (result <= 1.25) {
                spacing = JRStaticText.LINE_SPACING_SINGLE;
            } else if (result <= 1.75) {
                spacing = JRStaticText.LINE_SPACING_1_1_2;
            } else {
                spacing = JRStaticText.LINE_SPACING_DOUBLE;
            }
            style.setLineSpacing(spacing);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the pen from line-size: none, thin, dashed or dotted, or exactly 1, 2 or 4 pixels;
     * anything else leaves the pen as the border setters left it.
     */
    private void setLineSize() {
        LexicalUnit lu = getLexicalUnit(CSS_line_size);
        if (lu != null) {
            Byte pen = null;
            String value = getIdent(lu);
            if (value != null) {
                if (value.equalsIgnoreCase("none")) {
                    pen = new Byte(JRGraphicElement.PEN_NONE);
                } else if (value.equalsIgnoreCase("thin")) {
                    pen = new Byte(JRGraphicElement.PEN_THIN);
                } else if (value.equalsIgnoreCase("dashed") || value.equalsIgnoreCase("dotted")) {
                    pen = new Byte(JRGraphicElement.PEN_DOTTED);
                }
            } else {
                Float floatValue = getPixel(lu);
                if (floatValue != null) {
                    if (floatValue.doubleValue() == 1.0) {
                        pen = new Byte(JRGraphicElement.PEN_1_POINT);
                    } else if (floatValue.doubleValue() == 2.0) {
                        pen = new Byte(JRGraphicElement.PEN_2_POINT);
                    }
                    if (floatValue.doubleValue() == 4.0) {
                        pen = new Byte(JRGraphicElement.PEN_4_POINT);
                    }
                }
            }
            if (pen != null) {
				style.setPen(pen);
			}
        }
    }

    /**
     * Writes margin values to the style's padding. The margin shorthand gives up to four bare
     * integers in top, right, bottom, left order; a value in another unit still takes its position
     * but stays null. margin-top and the other sides then override single sides.
     */
    private void setMargin() {
        IntegerBox box = new IntegerBox();
        // margins
        LexicalUnit lu = getLexicalUnit(CSS_margin);
        if (lu != null) {
            box.setTop(getInteger(lu));
            lu = lu.getNextLexicalUnit();
        }
        if (lu != null) {
            box.setRight(getInteger(lu));
            lu = lu.getNextLexicalUnit();
        }
        if (lu != null) {
            box.setBottom(getInteger(lu));
            lu = lu.getNextLexicalUnit();
        }
        if (lu != null) {
            box.setLeft(getInteger(lu));
        }
        // For margin: 2 4, top is 2 and right 4, then bottom takes 2 and left takes 4. For margin:
        // 5px the top is null, so no side is filled.
        box.initSides();

        // Padding sides
        Integer side = getInteger(CSS_margin_top);
        if (side != null) {
			box.setTop(side);
		}
        side = getInteger(CSS_margin_right);
        if (side != null) {
			box.setRight(side);
		}
        side = getInteger(CSS_margin_bottom);
        if (side != null) {
			box.setBottom(side);
		}
        side = getInteger(CSS_margin_left);
        if (side != null) {
			box.setLeft(side);
		}

        // Four equal sides become one padding value; otherwise the shared padding is cleared and
        // each known side is set. With no margin properties at all the box is empty, isSameSides
        // is false, and only setPadding(null) runs.
        if (box.isSameSides()) {
   			style.setPadding(box.getTop());
        } else {
            style.setPadding(null);
            if (box.getTop() != null) {
				style.setTopPadding(box.getTop());
			}
            if (box.getRight() != null) {
				style.setRightPadding(box.getRight());
			}
            if (box.getBottom() != null) {
				style.setBottomPadding(box.getBottom());
			}
            if (box.getLeft() != null) {
				style.setLeftPadding(box.getLeft());
			}
        }
    }

    /**
     * Maps clip to image scaling: auto clips, stretch fills the frame and ratio keeps the image's
     * shape; other values leave scaling unchanged.
     */
    private void setClip() {
        String value = getIdent(CSS_clip);
        if (value != null) {
            Byte scaleImage = null;
            if (value.equalsIgnoreCase("auto")) {
                scaleImage = new Byte(JRImage.SCALE_IMAGE_CLIP);
            } else if (value.equalsIgnoreCase("stretch")) {
                scaleImage = new Byte(JRImage.SCALE_IMAGE_FILL_FRAME);
            } else if (value.equalsIgnoreCase("ratio")) {
                scaleImage = new Byte(JRImage.SCALE_IMAGE_RETAIN_SHAPE);
            }
            if (scaleImage != null) {
				style.setScaleImage(scaleImage);
			}
        }
    }

    /**
     * show keeps empty values visible and hide sets blank-when-null; other values change nothing.
     */
    private void setEmptyCells() {
        String lu = getIdent(CSS_empty_cells);
		if (lu != null) {
			if (lu.equalsIgnoreCase("show")) {
				style.setBlankWhenNull(false);
			} else if (lu.equalsIgnoreCase("hide")) {
				style.setBlankWhenNull(true);
			}
		}
    }

    /**
     * Parses the font shorthand as style, weight, size, an optional slash with line height, then
     * family. Each setter reports whether it used the current unit, and only then does the chain
     * advance, so any of the first three may be left out. italic bold 12pt/150% Arial sets italic,
     * bold, size 12, one-and-a-half spacing and, if registered, the Arial font.
     */
    private void setFont() {
        LexicalUnit lu = getLexicalUnit(CSS_font);
        if (lu == null) {
            return;
        }
        if (setFontStyle(lu)) {
            lu = lu.getNextLexicalUnit();
        }
        if (setFontWeight(lu)) {
            lu = lu.getNextLexicalUnit();
        }
        if (setFontSize(lu)) {
            lu = lu.getNextLexicalUnit();
        }
        // A slash must be followed by a line height setLineHeight accepts; if not, parsing stops
        // and the family is not read.
        if (lu != null && lu.getLexicalUnitType() == LexicalUnit.SAC_OPERATOR_SLASH) {
            lu = lu.getNextLexicalUnit();
            if (!setLineHeight(lu)) {
				return;
			}
            lu = lu.getNextLexicalUnit();
        }
        setFontFamily(lu);
    }

    private void setFontFamily() {
        LexicalUnit lu = getLexicalUnit(CSS_font_family);
        setFontFamily(lu);
    }

    /**
     * Walks a comma-separated list of names, quoted or not, and uses the first one that iText's
     * FontFactory has registered as the PDF font name. skipComma ends the walk when a name is not
     * followed by a comma, and a list with no registered name leaves the PDF font name unchanged.
     */
    private void setFontFamily(LexicalUnit lu) {
        if (lu != null) {
            while (lu != null
                    && (lu.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE || lu.getLexicalUnitType() == LexicalUnit.SAC_IDENT)) {
                final String font = lu.getStringValue();
                if (FontFactory.isRegistered(font)) {
                    style.setPdfFontName(font);
                    return;
                } else {
					lu = skipComma(lu.getNextLexicalUnit());
				}
            }
        }
        if (style.getOwnPdfFontName() != null) {
            return;
        }
    }

   private void setFontSize() {
         setFontSize(getLexicalUnit(CSS_font_size));
    }

    /**
     * Accepts pixels, converted at 3/4 point per pixel, or points; 16px gives 12.0 and 13px gives
     * 9.75, truncated to 9. Other units, such as em, percentages or keywords, and a null unit
     * return false.
     */
    private boolean setFontSize(LexicalUnit lu) {
        Double fontSize = null;
        Float size = getPixel(lu);
        if (size != null) {
            fontSize = new Double(size.doubleValue() * 3.0/4.0); // pixels to points
        } else {
            size = getPoint(lu);
            if (size != null) {
                fontSize = new Double(size.doubleValue());
            }
        }
        // A size whose integer part is 0, such as 1px giving 0.75, is not set, yet true is still
        // returned so the font shorthand moves past it.
        if (fontSize != null && fontSize.intValue() > 0) {
            style.setFontSize(fontSize.intValue());
        }
        return fontSize != null;
   }

    private void setFontStyle() {
        setFontStyle(getLexicalUnit(CSS_font_style));
   }

   /**
    * Returns true only for italic, oblique or normal; a null unit, as when the shorthand chain has
    * run out, gives false and the style is untouched.
    */
   private boolean setFontStyle(LexicalUnit lu) {
        Boolean isItalic = getFontStyle(getIdent(lu));
        if (isItalic != null) {
			style.setItalic(isItalic);
		}
        return isItalic != null;
   }

    private void setFontWeight() {
        setFontWeight(getLexicalUnit(CSS_font_weight));
    }
    
    /**
     * Returns whether the unit was a weight getFontWeight recognised; the font shorthand advances
     * only on true.
     */
    private boolean setFontWeight(LexicalUnit lu) {
        Boolean isBold = getFontWeight(lu);
        if (isBold != null) {
			style.setBold(isBold);
		}
        return isBold != null;
    }

    /*
     * Looks up the parent style, given as an identifier or a string, among the styles already in the design.
     */
    private void setParentStyle() {
        LexicalUnit lu = getLexicalUnit(CSS_style);
        // An identifier is preferred over a quoted string; any other unit type gives no name and
        // nothing is changed.
        final String parentStyleName = getIdent(lu) != null ? getIdent(lu) : getString(lu);
        if (parentStyleName != null) {
            final JRDesignStyle parentStyle = (JRDesignStyle) jasperDesign.getStylesMap().get(parentStyleName);
            // A name not yet in the design's style map is ignored, so a parent has to be
            // registered before a style that names it is imported.
            if (parentStyle != null) {
                style.setParentStyle(parentStyle);
            }
        }
    }

    /**
     * Accepts left, center, right and justify; any other identifier leaves the alignment
     * unchanged.
     */
    private void setTextAlign() {
        final String value = getIdent(CSS_text_align);
        if (value != null) {
            Byte align = null;
            if (value.equalsIgnoreCase("left")) {
                align = new Byte(JRAlignment.HORIZONTAL_ALIGN_LEFT);
            } else if (value.equalsIgnoreCase("center")) {
                align = new Byte(JRAlignment.HORIZONTAL_ALIGN_CENTER);
            } else if (value.equalsIgnoreCase("right")) {
                align = new Byte(JRAlignment.HORIZONTAL_ALIGN_RIGHT);

            } else if (value.equalsIgnoreCase("justify")) {
                align = new Byte(JRAlignment.HORIZONTAL_ALIGN_JUSTIFIED);
            }
            if (align != null) {
				style.setHorizontalAlignment(align);
			}
        }
    }

    /**
     * Applies each identifier in order, so later ones win: underline line-through sets both, while
     * underline none ends with both off. Unknown identifiers are skipped, and changes made before
     * the loop stops stay in place.
     */
    private void setTextDecoration() {
        LexicalUnit lu = getLexicalUnit(CSS_text_decoration);
        while (lu != null) {
            final String value = getIdent(lu);
            if (value == null) {
                return; // illegal LU or OPERATOR_COMMA
            } else if (value.equalsIgnoreCase("none")) {
                style.setUnderline(false);
                style.setStrikeThrough(false);
            } else if (value.equalsIgnoreCase("underline")) {
                style.setUnderline(true);
            } else if (value.equalsIgnoreCase("line-through")) {
                style.setStrikeThrough(true);
            }
            lu = lu.getNextLexicalUnit();
        }
    }

    /**
     * Accepts none, left and right; any other identifier leaves the rotation unchanged.
     */
    private void setTextRotation() {
        final String value = getIdent(CSS_text_rotation);
        if (value != null) {
			Byte rotation = null;
            if (value.equalsIgnoreCase("none")) {
                rotation = new Byte(JRTextElement.ROTATION_NONE);
            } else if (value.equalsIgnoreCase("left")) {
                rotation = new Byte(JRTextElement.ROTATION_LEFT);
            } else if (value.equalsIgnoreCase("right")) {
                rotation = new Byte(JRTextElement.ROTATION_RIGHT);
            }
            if (rotation != null) {
				style.setRotation(rotation);
			}
        }
    }

    /**
     * Accepts opaque and transparent; any other identifier leaves the mode unchanged.
     */
    private void setTransparencyMode() {
        final String value = getIdent(CCS_transparency_mode);
        if (value != null) {
			Byte mode = null;
            if (value.equalsIgnoreCase("opaque")) {
                mode = new Byte(JRGraphicElement.MODE_OPAQUE);
            } else if (value.equalsIgnoreCase("transparent")) {
                mode = new Byte(JRGraphicElement.MODE_TRANSPARENT);
            }
            if (mode != null) {
				style.setMode(mode);
			}
        }
    }

    /**
     * Accepts top, middle and bottom; center is not among them and leaves the alignment unchanged.
     */
    private void setVerticalAlign() {
        final String value = getIdent(CSS_vertical_align);
        if (value != null) {
			Byte align = null;
            if (value.equalsIgnoreCase("top")) {
                align = new Byte(JRAlignment.VERTICAL_ALIGN_TOP);
            } else if (value.equalsIgnoreCase("middle")) {
                align = new Byte(JRAlignment.VERTICAL_ALIGN_MIDDLE);
            } else if (value.equalsIgnoreCase("bottom")) {
                align = new Byte(JRAlignment.VERTICAL_ALIGN_BOTTOM);
            }
            if (align != null) {
				style.setVerticalAlignment(align);
			}
        }
    }

    /**
     * Returns the unit after a comma, or null when lu is null or not a comma, so list walkers stop
     * at the first missing separator instead of reading on.
     */
    private LexicalUnit skipComma(LexicalUnit lu) {
        if (lu != null && lu.getLexicalUnitType() == LexicalUnit.SAC_OPERATOR_COMMA) {
            return lu.getNextLexicalUnit();
        }
        return null;
    }

    /**
     * Holds four values in CSS top, right, bottom, left order, where null means not given. The
     * setters accept any Object and the typed subclasses cast on read, so each box must only
     * receive values of its own type.
     */
    class Box {
        Object top;

        Object right;

        Object bottom;

        Object left;

        void setTop(final Object o) {
            top = o;
        }

        void setRight(final Object o) {
            right = o;
        }

        void setLeft(final Object o) {
            left = o;
        }

        void setBottom(final Object o) {
            bottom = o;
        }

        /**
         * Callers use this to decide whether a property group was given at all before writing
         * anything to the style.
         */
        boolean isOneSet() {
            return top != null || right != null || bottom != null || left != null;
        }

        boolean isAllSet() {
            return top != null && right != null && bottom != null && left != null;
        }

        /**
         * False unless all four sides are set, so a partly filled box always takes the per-side
         * path in the callers.
         */
        boolean isSameSides() {
            return isAllSet() && top.equals(bottom) && right.equals(left) && top.equals(right);
        }

        // If only top is set, copy it to the other sides.
        // If top and right are set but not bottom, bottom takes top and left takes right.
        // If only left is missing, it takes right.
        void initSides() {
            // Nothing is filled when top is null, so a first value that did not parse leaves the
            // other sides as given.
            if (top != null) {
                if (right != null) {
                    if (bottom != null) {
                        if (left == null) {
							setLeft(right);
						}
                    } else {
                        setBottom(top);
                        setLeft(right);
                    }
                } else {
                    setRight(top);
                    setBottom(top);
                    setLeft(top);
                }
            }
        }
    }

    /**
     * Holds JRGraphicElement pen codes, used for border styles and widths.
     */
    class ByteBox extends Box {
        Byte getTop() {
            return (Byte) top;
        }

        Byte getRight() {
            return (Byte) right;
        }

        Byte getLeft() {
            return (Byte) left;
        }

        Byte getBottom() {
            return (Byte) bottom;
        }
    }

    /**
     * Holds padding amounts taken from bare integers in the margin properties.
     */
    class IntegerBox extends Box {

        Integer getTop() {
            return (Integer) top;
        }

        Integer getRight() {
            return (Integer) right;
        }

        Integer getLeft() {
            return (Integer) left;
        }

        Integer getBottom() {
            return (Integer) bottom;
        }
    }

    /**
     * Holds border colors parsed by getColor.
     */
    class ColorBox extends Box {
        Color getTop() {
            return (Color) top;
        }

        Color getRight() {
            return (Color) right;
        }

        Color getLeft() {
            return (Color) left;
        }

        Color getBottom() {
            return (Color) bottom;
        }
    }
}
