/*
 * Emits a script that sets up a message box through ColdFusion.MessageBox.init. doStartTag
 * validates the attributes, queues the stylesheet and script imports and writes the assembler's
 * pending body output. doEndTag appends an onload function whose body passes seventeen settings
 * positionally to init, writes head and body, and calls release to restore the defaults. The
 * setters only store values, except those for type, buttonType and icon, which trim their input.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.ArrayUtil;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.OutputException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 * This class generates the messagebox javascript code for the <code>CFMESSAGEBOX</code>
 * tag.
 * 
 */
public class MessageBoxTag extends GenericTag implements AjaxImport
{
	public final static String IMPORT_TAGNAME = "CFMESSAGEBOX";

	private String callbackHandler = null;

	private String labelOk = null;

	private String labelNo = null;

	private String labelCancel = null;

	private String labelYes = null;

	private String message = null;

	private boolean multiline = false;

	private String name = null;

	private String title = null;

	private String type = null;

	private String buttonType = null;

	/**
	 * Emitted as a JavaScript boolean literal; it defaults to true, and release sets it back to
	 * true.
	 */
	private boolean modal = true;

	private String icon = null;

	/**
	 * Zero or negative means no width, and doEndTag then passes null to init.
	 */
	private int width = 0;

	/**
	 * A negative coordinate means unset, so the -1 default makes doEndTag pass null, while 0 is
	 * passed through as a real position.
	 */
	private int x = -1;

	private int y = -1;
	
	private String bodyStyle = null;

	/**
	 * The three lists hold their allowed values in uppercase, and validateAttribute uppercases
	 * input before the lookup, so yesno matches YESNO. They are static, shared by all instances,
	 * and filled once in the block below.
	 */
	private static List buttonTypetAllowedValues = new ArrayList();

	private static List messageboxTypetAllowedValues = new ArrayList();

	private static List messageIconAllowedValues = new ArrayList();

	static
	{
		buttonTypetAllowedValues.add("YESNO");
		buttonTypetAllowedValues.add("YESNOCANCEL");

		messageboxTypetAllowedValues.add("ALERT");
		messageboxTypetAllowedValues.add("CONFIRM");
		messageboxTypetAllowedValues.add("PROMPT");
		
		messageIconAllowedValues.add("ERROR");
		messageIconAllowedValues.add("INFO");
		messageIconAllowedValues.add("QUESTION");
		messageIconAllowedValues.add("WARNING");
	}

	private HtmlAssembler htmlAssembler;

	private static final String MESSAGEBOX = "messagebox";

	private static final String CFMESSAGEBOX = "cf_messagebox";

	private static final String MESSAGEBOXINIT = "ColdFusion.MessageBox.init(";

	/**
	 * @return string
	 */
	public String getCallbackHandler()
	{
		return callbackHandler;
	}

	/**
	 * @param callbackHandler
	 */
	public void setCallbackHandler(String callbackHandler)
	{
		this.callbackHandler = callbackHandler;
	}

	/**
	 * @return string
	 */
	public String getLabelOk()
	{
		return labelOk;
	}

	/**
	 * @param labelOk
	 */
	public void setLabelOk(String labelOk)
	{
		this.labelOk = labelOk;
	}

	/**
	 * @return string
	 */
	public String getLabelNo()
	{
		return labelNo;
	}

	/**
	 * @param labelNO
	 */
	public void setLabelNo(String labelNO)
	{
		this.labelNo = labelNO;
	}

	/**
	 * @return string
	 */
	public String getLabelYes()
	{
		return labelYes;
	}

	/**
	 * @param labelYes
	 */
	public void setLabelYes(String labelYes)
	{
		this.labelYes = labelYes;
	}

	/**
	 * @return string
	 */
	public String getLabelCancel()
	{
		return labelCancel;
	}

	/**
	 * @param labelCancel
	 */
	public void setLabelCancel(String labelCancel)
	{
		this.labelCancel = labelCancel;
	}

	/**
	 * @return string
	 */
	public String getMessage()
	{
		return message;
	}

	/**
	 * @param message
	 */
	public void setMessage(String message)
	{
		this.message = message;
	}

	/**
	 * @return boolean
	 */
	public boolean isMultiline()
	{
		return multiline;
	}

	/**
	 * @param multiline
	 */
	public void setMultiline(boolean multiline)
	{
		this.multiline = multiline;
	}

	/**
	 * @return string
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return string
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * @param title
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * @return string
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * @param type
	 */
	public void setType(String type)
	{
		// Trimmed so that the validation lookups and the emitted argument carry no surrounding
		// spaces; " confirm " is stored as confirm.
		this.type = type.trim();
	}

	/**
	 * @return string
	 */
	public String getButtonType()
	{
		return buttonType;
	}

	/**
	 * @param buttonType
	 */
	public void setButtonType(String buttonType)
	{
		this.buttonType = buttonType.trim();
	}

	/**
	 * @return boolean
	 */
	public boolean isModal()
	{
		return modal;
	}

	/**
	 * @param modal
	 */
	public void setModal(boolean modal)
	{
		this.modal = modal;
	}

	/**
	 * @return string
	 */
	public String getIcon()
	{
		return icon;
	}

	/**
	 * @param icon
	 */
	public void setIcon(String icon)
	{
		this.icon = icon.trim();
	}

	/**
	 * @return integer
	 */
	public int getWidth()
	{
		return width;
	}

	/**
	 * @param width
	 */
	public void setWidth(int width)
	{
		this.width = width;
	}

	/**
	 * @return integer
	 */
	public int getX()
	{
		return x;
	}

	/**
	 * @param x
	 */
	public void setX(int x)
	{
		this.x = x;
	}

	/**
	 * @return integer
	 */
	public int getY()
	{
		return y;
	}

	/**
	 * @param y
	 */
	public void setY(int y)
	{
		this.y = y;
	}
	
	public String getBodyStyle()
    {
        return bodyStyle;
    }

    public void setBodyStyle(String bodyStyle)
    {
        this.bodyStyle = bodyStyle;
    }


	public void generateImports(String importTagName, HtmlAssembler htmlAssembler) {
        htmlAssembler.setAjaxComponent(true);
        htmlAssembler.importStylesheet("/resources/ext/css/ext-all.css");
        htmlAssembler.importStylesheet("/resources/cf/cf.css");
        htmlAssembler.importJS("/yui/yahoo-dom-event/yahoo-dom-event.js");
        htmlAssembler.importJS("/package/cfajax.js");
        htmlAssembler.importJS("/yui/animation/animation-min.js");

        htmlAssembler.importJS("/ext/ext-all.js");
        htmlAssembler.importJS("/package/cfmessagebox.js");
	}
	
	/**
	 * @throws JspException
	 */
	public int doStartTag() throws JspException
	{
		// Validation runs before this tag's imports are queued. writeHtml flushes whatever body
		// content the assembler holds at this point, while the init script itself is built and
		// written only in doEndTag.
		onTagStart();
		htmlAssembler = HtmlAssembler.getInstance(pageContext, true);
		validateAttribute();
		
		AjaxImportTag.generateImports(IMPORT_TAGNAME, htmlAssembler);
				
		JspWriter out = pageContext.getOut();
		try
		{			
			htmlAssembler.writeHtml(out);
		}
		catch (IOException e)
		{
			// write failures are ignored here
		}

		return Tag.EVAL_PAGE;
	}

	public int doEndTag() throws JspException
	{
		htmlAssembler.openScriptTag();		
		htmlAssembler.appendContent("var ");
		// The name returned here is registered for onload only when it is not null.
		String functionName = htmlAssembler.openFunction(MESSAGEBOX, "init", true, true, null);
		htmlAssembler.appendContent("var ").appendContent("_cf_").appendContent(MESSAGEBOX);
		htmlAssembler.appendContent("=");
		// The arguments are positional, so their order is part of the call, and missing strings
		// and unset numbers become the literal null. Most strings are wrapped with singleQuote.
		// callbackHandler is inserted unquoted, so it reads as a script expression. type and
		// message go through appendContent with its second argument true. For width 300 and x -1
		// this passes 300, then null.
		htmlAssembler.appendContent(MESSAGEBOXINIT)
			.appendContent(HtmlAssembler.singleQuote(name)).appendContent(',')
			.appendContent(type, true).appendContent(',')
			.appendContent(message, true).appendContent(',')
			.appendContent(title == null ? "null" : HtmlAssembler.singleQuote(title)).appendContent(',')
			.appendContent(labelOk == null ? "null" : HtmlAssembler.singleQuote(labelOk)).appendContent(',')
			.appendContent(labelNo == null ? "null" : HtmlAssembler.singleQuote(labelNo)).appendContent(',')
			.appendContent(labelCancel == null ? "null" : HtmlAssembler.singleQuote(labelCancel)).appendContent(',')
			.appendContent(labelYes== null ? "null" : HtmlAssembler.singleQuote(labelYes)).appendContent(',')
			.appendContent(multiline ? "true" : "false").appendContent(',')
			.appendContent(modal ? "true" : "false").appendContent(',')
			.appendContent(callbackHandler == null ? "null" : callbackHandler).appendContent(',')			
			.appendContent(icon == null ? "null" : HtmlAssembler.singleQuote(icon)).appendContent(',')
			.appendContent(width <= 0 ? "null" : width + "").appendContent(',')
			.appendContent(x < 0 ? "null" : x + "").appendContent(',')
			.appendContent(y < 0 ? "null" : y + "").appendContent(',')
			.appendContent(buttonType == null ? "null" : HtmlAssembler.singleQuote(buttonType)).appendContent(',')
			.appendContent(bodyStyle == null ? "null" : HtmlAssembler.singleQuote(bodyStyle)).appendContent(");");
		htmlAssembler.closeFunction();
		if (functionName != null)
			htmlAssembler.setEventOnLoad(functionName);

		htmlAssembler.closeScriptTag();

		// The head is written before the body so the imports precede the script. release runs in
		// finally, so a failed write still resets the fields, though onTagEnd is then skipped.
		JspWriter out = pageContext.getOut();
		try
		{
			htmlAssembler.writeHead(out);
			htmlAssembler.writeHtml(out);
		}
		catch (IOException e)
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
	 * Checks run in a fixed order and the first failure wins. Type alert with buttonType yesno
	 * throws InvalidButtonTypeAttributeException even though yesno is an allowed value. The
	 * pairing check is skipped when type is null, and the later check then reports the missing
	 * type.
	 */
	private void validateAttribute()
	{
		if (type != null && !type.equalsIgnoreCase("CONFIRM") && buttonType != null)
		{
			throw new InvalidButtonTypeAttributeException(type);
		}
		if (buttonType != null && !buttonTypetAllowedValues.contains(buttonType.toUpperCase()))
		{
			throw new InvalidButtonTypeValueException(buttonType, buttonTypetAllowedValues);
		}
		// Type is checked for blank before name, so a tag missing both reports type.
		if (type == null || type.trim().length() == 0)
		{
			throw new EmptyTypeAndNameException("type");
		}
		
		if (name == null || name.trim().length() == 0)
		{
			throw new EmptyTypeAndNameException("name");
		}
		
		if (!messageboxTypetAllowedValues.contains(type.toUpperCase()))
		{
			throw new InvalidMessageTypeException(type, messageboxTypetAllowedValues);
		}
		
		if (icon != null && !messageIconAllowedValues.contains(icon.toUpperCase()))
		{
			throw new InvalidMessageIconException(icon, messageIconAllowedValues);
		}
		
		// A null callbackHandler is allowed, but a whitespace-only one is rejected.
		if (callbackHandler != null && callbackHandler.trim().length() == 0)
		{
			throw new InvalidCallbackHandlerException();
		}
	}

	/**
	 * Returns every field to its declared default so a reused instance carries no attributes from
	 * its previous use.
	 */
	public void release()
	{
		name = null;
		// The reset sets multiline back to false, matching the field's starting value.
		multiline = false;
		callbackHandler = null;
		labelOk = null;
		labelNo = null;
		labelCancel = null;
		labelYes = null;
		message = null;
		type = null;
		title = null;
		modal = true;
		buttonType = null;
		icon = null;
		width = 0;
		x = -1;
		y = -1;
		bodyStyle = null;
	}

	/**
	 * 
	 * Exception class for invalid uses of the <cfmessagebox> tag ...
	 * <p>Using incorrect values for message type.
	 * 
	 */
	public class InvalidMessageTypeException extends TagValidationException
	{
		public String type, allowed;

		/**
		 * allowed becomes the values joined with commas and uppercased, for example
		 * ALERT,CONFIRM,PROMPT.
		 */
		public InvalidMessageTypeException(final String type, final Collection allowedCollection)
		{
			this.type = type;
			this.allowed = ArrayUtil.ArrayToList(new ArrayList(allowedCollection), ",").toUpperCase();
		}
		
	}

	/**
	 * 
	 * Exception class for invalid uses of the <cfmessagebox> tag ... 
	 * <p>Using an empty callbackhandler.
	 * 
	 */
	public class InvalidCallbackHandlerException extends TagValidationException
	{
	}


	/**
	 * 
	 * Exception class for invalid uses of the <cfmessagebox> tag ... 
	 * <p>Using incorrect values for buttonType.
	 * 
	 */
	public class InvalidButtonTypeValueException extends TagValidationException
	{
		public String type, allowed;

		public InvalidButtonTypeValueException(final String buttonType, final Collection allowedCollection)
		{
			type = buttonType;
			// With the button-type list this gives YESNO,YESNOCANCEL for the error report.
			allowed = ArrayUtil.ArrayToList(new ArrayList(allowedCollection), ",").toUpperCase();
		}
		
	}


	/**
	 * 
	 * Exception class for invalid uses of the <cfmessagebox> tag ...
	 * <p>buttonType used with a type other than CONFIRM.
	 * 
	 */
	public class InvalidButtonTypeAttributeException extends TagValidationException
	{
		public String type;

		/**
		 * Whatever the parameter name says, validateAttribute passes the message-box type here, so
		 * this field holds the type that cannot take a buttonType.
		 */
		public InvalidButtonTypeAttributeException(final String buttonType)
		{
			type = buttonType;
		}
	}

	/**
	 * 
	 * Exception class for invalid uses of the <cfmessagebox> tag ...
	 * <p>Using incorrect values for messageIcon.
	 * 
	 */
	public class InvalidMessageIconException extends TagValidationException
	{

		public String type, allowed;

		public InvalidMessageIconException(final String type, final Collection allowedCollection)
		{
			this.type = type;
			this.allowed = ArrayUtil.ArrayToList(new ArrayList(allowedCollection), ",").toUpperCase();
		}
	
	}

	/**
	 * 
	 * Exception class for invalid uses of the <cfmessagebox> tag ...
	 * <p>Missing "name" or "type" attribute.
	 * 
	 */
	public class EmptyTypeAndNameException extends TagValidationException
	{
		
		public String attributeName;

		/**
		 * Holds type or name, whichever validateAttribute found null or blank first.
		 */
		public EmptyTypeAndNameException(final String attributeName)
		{
			this.attributeName = attributeName;
		}
	
	}

}
