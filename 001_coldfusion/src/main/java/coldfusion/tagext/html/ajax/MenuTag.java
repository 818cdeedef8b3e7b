/*
 * Renders a menu tag as a YUI menu or menu bar. doStartTag validates the attributes and queues the
 * stylesheet and script imports. It then writes an onload script that initializes, renders and
 * shows the menu, and opens the wrapper div, the bd div and the ul that nested item output fills.
 * doEndTag closes those elements in reverse order, writes the assembled head and body to the page
 * writer and calls release, which returns every field to its default so the instance can be
 * reused. setMenuItemName and setMenuitemTagPresent record this menu's items, and doEndTag fails
 * if no item was marked present.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.NeoException;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.OutputException;
import coldfusion.tagext.html.form.FormTag;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 * For the <CFMENU> tag.
 * 
 */
public class MenuTag extends GenericTag implements AjaxImport 
{
    public final static String IMPORT_TAGNAME = "CFMENU";
    /**
     * Also acts as a sentinel in doStartTag: the selected-item CSS rule is emitted only when
     * selectedItemColor differs from this value, compared ignoring case.
     */
    public static final String DEFAULT_SELECTEDITEM_COLOR = "#AADEFF";

    private String name;

    /**
     * Compared case-insensitively against vertical and horizontal, and any other value fails
     * validateAndCorrectInput; release resets it to horizontal.
     */
    private String type = HORIZONTAL; // horizontal/vertical

    // inline css appended to the menu style
    private String menustyle;

    // style passed on to the menu items
    private String childstyle;

    // width of tag;
    private String width;

    // color for selecteditem
    private String selectedItemColor = DEFAULT_SELECTEDITEM_COLOR;

    // color of text for selected item.
    private String selectedFontColor;

    // bgcolor of menu.
    private String bgColor;

    // font of menu.
    private String font;

    //font-color of menu.
    private String fontColor;

    /**
     * After validateAndCorrectInput this holds a bare number, which doStartTag emits with a
     * percent sign; see the conversion there.
     */
    private String fontSize;

    //html builder
    private HtmlAssembler htmlAssembler = null;

    //collection for menu style and menuitem style
    private Map attribStyle;
	
    /**
     * Names registered through setMenuItemName during one tag use; release replaces it with an
     * empty set, so duplicates are detected per menu.
     */
    private Set menuItemsNameSet = new HashSet();
    /**
     * Must be true by the time doEndTag runs, otherwise NoMenuItemException is thrown before any
     * closing markup is written.
     */
    private boolean menuitemTagPresent = false;

    // constants used in doStartTag
    private static final String NEWMENU = " ColdFusion.Menu.initMenu(\"";

    private static final String NEWMENUBAR = "ColdFusion.Menu.initMenuBar(\"";

    /**
     * Begins with an escaped quote that closes the menu id opened by NEWMENU, then opens the
     * options object; doStartTag appends the closing brace and parenthesis, so with name m1 the
     * call reads initMenu("m1", { position:"static", ... lazyload:true});.
     */
    private static final String DEFAULT_MENU_PROPERTEIES = "\", { position:\"static\", visible:true, showdelay:250, hidedelay:10, lazyload:true";

    private static final String DEFAULT_MENUBAR_PROPERTEIES = "\", { autosubmenudisplay:true, showdelay:250, hidedelay:10, lazyload:true";

    private static final String MENU = "menu";

    private static final String CFMENU = "cf_menu";

    private static final String MENUBAR = "menubar";

    private static final String OPEN_UL = "<ul ";
    
    private static final String CLOSE_UL = "</ul>";
    
    //menu type
    private static final String VERTICAL = "vertical";

    public static final String HORIZONTAL = "horizontal";

    //html element's attribute 
    private static final String JSMENUCLASS = "yuimenu";

    private static final String JSMENUBARCLASS = "yuimenubar";

    /**
     * doStartTag prefixes these rules with the menu's id selector, so they affect only this menu's
     * items; the horizontal and vertical rules differ only in the item class.
     */
    private static final String SELECTCOLOR_HORI_INIT_STYLE = ".yuimenubaritem a.selected {background-color:";

    private static final String SELECTCOLOR_HORI_END_STYLE = ";text-decoration:none;color:#fff;}";

    private static final String SELECTCOLOR_VERT_INIT_STYLE = ".yuimenuitem a.selected {background-color:";

    private static final String SELECTCOLOR_VERT_END_STYLE = ";text-decoration:none;color:#fff;}";

    public void setName(String name)
    {
        this.name = name;

    }

    public void setType(String orientation)
    {
        this.type = orientation;

    }

    public String getType()
    {
        return this.type;
    }

    public void setWidth(String string)
    {
        width = string;
    }

    public void setSelectedItemColor(String selectedItemColor)
    {
    	
        this.selectedItemColor = selectedItemColor;
    }

    public void setChildstyle(String string)
    {
        childstyle = string;
    }

    public void setMenustyle(String string)
    {
        menustyle = string;
    }

    public void setSelectedFontColor(String string)
    {
        selectedFontColor = string;
    }

    /**
     * @param font
     */
    public void setFont(String font)
    {
        this.font = font;
    }

    /**
     * @param fontColor
     */
    public void setFontColor(String fontColor)
    {
        this.fontColor = fontColor;
    }

    /**
     * @param fontSize
     */
    public void setFontSize(String fontSize)
    {
        this.fontSize = fontSize;
    }

    public void setBgcolor(String bgcolor)
    {
        bgColor = bgcolor;
    }

    /**
     * Null or blank names are ignored. A non-blank name already in the set throws
     * DuplicateMenuItemNameException, so a second item named a under the same menu fails. Names
     * are compared exactly, including case and surrounding spaces.
     */
    public void setMenuItemName(String menuitemname)   
    {
        if(menuitemname!=null && !(menuitemname.trim().equals("")))
		{
			if(menuItemsNameSet.contains(menuitemname)) {
				throw new DuplicateMenuItemNameException(menuitemname);
			}else {
				menuItemsNameSet.add(menuitemname);
			}
        }

    }
    
    public void setMenuitemTagPresent(boolean menuitemTagPresent) {
		this.menuitemTagPresent = menuitemTagPresent;
	}

    /**
     * Checks placement and attribute values and normalizes fontSize in place, so it must run once
     * per tag use before markup is built; a second run would scale a bare fontSize again.
     */
    public void validateAndCorrectInput()
    {
        // Only the immediate parent is checked against the menu and menu-item tags, while the loop
        // below walks every ancestor looking for a form tag.
        Tag t = getParent();
        if(t instanceof MenuTag)
        {
        	throw new InvalidTagUsageException(IMPORT_TAGNAME,IMPORT_TAGNAME);
        }
        else if(t instanceof MenuItemTag)
        {
        	throw new InvalidTagUsageException(IMPORT_TAGNAME,"CFMENUITEM");
        }
        while(t!=null)
		{
			if(t instanceof FormTag){
			    throw new LayoutTag.InvalidParentTagException( IMPORT_TAGNAME, "CFFORM");
			}
            else{
			    t = t.getParent();
            }
		}

        if(!(type.equalsIgnoreCase(VERTICAL) || type.equalsIgnoreCase(HORIZONTAL)))
        {
            throw new InvalidMenuTypeException();
        }
        else
        {
            // Width is accepted only for vertical menus; a horizontal menu with any width fails.
            if(width != null)
            {
                if(type.equalsIgnoreCase(HORIZONTAL))
                {
                    throw new WidthNotAllowedException();
                }
                else
                {
                    try
                    {
                        String temp = width;
                        // An optional trailing percent sign is stripped only for the integer
                        // check, and width itself keeps it, so 50% and 200 both pass while 20px
                        // fails.
                        if(width.charAt(width.length() - 1) == '%')
                        {
                            temp = width.substring(0, width.length() - 1);
                        }
                        Integer.parseInt(temp);
                    }
                    catch(NumberFormatException ex)
                    {
                        throw new InvalidAttributeValueException(IMPORT_TAGNAME,
                                "WIDTH");
                    }
                }
            }
            if(fontSize != null)
            {
				try
				{
					// A percent value is stored without its sign, so 90% becomes 90. A bare number
					// is treated as a multiple of 8 percent, so 12 becomes 96, and doStartTag
					// later emits font-size:96%.
					if(fontSize.charAt(fontSize.length() - 1) == '%')
						{
							fontSize = fontSize.substring(0, fontSize.length() - 1);
				            Integer.parseInt(fontSize);
						}
					else
					{
						int temp = Integer.parseInt(fontSize);
						temp = temp * 8;
						fontSize = (new Integer(temp)).toString();
					}
				}
				catch(NumberFormatException ex)
				{
					throw new InvalidAttributeValueException(IMPORT_TAGNAME,"FONTSIZE");
				}
            }
        }
    }

	public void generateImports(String importTagName, HtmlAssembler htmlAssembler) {
        htmlAssembler.setAjaxComponent(true);
        htmlAssembler.importStylesheet("/resources/yui/yui.css");
        htmlAssembler.importJS("/yui/yahoo-dom-event/yahoo-dom-event.js");
        htmlAssembler.importJS("/yui/calendar/calendar-min.js");
        htmlAssembler.importJS("/yui/container/container_core-min.js");
        htmlAssembler.importJS("/yui/menu/menu-min.js");
        htmlAssembler.importJS("/package/cfajax.js");
        htmlAssembler.importJS("/package/cfmenu.js");
	}
    
    
    /**
     * Runs only while YUI support is enabled; otherwise MenuTagRetiredException is thrown before
     * anything is queued for this menu.
     */
    public int doStartTag() throws JspException
    {  
    	if(RetirementUtils.isYUISupported()) {	
	        onTagStart();
	        htmlAssembler = HtmlAssembler.getInstance(pageContext, true);
	        
	        // A missing name becomes cf_menu plus the assembler's id, so the div and the init call
	        // always share an id. A blank name, or one with a comma or space after its first
	        // character, is rejected.
	        if (name == null) {
                name = CFMENU + htmlAssembler.getId();
            }else if(name.trim().equals("")||name.indexOf(",") > 0 || name.indexOf(" ") > 0) {
            	throw new AjaxTagInvalidAttributeException("name", IMPORT_TAGNAME);
            }
	        
	        // Runs after the name is defaulted and before this menu's imports and script are
	        // added, so a failing attribute stops the tag before any of its content is appended.
	        validateAndCorrectInput();	        
	        AjaxImportTag.generateImports(IMPORT_TAGNAME,htmlAssembler);
	        htmlAssembler.openScriptTag();
	        htmlAssembler.appendContent("var ");
	        // The returned function name is registered with setEventOnLoad below, so the menu is
	        // built when the page loads. The body declares _cf_menu or _cf_menubar, initializes it
	        // with the id, then calls render and show.
	        String functionName = htmlAssembler.openFunction(MENU, "init", true,true,null);
	        htmlAssembler.appendContent("var ").appendContent("_cf_");
	        if(type.equalsIgnoreCase(VERTICAL))
	        {
	            htmlAssembler.appendContent(MENU).appendContent("=").appendContent(NEWMENU).appendContent(name).appendContent(DEFAULT_MENU_PROPERTEIES);
	        }
	        else if(type.equalsIgnoreCase(HORIZONTAL))
	        {   
	            htmlAssembler.appendContent(MENUBAR).appendContent("=").appendContent(NEWMENUBAR).appendContent(name).appendContent(DEFAULT_MENUBAR_PROPERTEIES);
	        }
	        htmlAssembler.appendContent("}").appendContent(");");
	        if(type.equalsIgnoreCase(VERTICAL))         
	        {
	            htmlAssembler.newLine();
	            htmlAssembler.appendContent("_cf_").appendContent(MENU).appendContent(".render();");
	            htmlAssembler.newLine();
	            htmlAssembler.appendContent("_cf_").appendContent(MENU).appendContent(".show();");	                
	        }
	        else if(type.equalsIgnoreCase(HORIZONTAL))
	        {
	            htmlAssembler.newLine();
	            htmlAssembler.appendContent("_cf_").appendContent(MENUBAR).appendContent(".render();");
	            htmlAssembler.newLine();
	            htmlAssembler.appendContent("_cf_").appendContent(MENUBAR).appendContent(".show();");            
	        }        
	        htmlAssembler.closeFunction();
	        htmlAssembler.setEventOnLoad(functionName);
	        htmlAssembler.closeScriptTag();
	
	        //CSS for selecteditem color
	        if(!selectedItemColor.equalsIgnoreCase(DEFAULT_SELECTEDITEM_COLOR))
	        {
	            // For name m1 in horizontal mode this yields #m1 .yuimenubaritem a.selected
	            // {background-color:red;text-decoration:none;color:#fff;}.
	            StringBuffer styleContent = new StringBuffer();
	            styleContent.append("#").append(name).append(" ");
	            if(type.equalsIgnoreCase(HORIZONTAL))
	            	styleContent.append(SELECTCOLOR_HORI_INIT_STYLE).append(selectedItemColor).append(SELECTCOLOR_HORI_END_STYLE);
	            else
	            	styleContent.append(SELECTCOLOR_VERT_INIT_STYLE).append(selectedItemColor).append(SELECTCOLOR_VERT_END_STYLE);
	            htmlAssembler.openStyle(styleContent.toString());
	            htmlAssembler.closeStyle();
	        }
	        
	        String style = null;
	        // Inline style for the menu div, built from bgColor, fontSize and menustyle in that
	        // order. With bgcolor #eee, fontsize 90 and no menustyle it is background-color:#eee;
	        // font-size:90%;, and it is an empty string when none is set.
	        StringBuffer buf = new StringBuffer();
	        if(bgColor != null)
	            buf.append("background-color:").append(bgColor).append(";");
	        if(fontSize != null)
	            buf.append(" font-size:").append(fontSize).append("%").append(";");
	        if(menustyle != null)
	            buf.append(" ").append(menustyle);
	        style = buf.toString();
	        //creating div element of class type
	        if(type.equalsIgnoreCase(VERTICAL))
	        {
	            // A vertical menu with a width gets an extra outer div. A bare number is taken as
	            // pixels, so 200 gives width:200px; while 50% stays width:50%;, and doEndTag
	            // closes this div last.
	            if(width != null)
	            {   
	                String widthStyle = "width:" + width; 
	                if(width.charAt(width.length()-1) != '%')
	                    widthStyle += "px";
	                htmlAssembler.openDivTag(null, null, widthStyle + ';');
	            }
	            htmlAssembler.openDivTag(name, JSMENUCLASS, style);
	           
	        }
	        else
	        {
	            // Horizontal menus carry both the yuimenubar and yuimenubarnav classes.
	            htmlAssembler.openDivTag(name, JSMENUBARCLASS+" "+JSMENUBARCLASS+"nav", style);
	           
	        }
        
	        // The bd div and the ul opened here stay open for the nested item output; doEndTag
	        // undoes the indent increment.
	        htmlAssembler.openDivTag(null, "bd", null);
	        htmlAssembler.appendContent(OPEN_UL)
	        .appendContent(" class=\"")
	        .appendContent("first-of-type")
	        .appendContent("\"").appendContent('>');
	        htmlAssembler.incrementIndent();
	        htmlAssembler.newLine();
	    	
    	} else {
    		throw new MenuTagRetiredException();
    	}

 
	        
	        return Tag.EVAL_PAGE;
	    }

	    private void validateForNoMenuItems(){
	    	if( menuitemTagPresent==false)
	    		throw new NoMenuItemException();
	    }

	    /**
	     * Closes the ul, the bd div, the menu div and, for vertical menus with a width, the
	     * wrapper, mirroring the opening order in doStartTag. It then writes the head before the
	     * body. release runs in finally, so fields reset even when writing fails, but onTagEnd
	     * runs only after a successful write.
	     */
	    public int doEndTag() throws JspException
	    {
	    	validateForNoMenuItems();
	        htmlAssembler.decrementIndent();
	        htmlAssembler.newLine();
	        htmlAssembler.appendContent(CLOSE_UL);
	        //closing div tags
	        htmlAssembler.closeDivTag();
	        htmlAssembler.closeDivTag();
	        if(type.equalsIgnoreCase(VERTICAL))
	        {
	            if(width != null) // closing div tag for width	                    
	                htmlAssembler.closeDivTag();	                
	        }        
	        JspWriter out = pageContext.getOut();
	        try
	        {
	            htmlAssembler.writeHead(out);
	            htmlAssembler.writeHtml(out);
	        }
	        catch(IOException e)
	        {
	            throw new OutputException(e);
	        }
	        finally
	        {
	            release();
	        }
	        onTagEnd();
	        return Tag.EVAL_PAGE;
	    }
    

    /**
     * Restores every attribute to its initial value, including a fresh name set and a cleared item
     * flag, so a reused instance starts with no registered items.
     */
    public void release()
    {
        name = null;
        type = HORIZONTAL; // horizontal/vertical
        menustyle = null;
        childstyle = null;
        width = null;
        // color for selecteditem
        selectedItemColor = DEFAULT_SELECTEDITEM_COLOR;
        // color of text for selected item.
        selectedFontColor = null;
        /* style attributes */
        // bgcolor of menu.
        bgColor = null;
        // font of menu.
        font = null;
        fontColor = null;
        fontSize = null;
        htmlAssembler = null;
        attribStyle = null;        
        menuItemsNameSet = new HashSet();
        menuitemTagPresent = false;
        super.release();
    }

    

    /**
     * Builds the map on the first call and caches it until release, so attribute changes made
     * after that call are not reflected.
     */
    public Map getAttribStyle() {
        if(null == attribStyle) formStyle(); 
        return attribStyle;
    }
    
    /**
     * Stores only the attributes that are set, under lowercase keys. selecteditemcolor is normally
     * present because that field starts at the default color. fontsize holds the value at call
     * time, which is the scaled number once validation has run.
     */
    public void formStyle() {
        attribStyle = new HashMap();
        if(bgColor != null)     attribStyle.put("bgcolor", bgColor);
        if(fontSize != null)     attribStyle.put("fontsize", fontSize);
        if(fontColor != null)    attribStyle.put("fontcolor", fontColor);
		if(font != null)		 attribStyle.put("font", font);
        if(selectedItemColor != null) attribStyle.put("selecteditemcolor", selectedItemColor);
        if(selectedFontColor != null) attribStyle.put("selectedfontcolor", selectedFontColor);
        if(childstyle != null) attribStyle.put("childstyle", childstyle);
    }
    
    /**
     * Records which tag and attribute failed to parse as an integer, such as CFMENU with WIDTH or
     * FONTSIZE.
     */
    public class InvalidAttributeValueException extends NeoException
    {
        public String tagname,attribute;
        InvalidAttributeValueException(String tagname, String attribute)
        {
            this.tagname = tagname;
            this.attribute = attribute;
        }

    }

    /**
     * childtag is the tag being placed and parenttag is the disallowed direct parent; both are
     * CFMENU when one menu is nested directly in another.
     */
    public class InvalidTagUsageException extends NeoException
    {
    	public String childtag,parenttag;
    	InvalidTagUsageException(String childtag,String parenttag)
        {
            this.childtag = childtag;
            this.parenttag = parenttag;
        }

    }
    public class WidthNotAllowedException extends NeoException
    {
              
    }

    public class DuplicateMenuItemNameException extends TagValidationException
    {
    	public String menuitemname;
    	public DuplicateMenuItemNameException(String menuitemname)
		{
			this.menuitemname = menuitemname;
		}
    }
    
    public class NoMenuItemException extends TagValidationException {}
    
    public static class InvalidMenuTypeException extends TagValidationException {};

    public static class MenuTagRetiredException extends TagValidationException {}
    
    /**
     * Thrown from doStartTag for an unusable name, with attribute name and tag CFMENU.
     */
    public static class AjaxTagInvalidAttributeException extends TagValidationException
    {
        public String attribute, nameoftag;
        public AjaxTagInvalidAttributeException(String attribute, String nameoftag)
        {
            this.attribute = attribute;
            this.nameoftag = nameoftag;
        }
    }
}
