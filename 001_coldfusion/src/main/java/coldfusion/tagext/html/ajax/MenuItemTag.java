package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.NeoException;
import coldfusion.security.ESAPIUtils;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.ParentTagNotFoundException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class MenuItemTag extends GenericTag {

    // Attributes of tag <CFMENUITEM>
    /**
     * Menu item name/Id.
     */
    private String name;
    /**
     * Menu item display name.
     */
    private String display;
    /**
     * Menu item target URL.
     */
    private String href;
    /**
     * Menu item image.
     */
    private String image;
    /**
     * Frame target for menu item.
     */
    private String target;
    /**
     * css style to override the style of any menu item
     */
    private String style;
    /**
     * css style to override the style of a menu
     */
    private String menustyle;
    /**
     * css style to override the style of a menu item inside a particular menu
     */
    private String childstyle;
    /**
     * Used to divide menu items under single menu. Default is false.
     */
    private boolean divider = false;

    // used to generate the HTML representation of the javascript structure
    // maintained internally.
    private HtmlAssembler htmlAssembler = null;

    // is this menu item node a leaf/menu item parent
    private boolean hasChild = false;

    private HashMap menuitemStyleMap;

    private boolean dividerPresent = false;

    private boolean htmlGenerated = false;
    
    private boolean firstlevelhorizontalmenuitem = false;
    
    private Tag parentTag;
    private static final String OPEN_UL = "<ul ";
    private static final String CLOSE_UL = "</ul>";

    private static final String OPEN_LI = "<li ";
    private static final String CLASS = " class=\"";
    private static final String STYLE = " style=";
    private static final String ABACKIMG_STYLE = "background-image:url(";
    private static final String AREMIMG_SYTLE = "); background-position:4px; background-repeat:no-repeat; ";
    private static final String ONMOUSEOVER_INIT = " onmouseover=\"ColdFusion.Menu.menuItemMouseOver(";
    private static final String ONMOUSEOUT_INIT = " onmouseout=\"ColdFusion.Menu.menuItemMouseOut(";
    private static final String DEFAULT_HREF = "javascript:ColdFusion.empty();";
    
    public static final String SPAN_OPEN = "<span ";
    public static final String SPAN_CLOSE = " </span>";
    public static final String CFMENUITEM = "cf_menuitem";
    public static final String YUIMENUBARNAVCLASS = "yuimenubarnav";
    private static final String YUIMENUITEMCLASS = "yuimenuitem";
    private static final String YUIMENUBARITEMCLASS = "yuimenubaritem";
    private static final String YUIMENUITEMLABELCLASS   = "yuimenuitemlabel";
    private static final String YUIMENUBARITEMLABELCLASS   = "yuimenubaritemlabel";
    

    /**
     * @param name
     */
    public void setName(String name) {
    	// Decoding before encoding keeps text that is already encoded from being encoded twice.
    	// For example, "&amp;" stays "&amp;" and does not become "&amp;amp;".
    	name = ESAPIUtils.encodeForHTML(ESAPIUtils.decodeForHTML(name),false);
        this.name = name;
    }

    /**
     * @param display
     */
    public void setDisplay(String display) {
    	display = ESAPIUtils.encodeForHTML(ESAPIUtils.decodeForHTML(display),false);
        this.display = display;
    }

    /**
     * 
     * @param href
     */
    public void setHref(String href) {
        href = ESAPIUtils.encodeForHTML(ESAPIUtils.decodeForHTML(href),false);
        this.href = href;
    }

    /**
     * 
     * @param image
     */
    public void setImage(String image) {
        image = ESAPIUtils.encodeForHTML(ESAPIUtils.decodeForHTML(image),false);
        this.image = image;
    }

    /**
     * sets css style to override the style of a menu item inside a particular menu
     * 
     * @param childstyle
     */
    public void setChildstyle(String childstyle) {
        childstyle = ESAPIUtils.encodeForHTML(ESAPIUtils.decodeForHTML(childstyle),false);
        this.childstyle = childstyle;
    }

    /**
     * sets css style to override the style of a menu.
     * 
     * @param menustyle
     */
    public void setMenustyle(String menustyle) {
        menustyle = ESAPIUtils.encodeForHTML(ESAPIUtils.decodeForHTML(menustyle),false);
        this.menustyle = menustyle;
    }

    /**
     * sets css style to override the default style of a menu item
     * 
     * @param style
     */
    public void setStyle(String style) {
        style = ESAPIUtils.encodeForHTML(ESAPIUtils.decodeForHTML(style),false);
        this.style = style;
    }

    /**
     * Determines whether this is a divider menu item
     * 
     * @param divider
     */
    public void setDivider(boolean divider) {
        this.divider = divider;
        // This records that the attribute was given at all, which validate needs in order to
        // reject an explicit false.
        this.dividerPresent = true;
    }

    /**
     * @param target
     */
    public void setTarget(String target) {
        target = ESAPIUtils.encodeForHTML(ESAPIUtils.decodeForHTML(target),false);
        this.target = target;
    }

    /**
     * This method will enter the HTML representation of the service being
     * created by this tag's attributes if HTML wasn't already generated for
     * this tag
     */

    public void generateHTML(boolean callFromChild) {

        // The parent's HTML is generated before this item's, and with callFromChild true, so the
        // parent writes its list item and opens a nested submenu container for this item to go in.
        // Each call walks up the whole chain, but ancestors that have already generated only
        // re-run their own parent check and return.
        if (parentTag instanceof MenuItemTag) {
            // Make sure the parent item's HTML is generated first
            ((MenuItemTag)parentTag).generateHTML(true);
        } else if (parentTag instanceof MenuTag) {
            ((MenuTag) parentTag).setMenuitemTagPresent(true);
        } else //Should never come here as this verification is done in validate
        {
            throw new ParentTagNotFoundException("CFMENU or a CFMENUITEM", "CFMENUITEM");
        }
        // This guard makes generation happen once per tag. A child's start and this tag's own
        // doEndTag can both call in, and only the first call writes output.
        if (htmlGenerated) {
            return;
        }
        htmlGenerated = true;
        // A divider writes no list item. It closes the current list and opens a new one at the
        // same indent level, which splits the menu into groups.
        if (divider) {
            htmlAssembler.decrementIndent();
            htmlAssembler.newLine();
            htmlAssembler.appendContent(CLOSE_UL);
            htmlAssembler.newLine();
            htmlAssembler.appendContent("<ul>");
            htmlAssembler.incrementIndent();
            // A child reached a divider through the parent chain, so a divider cannot contain
            // items. htmlGenerated is already true at this point, so the divider markup is written
            // only once.
            if (callFromChild) {
                throw new InvalidChildTagException();
            }
            return;
        }
       
        StringBuffer stl = new StringBuffer();
        Map temp = null;
        // The map holds the merged styles of all ancestors, with any childstyle override from the
        // nearest ancestor that sets one.
        if (parentTag instanceof MenuItemTag) {
            temp = ((MenuItemTag) parentTag).getAttribStyle();
        } else if (parentTag instanceof MenuTag) {
            temp = ((MenuTag) parentTag).getAttribStyle();
        }
        // now for menu items
        if (temp.get("fontcolor") != null) {
            stl.append(" color:").append(temp.get("fontcolor")).append(";");
        }
        if (temp.get("font") != null) {
            stl.append(" font-family:").append(temp.get("font")).append(";");
        }
        if (image != null) {
            stl.append(ABACKIMG_STYLE).append(image).append(AREMIMG_SYTLE);
        }
        String selectedColor = null;
        if (temp.get("selecteditemcolor") != null) {
            selectedColor = (String) temp.get("selecteditemcolor");
        }
        String selectedFontColor = null;
        if (temp.get("selectedfontcolor") != null) {
            selectedFontColor = (String) temp.get("selectedfontcolor");
        } else {
            // A selected font colour always exists, so the mouse-over and mouse-out handlers are
            // always written for items produced here.
            selectedFontColor = "black";
        }
        String listStyle = null;
        // This item's own style takes precedence over a childstyle inherited from an ancestor.
        if (style != null) {
            listStyle = style;
        } else if (temp.get("childstyle") != null) {
            listStyle = (String) temp.get("childstyle");
        }
        
        String liclass = YUIMENUITEMCLASS;
        String aclass = YUIMENUITEMLABELCLASS;
        
        // Only items directly under a horizontal CFMENU use the menu bar classes. Items in nested
        // submenus keep the plain menu item classes.
        if(firstlevelhorizontalmenuitem){
        	liclass = YUIMENUBARITEMCLASS;
        	aclass = YUIMENUBARITEMLABELCLASS;
        }
        
        appendListItem(htmlAssembler, name, liclass, image, selectedColor, selectedFontColor, listStyle);
        
        // set anchor specific information in menu items
        if (href != null) {
        	htmlAssembler.setAnchorTag(href, display, target, stl.toString(), aclass);
        } else {
            // without an href, still add an anchor tag with an empty javascript link
        	htmlAssembler.setAnchorTag(DEFAULT_HREF, display, target, stl.toString(), aclass);
        }
        // This runs on the first child's call. The anchor has already been written from stl, so
        // the background colour and menustyle added below reach only the submenu div. That div
        // also keeps the font and image styles already in stl.
        if (callFromChild) //A child item exists, so open a submenu container.
        {
            hasChild = true;
            if (temp.get("bgcolor") != null) {
                stl.append(" background-color:").append(temp.get("bgcolor")).append("; ");
            }
            if (menustyle != null) {
                stl.append(menustyle);
            }

            if (stl.length() > 0) {
                htmlAssembler.openDivTag(null, "yuimenu", stl.toString());
            } else {
                htmlAssembler.openDivTag(null, "yuimenu", null);
            }
            htmlAssembler.openDivTag(null, "bd", null);
            // This opens a list, a bd div and a yuimenu div. doEndTag closes all three when
            // hasChild is set.
            htmlAssembler.appendContent(OPEN_UL).appendContent(CLASS).appendContent("first-of-type").appendContent("\"").appendContent('>');
            htmlAssembler.incrementIndent();
            htmlAssembler.newLine();
        }
        htmlAssembler.newLine();
    }

    private void wrapSpan(String display, String style) {

        htmlAssembler.appendContent(SPAN_OPEN);
        if (id != null) {
            htmlAssembler.appendContent(" id=\"").appendContent(id).appendContent("\"");
        }

        if (style != null) {
            htmlAssembler.appendContent(STYLE).appendContent(style).appendContent("\"");
        }
        htmlAssembler.appendContent('>');

        htmlAssembler.appendContent(display);
        htmlAssembler.appendContent(SPAN_CLOSE);
        htmlAssembler.incrementIndent();
        htmlAssembler.newLine();
        
    }

    /**
     * 
     * @return Style of this menu item
     */
    public Map getAttribStyle() {
        // Styles are resolved recursively up to the enclosing CFMENU. Each level copies its
        // parent's map and then applies its own childstyle.
        Map temp;
        if (parentTag instanceof MenuItemTag) {
            temp = ((MenuItemTag) parentTag).getAttribStyle();
        } else if (parentTag instanceof MenuTag) {
            temp = ((MenuTag) parentTag).getAttribStyle();
        } else //Should never come here as this verification is done in validate
        {
            throw new ParentTagNotFoundException("CFMENU or a CFMENUITEM", "CFMENUITEM");

        }
        if (menuitemStyleMap == null) {
            menuitemStyleMap = new HashMap();
        }

        // The cached map is refilled on every call, so a change made higher up is picked up. Keys
        // are never removed, though.
        copyOverrideStyles(temp, menuitemStyleMap);

        return menuitemStyleMap;
    }

    /**
     * To copy all styles in the passed Map. This function is used to copy
     * default values of properties from MenuTag into MenuItemTag and to
     * override them if supplied in MenuItemTag.
     * 
     * @param source
     * @param dest
     */
    public void copyOverrideStyles(Map source, Map dest) {

        Iterator it = source.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            dest.put(key, source.get(key));
        }
        // This runs after the copy, so this item's childstyle overrides the one inherited from an
        // ancestor.
        if (childstyle != null) {
            dest.put("childstyle", childstyle);
        }
    }

    /**
     * @return EVAL_PAGE to give Java runtime instruction
     */
    public int doStartTag() throws JspException {
        onTagStart();
        validate();

        if (parentTag instanceof MenuTag) {
            if (((MenuTag) parentTag).getType().equalsIgnoreCase("horizontal")) {
               firstlevelhorizontalmenuitem = true;

            }
        }

        // Items share the page's assembler with the enclosing menu. Their output is appended in
        // document order into the same markup.
        htmlAssembler = HtmlAssembler.getInstance(this.pageContext, true);

        // An item without a name gets a generated id, such as cf_menuitem followed by the
        // assembler's next id.
        if (name == null) {
            this.name = CFMENUITEM + htmlAssembler.getId();
        } else if (name.trim().equals("") || name.indexOf(",") > 0 || name.indexOf(" ") > 0) {
            throw new MenuTag.AjaxTagInvalidAttributeException("name", "CFMENUITEM");
        }

        return (EVAL_PAGE);
    }

    private void validate() {
        //Find the nearest parent MenuTag or MenuItemTag
        Tag t = getParent();
        // The parent is the nearest enclosing CFMENU or CFMENUITEM, so other tags may sit between
        // them.
        Tag parentTag = null;
        while (t != null) {
            if (t instanceof MenuTag || t instanceof MenuItemTag) {
                parentTag = t;
                break;
            }
            t = t.getParent();
        }
        if (parentTag == null) {
            throw new MenuInvalidParentTagException("CFMENUITEM");
        }
        this.parentTag = parentTag;
        //Menu type is horizontal and you want to use divider.
        if (this.divider && parentTag instanceof MenuTag) {
            if (((MenuTag) parentTag).getType().equalsIgnoreCase("horizontal")) {
                throw new DividerInHorizontalMenuException();
            }
        }
        // dividerPresent is set only when the attribute is given. This means divider="false" is
        // rejected, while leaving the attribute out is allowed.
        if (this.dividerPresent && !this.divider) {
            throw new DividerInvalidValueException();
        }
        
        // This registers the item with the nearest enclosing CFMENU, even when the direct parent
        // is another item. The name is the attribute value; the generated default is assigned
        // later, in doStartTag.
        t = getParent();
        while(!(t instanceof MenuTag)){
        	t = t.getParent();
        }
        
        ((MenuTag)t).setMenuItemName(this.name);
    }


    /**
     * @return EVAL_PAGE to give Java runtime instruction
     */
    public int doEndTag() throws JspException {
        // A leaf item has not generated yet, so it writes its HTML here. An item with children
        // already generated when its first child started.
        generateHTML(false);
        if (hasChild) {
            htmlAssembler.decrementIndent();
            htmlAssembler.newLine();
            htmlAssembler.appendContent(CLOSE_UL);
            htmlAssembler.closeDivTag();
            htmlAssembler.closeDivTag();
        }
        htmlAssembler.newLine();
        // A divider opened no list item, so it has no list item to close.
        if (!divider) {
            htmlAssembler.appendContent("</li>");
        }
        // Tag instances may be pooled, so the state of each item is cleared before the next item
        // uses it.
        release();
        onTagEnd();
        return (EVAL_PAGE);
    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release() {
        name = null;
        display = null;
        href = null;
        image = null;
        target = null;
        style = null;
        menustyle = null;
        childstyle = null;
        divider = false;
        htmlAssembler = null;
        hasChild = false;
        menuitemStyleMap = null;
        dividerPresent = false;
        htmlGenerated = false;
        firstlevelhorizontalmenuitem = false;
        super.release();
    }

    public void appendListItem(HtmlAssembler lHtmlAssembler, String id, String liclass, String backgroundimgage, String selectColor, String selectedFontColor, String style) {
        lHtmlAssembler.appendContent(OPEN_LI);
        if (id != null) {
            lHtmlAssembler.appendContent(" id=\"").appendContent(id).appendContent("\"");
        }

        if (liclass != null) {
            lHtmlAssembler.appendContent(" class=\"").appendContent(liclass).appendContent("\"");
        }
        lHtmlAssembler.appendContent(STYLE).appendContent("\"");
        if (style != null) {
        	// A trailing semicolon is added to a non-empty style, for example "color:red" becomes
        	// "color:red;".
        	if(style.length() > 0 && style.charAt(style.length()-1) != ';')
            	style = style+';';
            lHtmlAssembler.appendContent(style);
        }
        lHtmlAssembler.appendContent("\"");

        if (selectColor != null || selectedFontColor != null) {
            // The handlers use the name field, not the id argument, to identify the item on the
            // client.
            lHtmlAssembler.appendContent(ONMOUSEOVER_INIT).appendContent(HtmlAssembler.singleQuote(name)).appendContent(", ");
            if (selectedFontColor != null) {
                lHtmlAssembler.appendContent(HtmlAssembler.singleQuote(selectedFontColor));
            } else {
                lHtmlAssembler.appendContent("null");
            }
            lHtmlAssembler.appendContent(");\"");

            lHtmlAssembler.appendContent(ONMOUSEOUT_INIT).appendContent(HtmlAssembler.singleQuote(name));
            lHtmlAssembler.appendContent(");\"");

        }
        lHtmlAssembler.appendContent(">");
    }

    public class InvalidChildTagException extends NeoException {
    }

    public class DividerInvalidValueException extends NeoException {
    }

    public class DividerInHorizontalMenuException extends TagValidationException {
    }

    public class MenuInvalidParentTagException extends TagValidationException {

        public String childtag;

        public MenuInvalidParentTagException(String childtag) {
            this.childtag = childtag;
        }
    }
}
