/*
 * Renders a form text field as a Java applet and registers a snapshot of its settings with the
 * enclosing form. doStartTag first finds the form parent and derives fontWeight from bold and
 * italic. When the form preserves data, it then restores the value from the FORM scope. Only after
 * that does it add a TextinputTagData copy to the parent. For HTML-format forms it then writes
 * either an object block wrapped by JavascriptHelper or an embed element, chosen by the request's
 * user agent. Both the applet's cf_param_name and getName use the "__CFTEXT__<form>__<name>"
 * naming scheme.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.jsp.JspException;

public class TextinputTag extends FormChildTag 
{
	// Tag attributes.
	protected int size;
	protected String font;
	protected String fontSize;
	protected String fontWeight;
	protected boolean italic=false;
	protected boolean bold=false;
	protected int vSpace;
	protected int hSpace;
	protected String align;
	protected String bgColor;
	protected String textColor;
	/**
	 * Default fallback markup written inside the object block or the noembed element when the
	 * applet cannot run; setNotSupported replaces it.
	 */
	protected String notSupported="<B>The text input applet could not be displayed because this browser does not suppport Java2.</B><BR>";
	
	// Constructor.
	public TextinputTag()
	{ super(FormTag.class); setType("CFTEXTINPUT"); setWidth("200"); setHeight("40"); }

	// Attribute get/set methods.
	public String getType() { return type; }
	/**
	 * The name is trimmed before being stored, so " city " and "city" give the same field; a null
	 * name makes trim throw a NullPointerException.
	 */
	public void setName(String s) 			{ super.setName(s.trim()); }
	/**
	 * Composes the submitted field name from the parent form's name, for example form "f1" with
	 * name "city" gives "__CFTEXT__f1__city", the same string written as cf_param_name.
	 */
	public String getName() 				{ return "__CFTEXT__" + _parentFormTag.name + "__" + name; }
	public void setLabel(String s) 			{ super.setLabel(s); }
	public void setMessage(String s) 		{ super.setMessage(s); }
	public void setOnError(String s) 		{ super.setOnError(s); }
	public void setOnValidate(String s) 	{ super.setOnValidate(s); }
	public void setPattern(String s) 		{ super.setPattern(s); }
	public void setRange(String s) 			{ super.setRange(s); }
	public void setRequired(boolean b) 		{ super.setRequired(b); }
	public void setValue(String s) 			{ super.setValue(s); }
	public void setValidate(String s) 		{ super.setValidate(s); }
	public void setAlign(String Align) 								{ this.align = Align; }
	/**
	 * Keeps only the text after the last '#': "#FF0000" becomes "FF0000", and a value with no '#'
	 * is kept whole because lastIndexOf returns -1 and +1 gives index 0.
	 */
	public void setBgColor(String BgColor) 							{ this.bgColor = BgColor.substring(BgColor.lastIndexOf("#")+1); }
	public void setBold(boolean Bold) 								{ this.bold = Bold; }
	public void setFont(String Font) 								{ this.font = Font; }
	public void setFontSize(String fontSize) 						{ this.fontSize = fontSize; }
	public void setHeight(String h) 								{ super.setHeight(h); }
	public void setHSpace(int HSpace) 								{ this.hSpace = HSpace; }
	public void setItalic(boolean Italic) 							{ this.italic = Italic; }
	public void setMaxLength(int maxLength) 						{ super.setMaxLength(maxLength); }
	public void setNotSupported(String NotSupported) 				{ this.notSupported = NotSupported; }
	public void setSize(int Size) 									{ this.size = Size; }
	/**
	 * Same '#' stripping as setBgColor, so "#0000FF" is stored as "0000FF".
	 */
	public void setTextColor(String TextColor) 						{ this.textColor = TextColor.substring(TextColor.lastIndexOf("#")+1); }
	public void setVSpace(int VSpace) 								{ this.vSpace = VSpace; }
	public void setWidth(String w) 									{ super.setWidth(w); }
	
	public int doStartTag()
		throws JspException
	{
		// The parent found here is where the data snapshot is registered below.
		_parent = findFormParent();

		// When neither bold nor italic is set, fontWeight is left untouched rather than cleared.
		if (bold && italic)
			fontWeight = "bold,Italic";
		else if (bold && !italic)
			fontWeight = "bold";
		else if (!bold && italic)
		    fontWeight = "italic";


		// Restoring happens before the snapshot and before output, so both the registered data and
		// the rendered cf_text_param carry the submitted value.
		if (_parentFormTag.preserveData)
		{
			// RESTORE VALUES.	
			Scope scope = (Scope)((NeoPageContext)pageContext).SymTab_findBuiltinScope("FORM");
			// The FORM scope is looked up by the plain attribute name, not the prefixed name from
			// getName.
			if (scope.containsKey(name))
	   	    {
	   	    	String val = scope.get(name).toString();
				setValue(val);
	   	    }
		}
		// The data snapshot is taken once the font weight and any restored value are set, so the
		// form's data matches what the tag renders.
		_parent.addChild(new TextinputTagData(this));
		
		// For any other form format, nothing is written and only the data snapshot is registered.
		if (_parentFormTag.format.equals("HTML"))
		{
			try {
			  // Differentiate between IE and other browsers
			  Scope scope = (Scope)((NeoPageContext)pageContext).SymTab_findBuiltinScope("CGI");
			  String userAgent = (String) scope.get("HTTP_USER_AGENT");
			  // A user agent containing "MSIE" gets the object markup; a missing user agent or any
			  // other browser gets the embed element.
			  if (  userAgent  != null && userAgent.indexOf("MSIE") != -1 ) {
			  //This is IE
			  //START OF IE OBJECT TAG ***************************

			  StringBuffer sb = new StringBuffer();
			  // The object markup is collected in a buffer because it has to be passed whole to
			  // wrapActiveContent.
			  sb.append("<object \n");
			  sb.append("    classid=\"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\"\n");
			  sb.append("    codebase=\""+ _parentFormTag.codebase +"\"\n");
			  if (width != null) sb.append("    "+"width=\"" + width + "\"\n");
			  if (height != null) sb.append("    "+"height=\"" + height + "\"\n");
			  if (align != null) sb.append("    "+"align=\"" + align + "\"\n");
			  // Zero counts as unset, so a vspace or hspace of 0 is never written.
			  if (vSpace != 0) sb.append("    "+"vspace=\"" + vSpace + "\"\n");
			  if (hSpace != 0) sb.append("    "+"hspace=\"" + hSpace + "\"\n");
			  sb.append(">\n");

			  sb.append("    <param name=\"code\" value=\""+"coldfusion.applets.CFTextApplet.class"+"\">\n");
			  sb.append("    <param name=\"archive\" value=\""+ _parentFormTag.archive +"\">\n");
			  sb.append("    <param name=\"mayscript\" value=\"true\">\n");

			  sb.append("    <param name=\"cf_form_name\" value=\"" + _parentFormTag.name +"\">\n");
			  sb.append("    <param name=\"cf_param_name\" value=\"__CFTEXT__" + _parentFormTag.name + "__" + name + "\">\n");
			  // Only the value is escaped with HTMLEditFormat before it goes into the quoted
			  // attribute; the other attributes are written exactly as given.
			  sb.append("    <param name=\"cf_text_param\" value=\"" + CFPage.HTMLEditFormat(value) +"\">\n");

			  if (bgColor != null) sb.append("    "+"<param name=\"background\" value=\"" + bgColor + "\">\n");
			  if (font != null) sb.append("    "+"<param name=\"font\" value=\"" + font + "\">\n");
			  if (fontSize != null) sb.append("    "+"<param name=\"fontSize\" value=\"" + fontSize + "\">\n");
			  if (fontWeight != null) sb.append("    "+"<param name=\"fontWeight\" value=\"" + fontWeight + "\">\n");
			  if (maxLength != 0) sb.append("    "+"<param name=\"maxLength\" value=\"" + maxLength + "\">\n");
			  if (textColor != null) sb.append("    "+"<param name=\"textColor\" value=\"" + textColor + "\">\n");

			  // Writes each extra entry from props as a param with a lowercased name and skips
			  // empty values. A null value becomes the text "null" through String.valueOf and is
			  // therefore written.
			  for (Iterator keys = props.keySet().iterator(); keys.hasNext(); )
			  {
				 String thisKey = String.valueOf(keys.next());
				 String thisValue = String.valueOf(props.get(thisKey));
				 if (thisValue.length() > 0)
					 sb.append("    "+"<param name=\"" + thisKey.toLowerCase() + "\" value=\"" + thisValue + "\">\n");
			  }

			  sb.append("    "+ notSupported +"\n");

			  sb.append("</object>\n");

			  // The finished object markup is handed to JavascriptHelper together with the form's
			  // scriptSrc instead of being written directly.
			  out.write(JavascriptHelper.wrapActiveContent(sb.toString(), _parentFormTag.scriptSrc));
			  //END OF IE OBJECT TAG ***************************
			  } else {

			  //START OF OTHER OBJECT TAG ***************************
				out.write(new StringBuffer().append("<embed ").toString());
				// Unlike the object branch, the embed element is streamed to out piece by piece.
				out.write(new StringBuffer().append(" type=\"application/x-java-applet;version=1.3\"").toString());
				out.write(new StringBuffer().append(" pluginspage=\"http://java.sun.com/j2se/1.3/jre/index.html\"").toString());
				out.write(new StringBuffer().append(" code=\"coldfusion.applets.CFTextApplet.class\"").toString());
				out.write(new StringBuffer().append(" archive=\"").append(_parentFormTag.archive).append("\"").toString());
				out.write(new StringBuffer().append(" mayscript=\"true\"").toString());
				if(width != null)
					out.write(new StringBuffer().append(" width=\"").append(width).append("\"").toString());
				if(height != null)
					out.write(new StringBuffer().append(" height=\"").append(height).append("\"").toString());
				if(align != null)
					out.write(new StringBuffer().append(" align=\"").append(align).append("\"").toString());
				if(vSpace != 0)
					out.write(new StringBuffer().append(" vspace=\"").append(vSpace).append("\"").toString());
				if(hSpace != 0)
					out.write(new StringBuffer().append(" hspace=\"").append(hSpace).append("\"").toString());
				if(bgColor != null)
					out.write(new StringBuffer().append(" background=\"").append(bgColor).append("\"").toString());
				if(font != null)
					out.write(new StringBuffer().append(" font=\"").append(font).append("\"").toString());
				if(fontSize != null)
					out.write(new StringBuffer().append(" fontsize=\"").append(fontSize).append("\"").toString());
				if(fontWeight != null)
					out.write(new StringBuffer().append(" fontWeight=\"").append(fontWeight).append("\"").toString());
				if(maxLength != 0)
					out.write(new StringBuffer().append(" maxlength=\"").append(maxLength).append("\"").toString());
				if(textColor != null)
					out.write(new StringBuffer().append(" textcolor=\"").append(textColor).append("\"").toString());
				// Runs like a while loop over the props keys: it breaks when no keys are left and
				// writes each non-empty value as a lowercased attribute.
				Iterator keys = props.keySet().iterator();
				do
				{
					if(!keys.hasNext())
						break;
					String thisKey = String.valueOf(keys.next());
					String thisValue = String.valueOf(props.get(thisKey));
					if(thisValue.length() > 0)
					{
						out.write(" ");
						out.write(thisKey.toLowerCase());
						out.write("=\"");
						out.write(thisValue);
						out.write("\"");
					}
				} while(true);
				// The cf_* attributes come after the props entries and carry the same form name,
				// prefixed field name and escaped value as the object params.
				out.write(new StringBuffer().append(" cf_form_name=\"").append(_parentFormTag.name).append("\"").toString());
				out.write(new StringBuffer().append(" cf_param_name=\"__CFTEXT__").append(_parentFormTag.name).append("__").append(name).append("\"").toString());
				out.write(new StringBuffer().append(" cf_text_param=\"").append(CFPage.HTMLEditFormat(value)).append("\"").toString());
				out.write(">\n");
				// The fallback text sits in noembed so that browsers without the plugin show it.
				out.write(new StringBuffer().append("    <noembed>").append(notSupported).append("</noembed>\n").toString());
				out.write("</embed>\n");

			  //END OF OTHER OBJECT TAG ***************************

				}
		      } catch (IOException ioe) {

		      }
		 }
		// The tag body is never evaluated.
		return SKIP_BODY;
	}
	
	public int doEndTag()
		throws JspException
	{
		// Clears the message set for this tag so the handler does not keep it after the tag ends;
		// the other attributes are not reset here.
		message = null;
		return EVAL_PAGE;
	}
	
    public void release() 
	{ 	
		super.release(); 
	}
}
