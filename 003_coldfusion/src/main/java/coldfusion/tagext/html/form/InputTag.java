/*
 * Implements the CFINPUT tag. Attribute setters trim, check and store values, and setType checks
 * the type against a list chosen by the enclosing form's format, so the parent form must already
 * be known when it runs. doStartTag restores submitted values when the form preserves data,
 * snapshots the field into an InputTagData registered with the parent form, and then either writes
 * an HTML input element or records form cache values for Flash and MXML forms. doEndTag clears the
 * per-tag state (mask, onBlur and the two value flags) so a reused handler starts clean.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.tagext.validation.IllegalSwitchValueException;
import coldfusion.tagext.validation.RequiredAttributesException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * The InputTag implements the <code>CFINPUT</code> tag, building submittable
 * form fields inside a <code>CFFORM</code> tag.
 */
public class InputTag extends FormChildTag {

	protected String onBlur;
	protected String mask;
	private boolean valueset = false;
	private boolean valueFromForm = false;

	/**
	 * Types accepted by setType when the parent form format is HTML, held in upper case because
	 * the lookup upper-cases the given type.
	 */
	public static final ArrayList htmlFieldTypes = new ArrayList(10);
	static
	{
		htmlFieldTypes.add("TEXT");
		htmlFieldTypes.add("PASSWORD");
		htmlFieldTypes.add("HIDDEN");
		htmlFieldTypes.add("FILE");
		htmlFieldTypes.add("CHECKBOX");
		htmlFieldTypes.add("RADIO");
		htmlFieldTypes.add("BUTTON");
		htmlFieldTypes.add("SUBMIT");
		htmlFieldTypes.add("RESET");
		htmlFieldTypes.add("IMAGE");
	}
	/**
	 * Flash forms accept DATEFIELD and do not accept FILE; otherwise the list matches the HTML
	 * one.
	 */
	public static final ArrayList flashFieldTypes = new ArrayList(10);
	static
	{
		flashFieldTypes.add("TEXT");
		flashFieldTypes.add("PASSWORD");
		flashFieldTypes.add("HIDDEN");
		flashFieldTypes.add("CHECKBOX");
		flashFieldTypes.add("RADIO");
		flashFieldTypes.add("BUTTON");
		flashFieldTypes.add("SUBMIT");
		flashFieldTypes.add("RESET");
		flashFieldTypes.add("IMAGE");
		flashFieldTypes.add("DATEFIELD");
	}
	
	/**
	 * Allowed entries for the validateAt list; setValidateat checks each entry after trimming and
	 * upper-casing it.
	 */
	public static final ArrayList validateAtTypes = new ArrayList(3);
	static
	{
		validateAtTypes.add("ONBLUR");
		validateAtTypes.add("ONSUBMIT");
		validateAtTypes.add("ONSERVER");
	}

	// cached FormTag class, looked up on first construction
	static Class formTagClass;

	public InputTag()
	{
		// The conditional assigns the cache on first construction and reuses it afterwards, then
		// passes the class to the superclass constructor.
		super(formTagClass == null ? formTagClass = classForName("coldfusion.tagext.html.form.FormTag"): formTagClass);
	}

	public void setName(String name)
	{
		super.setName(name.trim());
	}

	public void setLabel(String label)
	{
		super.setLabel(label.trim());
	}

	/**
	 * Setting valueset records that VALUE was given explicitly; doStartTag needs this for radio
	 * buttons, where an empty default is not enough.
	 */
	public void setValue(String value)
	{
		super.setValue(value);
		valueset = true;
	}

	/**
	 * Only FLASH and HTML formats restrict the type; any other format accepts any type. For
	 * example, type "file" on a Flash form is not in flashFieldTypes, so an
	 * IllegalSwitchValueException listing the allowed types is thrown.
	 */
	public void setType(String type)
	{
		if (super._parentFormTag.format.trim().equalsIgnoreCase("FLASH"))
		{
			if (flashFieldTypes.indexOf(type.toUpperCase()) == -1)
				throw new IllegalSwitchValueException("CFInput", "Type", type, flashFieldTypes );
		}
		else if (super._parentFormTag.format.trim().equalsIgnoreCase("HTML"))
		{
			if (htmlFieldTypes.indexOf(type.toUpperCase()) == -1)
				throw new IllegalSwitchValueException("CFInput", "Type", type, htmlFieldTypes );
		}
		super.setType(type.trim());
	}

	public void setPattern(String pattern)
	{
		super.setPattern(pattern.trim());
	}

	/**
	 * A blank mask is ignored and mask stays null, which switches off all mask handling in
	 * doStartTag.
	 */
	public void setMask(String value)
	{
		if (value.trim().length() > 0)
			this.mask = value;
	}

	public void setMaxLength(int maxLength)
	{
		super.setMaxLength(maxLength);
	}

	public void setRange(String range)
	{
		super.setRange(range);
	}

	public void setRequired(boolean required)
	{
		super.setRequired(required);
	}

	public void setMessage(String message)
	{
		super.setMessage(message);
	}

	public void setOnerror(String onError)
	{
		super.setOnError(onError);
	}

	public void setOnValidate(String onValidate)
	{
		super.setOnValidate(onValidate);
	}

	/**
	 * A SUBMITONCE validation also turns on submit-once on the parent form; doStartTag later
	 * rejects it unless the field is a submit button.
	 */
	public void setValidate(String validate)
	{
		super.setValidate(validate);
		if (super.validate.indexOf("SUBMITONCE") != -1)
			super._parentFormTag.setSubmitOnce(true);
	}

	/**
	 * Each list entry must match validateAtTypes ignoring case and surrounding spaces. For
	 * example, "onBlur, onSubmit" passes, while "onBlur,onChange" throws and reports the whole
	 * original string. Only after every entry passes is the string handed to the superclass.
	 */
	public void setValidateat(String validateAt)
	{
		List values = CFPage.ListToArray(validateAt);
		for (int i=0; i < values.size(); i++)
			if (validateAtTypes.indexOf(values.get(i).toString().trim().toUpperCase()) == -1)
				throw new IllegalSwitchValueException("CFInput", "ValidateAt", validateAt, validateAtTypes );

		super.setValidateat(validateAt);
	}

	/**
	 * A blank handler is ignored, so the onblur output below treats the field as having no user
	 * handler.
	 */
	public void setOnblur(String value)
	{
		if (value.trim().length() > 0)
			this.onBlur = value;
	}

	public void setPassthrough(String passthrough)
	{
		super.setPassthrough(passthrough);
	}

	public void setBind(String bind)
	{
		if (bind.trim().length() > 0)
			super.setBind(bind);
	}
	
	public int doStartTag()
		throws JspException
	{
		// A non-empty DATEFIELD value is normalised through parseDate before anything else reads
		// it.
		if (super.type.equalsIgnoreCase("DATEFIELD") && super.value.length() > 0)
			super.value = parseDate(super.value);
		
		// A radio button without an explicit VALUE is rejected. Checkboxes and radios without a
		// label use their value as the label.
		if (super.type.equalsIgnoreCase("CHECKBOX") || super.type.equalsIgnoreCase("RADIO"))
		{
			if (super.type.equalsIgnoreCase("RADIO") && !valueset)
				throw new RequiredAttributesException("CFINPUT", "VALUE");

			if (super.label == null)
				setLabel(super.value);

		}
		// When the form preserves data, the submitted FORM scope overrides the field. A radio is
		// checked only if the submitted value equals its own, ignoring case. A checkbox is checked
		// unless "false" was submitted. Text-like fields take the submitted value and mark it for
		// encoding.
		if (super._parentFormTag.preserveData)
		{
			Scope form = (Scope )((NeoPageContext )super.pageContext).SymTab_findBuiltinScope("FORM");
			if (form.containsKey(name))
			{

				String val = form.get(name).toString();
				if (super.type.equalsIgnoreCase("radio"))
				{
					if (super.value.equalsIgnoreCase(val))
						super.props.put("checked", "checked");
					else
						super.props.remove("checked");
				}
				else if (super.type.equalsIgnoreCase("checkbox"))
				{
					if (!val.equals("false"))
						super.props.put("checked", "checked");
				}
				else if (super.type.equalsIgnoreCase("text") || super.type.equalsIgnoreCase("hidden") ||
						 super.type.equalsIgnoreCase("password") || super.type.equalsIgnoreCase("file") ||
						 super.type.equalsIgnoreCase("DATEFIELD"))
				{
					setValue(val);
					valueFromForm = true;
				}
			}
			else
			{
				// A FIELDNAMES key shows the form was submitted. A checkbox whose name is absent
				// was left unchecked, so any checked state is dropped here.
				if (super.type.equalsIgnoreCase("checkbox") && form.containsKey("FIELDNAMES"))
				{
					if (form.containsKey(name))
						super.props.put("checked", "checked");
					else
						super.props.remove("checked");
				}
			}
		}

		// The data snapshot is taken after the FORM-scope restoration, so it carries the restored
		// value and checked state. It also copies onBlur before the mask handler is prepended
		// below, so the data object keeps only the user's handler.
		InputTagData data = new InputTagData(this);
		super._parent = findFormParent();
		super._parent.addChild(data);

		// Masked text fields are also listed on the parent form so it can see which inputs use
		// input masks.
		if (this.mask != null && super.type.toUpperCase().equals("TEXT"))
			super._parentFormTag.childrenWithMask.add(data);

		// remember the first field of the form
		if (super._parentFormTag.firstChild == null)
			super._parentFormTag.firstChild = data;

		// This check runs after the field has been added to the parent, so the rejected field is
		// already registered when the exception is thrown.
		if (super.validate.indexOf("SUBMITONCE") != -1)
		{
			if (!super.type.toUpperCase().equals("SUBMIT"))
				throw new IllegalAttributeValueException("CFINPUT", "Validate", "SubmitOnce validation type is only valid when type='submit'.");
		}

		if (super._parentFormTag.format.equals("HTML"))
		{
			// Any exception thrown while writing is caught and discarded below, and the method
			// still returns SKIP_BODY.
			try
			{
				out.write("<input name=\"" + super.name + "\"");

				// the id defaults to the field name
				if (!super.props.containsKey("id"))
					out.write(" id=\"" + super.name + "\"");

				if (super.type.length() > 0)
					out.write(" type=\"" + super.type.toLowerCase() + "\"");

				// Only values restored from the FORM scope are HTML-encoded; a VALUE given on the
				// tag is written as-is. For example, a submitted a"b is written as a&quot;b.
				if (super.value.length() > 0)
					out.write(" value=\"" + (valueFromForm ? encodeAttribute(super.value) : super.value) + "\"");

				// maxlength is written only for positive lengths, so the default of zero emits
				// nothing.
				if (super.maxLength > 0)
					out.write(" maxlength=\"" + super.maxLength + "\" ");

				// Empty property values are skipped. For masked text fields, onkeyup and onfocus
				// are held back here because the mask block below writes them with its handlers in
				// front.
				for (Iterator i = super.props.keySet().iterator(); i.hasNext();)
				{
					String thisKey = String.valueOf(i.next()).toLowerCase();
					String thisValue = String.valueOf(super.props.get(thisKey));

					if (thisValue.length() > 0 && !(this.mask != null && super.type.toUpperCase().equals("TEXT") && (thisKey.equals("onkeyup") || thisKey.equals("onfocus"))))
						out.write(" " + thisKey.toLowerCase() + "=\"" + thisValue + "\" ");
				}

				// For mask "999-99" with no user handlers this writes
				// onkeyup="mask_onValueChanged();" and onfocus="mask_onSetFocus(this, '999-99');".
				// It also changes the onBlur field itself, which is why doEndTag resets it.
				if (this.mask != null && super.type.toUpperCase().equals("TEXT"))
				{
					// put the mask handler in front of any onBlur the user set
					if (this.onBlur != null && this.onBlur.length() > 0)
						this.onBlur = "mask_onKillFocus();" + this.onBlur;
					else
						this.onBlur = "mask_onKillFocus();";

					if (super.props.containsKey("onkeyup"))
						out.write(" onkeyup=\"mask_onValueChanged();" + super.props.get("onkeyup") + "\"");
					else
						out.write(" onkeyup=\"mask_onValueChanged();\"");
					
					if (super.props.containsKey("onfocus"))
						out.write(" onfocus=\"mask_onSetFocus(this, '" + this.mask + "');" + super.props.get("onfocus") + "\"");
					else
						out.write(" onfocus=\"mask_onSetFocus(this, '" + this.mask + "');\"");
				}

				// For text-like types the onblur attribute is the user's handler followed by the
				// generated validation script, and the script is generated only when validation
				// runs on blur. The four branches differ only in whether pattern and min/max are
				// passed. If just one bound is set, the other is passed as the string "null"; for
				// example min 1 and no max give "1" and "null".
				if (super.type.toUpperCase().equals("TEXT") || super.type.toUpperCase().equals("FILE") ||
					super.type.toUpperCase().equals("PASSWORD") || super.type.toUpperCase().equals("HIDDEN"))
				{
					String usersOnBlur = "";

					if (this.onBlur != null && this.onBlur.length() > 0)
						usersOnBlur = this.onBlur;

					if (super.validate != null && super.validateAt_onBlur && super.pattern != null && (super.min != null || super.max!= null))
					{
						String thisMin = super.min == null ? "null" : super.min.toString();
						String thisMax = super.max == null ? "null" : super.max.toString();
						out.write(" onblur=\"" + usersOnBlur + JavascriptHelper.getOnBlur(this, super.validate, super.message, super.pattern, thisMin, thisMax, super.required) + "\"");
					}
					else if (super.validate != null && super.validateAt_onBlur && super.pattern != null)
						out.write(" onblur=\"" + usersOnBlur + JavascriptHelper.getOnBlur(this, super.validate, super.message, super.pattern, null, null, super.required) + "\"");
					else if (super.validate != null && super.validateAt_onBlur && (super.min != null || super.max != null))
					{
						String thisMin = super.min == null ? "null" : super.min.toString();
						String thisMax = super.max == null ? "null" : super.max.toString();
						out.write(" onblur=\"" + usersOnBlur + JavascriptHelper.getOnBlur(this, super.validate, super.message, null, thisMin, thisMax, super.required) + "\"");
					}
					else if (super.validate != null && super.validateAt_onBlur)
						out.write(" onblur=\"" + usersOnBlur + JavascriptHelper.getOnBlur(this, super.validate, super.message, null, null, null, super.required) + "\"");
					else if (usersOnBlur != null && usersOnBlur.length() > 0)
						out.write(" onblur=\"" + usersOnBlur + "\"");
				}
				else if (this.onBlur != null)
					out.write(" onblur=\"" + this.onBlur + "\"" );

				// Passthrough text is appended verbatim inside the tag.
				if (super.passthrough != null)
					out.write(" " + super.passthrough);

				out.write(" />");
			}
			catch (Exception e) {}
		}
		else if (super._parentFormTag.format.equals("MXML") || super._parentFormTag.format.equals("FLASH"))
		{
			if (super._parentFormTag.mxmlObject == null)
				;//okay, do nothing

			// Checkboxes are cached as "true" or "false" depending on the checked property.
			if (super.type.equalsIgnoreCase("checkbox"))
			{
				if (super.props.containsKey("checked"))
					super._parentFormTag.addFormCacheItem(super.name, "true");
				else
					super._parentFormTag.addFormCacheItem(super.name, "false");
			}
			else if (super.type.equalsIgnoreCase("radio"))
			{
				// A radio is cached only when checked is "checked", "yes" or "true", ignoring
				// case, so an unchecked radio adds no entry for its group name.
				if (super.props.containsKey("checked") &&
					(super.props.get("checked").toString().equalsIgnoreCase("checked") ||
					super.props.get("checked").toString().equalsIgnoreCase("YES") ||
					super.props.get("checked").toString().equalsIgnoreCase("TRUE")))
					super._parentFormTag.addFormCacheItem(super.name, super.value);
			}
			else
			{
				super._parentFormTag.addFormCacheItem(super.name, super.value);
			}
		}

		// CFINPUT has no body, so the body is never evaluated.
		return Tag.SKIP_BODY;
	}

	public int doEndTag()
		throws JspException
	{
		// Per-instance state is cleared after the superclass's end processing, so a handler reused
		// for another CFINPUT does not inherit the mask, onBlur or value flags.
		super.doEndTag();
		this.onBlur = null;
		this.mask = null;
		this.valueset = false;
		this.valueFromForm = false;
		return 1;
	}

	/**
	 * Escapes the five characters that can break out of an HTML attribute. For example, Tom & "Jo"
	 * becomes Tom &amp; &quot;Jo&quot;.
	 */
	private static String encodeAttribute(String s)
	{
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void release()
	{
		super.release();
	}


	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
	 * lookup can run inside the constructor's super(...) call.
	 */
	static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
}
