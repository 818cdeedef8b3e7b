/*
 * Turns one form-input tag into a field of its enclosing form. Setters run first and trim, escape
 * or check attribute values against the static type lists; several of them need `_parentFormTag`
 * to be set already. doStartTag then adjusts value, label and checked state, saves an InputTagData
 * copy with the parent form, and either writes an `<input>` element plus scripts through
 * HtmlAssembler (HTML format) or records the value in the form cache (MXML/Flash). doEndTag puts
 * the input-specific fields back to their declared defaults, so the next use of the instance
 * starts clean.
 */
package coldfusion.tagext.html.form;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.server.StringFormatter;
import coldfusion.tagext.html.ajax.AutosuggestHelper;
import coldfusion.tagext.html.ajax.BindProcessor;
import coldfusion.tagext.html.ajax.DateFieldHelper;
import coldfusion.tagext.html.ajax.HtmlAssembler;
import coldfusion.tagext.html.ajax.RetirementUtils;
import coldfusion.tagext.html.ajax.TooltipTag;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.tagext.validation.IllegalSwitchValueException;
import coldfusion.tagext.validation.RequiredAttributesException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

public class InputTag extends FormChildTag {

	/**
	 * Filled only from an ONBLUR entry of attributecollection; doStartTag merges it with mask and
	 * validation handlers before writing onblur.
	 */
	protected String onBlur;
	protected String mask;
	protected String tooltip;
	protected String sourcefortooltip;

	protected String autosuggest;
	protected String delimiter;
	/**
	 * Default -1 is restored by doEndTag and passed unchanged to InputTagData.
	 */
	protected int autosuggestminlength = -1;
	protected int autosuggestbinddelay = -1;
	protected int maxresultsdisplayed = 10;
	protected boolean typeahead = false;
	protected boolean showautosuggestloadingicon = true;
	protected String tagId;
	protected boolean matchContains = false;
	
	/**
	 * Records whether setValue ran for this use of the tag; RADIO inputs need it, and doEndTag
	 * resets it.
	 */
	private boolean valueset = false;
	
	public static final String CF_SETSUBMITCLICKED_FUNC = "ColdFusion.setSubmitClicked(";

	/**
	 * Type names are upper case. The Flash list below holds the same names except FILE.
	 */
	public static final ArrayList<String> htmlFieldTypes = new ArrayList<String>(10);

	public static final ArrayList<String> flashFieldTypes;

	/**
	 * setValidateat compares each trimmed, upper-cased list item against these names.
	 */
	public static final ArrayList<String> validateAtTypes;

	private static Logger logger;
	static {
		// Make a list of the valid HTML field types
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
		htmlFieldTypes.add("DATEFIELD");

		// Make a list of the valid flash field types
		flashFieldTypes = new ArrayList<String>(10);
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
		
		// Valid values for ValidateAt attribute
		validateAtTypes = new ArrayList<String>(3);
		validateAtTypes.add("ONBLUR");
		validateAtTypes.add("ONSUBMIT");
		validateAtTypes.add("ONSERVER");

		logger = CFLogs.SERVER_LOG;
	}

	public InputTag() {
		super(FormTag.class);
	}

	public void setName(String s) {
		// The name is trimmed before storing; a null argument throws NullPointerException.
		super.setName(s.trim());
	}

	public void setLabel(String s) {
		super.setLabel(s.trim());
	}

	/**
	 * For HTML forms the value is escaped, because doStartTag writes it unchanged inside
	 * value="...". Values restored by preserveData also pass through here, so they are escaped
	 * too.
	 */
	public void setValue(String s) {
		if (_parentFormTag.format.equalsIgnoreCase("html"))
			super.setValue(StringFormatter.htmlEditFormat(s, 2.0, true));
		else
			super.setValue(s);
		valueset = true;
	}

	public String getValue() {
		return value;
	}
	
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public void setSourcefortooltip(String tooltipsource) {
		this.sourcefortooltip = tooltipsource;
	}

	/**
	 * Only Flash forms check the type. The check uses the type as the superclass stored it,
	 * against the upper-case names; a miss throws with the allowed list.
	 */
	public void setType(String s) {
		super.setType(s.trim());

		if (!_parentFormTag.format.trim().equalsIgnoreCase("FLASH"))
			return;

		if (flashFieldTypes.indexOf(type) == -1) {
			throw new IllegalSwitchValueException("CFInput", "Type", s,
					flashFieldTypes);
		}
	}

	public void setPattern(String s) {

		super.setPattern(s.trim());
	}

	/**
	 * Blank masks are ignored, so mask stays null and no masking script is written. A non-blank
	 * mask is stored untrimmed.
	 */
	public void setMask(String s){
		if(s.trim().length() > 0){
			this.mask = s;
		}
	}
	public void setMaxLength(int i) {
		super.setMaxLength(i);
	}

	public void setMaxresultsdisplayed(int maxresultsdisplayed) {
		this.maxresultsdisplayed = maxresultsdisplayed;
	}

	public void setTypeahead(boolean typeahead) {
		this.typeahead = typeahead;
	}
	public void setRange(String s) {
		super.setRange(s);
	}

	public void setRequired(boolean s) {
		super.setRequired(s);
	}

	public void setMessage(String s) {
		super.setMessage(s);
	}

	public void setOnerror(String s) {
		super.setOnError(s);
	}
	
	public void setOnValidate(String s) {	
		super.setOnValidate(s);
	}

	/**
	 * SUBMITONCE (matched case-sensitively) turns on submit-once for the whole form. doStartTag
	 * later rejects it unless the type is SUBMIT or IMAGE.
	 */
	public void setValidate(String s) {
		super.setValidate(s);

		if (validate.indexOf("SUBMITONCE") != -1) {
			_parentFormTag.setSubmitOnce(true);
		}
	}

	/**
	 * Example: "onBlur, onSubmit" splits into two items that are trimmed and upper-cased, and both
	 * are found. "onChange" throws, reporting the full original string. The untrimmed string goes
	 * to the superclass.
	 */
	public void setValidateat(String s){
		List values = CFPage.ListToArray(s);
		for(int i = 0; i < values.size(); i++){
			if(validateAtTypes.indexOf(values.get(i).toString().trim().toUpperCase()) == -1)
				throw new IllegalSwitchValueException("CFInput", "ValidateAt", s,
						validateAtTypes) ;
		}
		
		super.setValidateat(s);
	}
	/**
	 * A blank bind is ignored, so any bind already set is kept.
	 */
	public void setBind(String s) {
		if (s.trim().length() > 0)
			super.setBind(s);
	}

	public void setOnBindError(String onBindError) {
		super.setOnBindError(onBindError);
	}

	public void setBindOnLoad(boolean b) {
		super.setBindOnLoad(b);
	}
	public void setBindAttribute(String a) {
		super.setBindAttribute(a);
	}
	
	/**
	 * When YUI support is off, autosuggest stays null and only a warning is logged, so doStartTag
	 * writes no autosuggest markup.
	 */
	public void setAutosuggest(String autosuggest) {
		if ( RetirementUtils.isYUISupported())
			this.autosuggest = autosuggest;
		else
		{
			CFLogs.APPLICATION_LOG.warn("Autosuggest attribute with cfinput tag requires YUI library which has been removed. To use the attribute add the library manually.");
		}
	}

	public String getAutosuggest() {
		return this.autosuggest;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public String getDelimiter() {
		return this.delimiter;
	}

	public boolean isMatchContains() {
        return matchContains;
    }

	public void setMatchContains(boolean matchContains) {
        this.matchContains = matchContains;
    }
	
	public void setAutosuggestbinddelay(int autosuggestbinddelay) {
		this.autosuggestbinddelay = autosuggestbinddelay;
	}

	public int getAutosuggestbinddelay() {
		return this.autosuggestbinddelay;
	}

	public int getAutosuggestminlength() {
		return this.autosuggestminlength;
	}

	public void setAutosuggestminlength(int autosuggestminlength) {
		this.autosuggestminlength = autosuggestminlength;
	}

	public void setShowautosuggestloadingicon(
			boolean showautosuggestloadingicon) {
		this.showautosuggestloadingicon = showautosuggestloadingicon;
	}

	public boolean isShowautosuggestloadingicon() {
		return this.showautosuggestloadingicon;
	}

	public int getMaxresultsdisplayed() {
		return maxresultsdisplayed;
	}

	public boolean isTypeahead() {
		return typeahead;
	}

	/**
	 * ONBLUR is pulled into onBlur. For non-Flash forms it is also removed from the map before the
	 * superclass sees it, because doStartTag writes onblur itself.
	 */
	public void setAttributecollection(Map o) {
		if (o.containsKey("ONBLUR")) {
			onBlur = o.get("ONBLUR").toString();
			if (!_parentFormTag.format.equals("FLASH"))
				o.remove("ONBLUR");
		}

		super.setAttributecollection(o);
	}

	public String getTagId() {
		return tagId;
	}

	/**
	 * Order matters. State is adjusted first, then the InputTagData copy is taken and registered,
	 * then markup is written. The copy therefore holds the restored value and checked state, but
	 * not the mask prefix added to onBlur later.
	 */
	public int doStartTag() throws JspException {
		onTagStart();
		

		// Logic for the CHECKBOX and RADIO

		if ((type.equals("CHECKBOX") || type.equals("RADIO"))) {
			// Checkboxes may omit VALUE; radio buttons must set it explicitly.
			if( type.equals("RADIO")  && !valueset){
				throw new RequiredAttributesException("CFINPUT", "VALUE");
			}
			// Checkbox and radio inputs with no label use their value as the label.
			if (label == null) {

				setLabel(value);
			}

		}

		// Logic for preserveData

		if (_parentFormTag.preserveData) {
			// preserveData refills the field from the FORM scope of the current request.
			Scope scope = (Scope) ((NeoPageContext) pageContext)
					.SymTab_findBuiltinScope("FORM");
			String val;
			if (scope.containsKey( name )) {
				val = scope.get( name).toString();
			
				if (type.equals("RADIO")) {
					// Example: if the posted value is "b", then among buttons with values "a" and
					// "b" only "b" gets checked="checked". The comparison ignores case.
					if (value.equalsIgnoreCase(val))
						props.put("checked", "checked");
					else
						props.remove("checked");
				} else if (type.equals("CHECKBOX")) {
					// Any posted value except the exact string "false" checks the box; this branch
					// never unchecks it.
					if (!val.equals("false"))
						props.put("checked", "checked");
				} else if (type.equals("TEXT")
						|| type.equalsIgnoreCase("HIDDEN")
						|| type.equals("PASSWORD")
						|| type.equals("FILE")
						|| type.equals("DATEFIELD")) {
					// Goes through setValue, so the restored text is HTML-escaped in HTML forms.
					setValue(val);
				}
			} else {
				// logic for handling no checkbox selected in cfform cfinput for
				// checkbox option
				if (type.equals("CHECKBOX")) {
					// FIELDNAMES shows that the form was submitted. An unchecked box sends no
					// field, so a submitted form that lacks this name clears checked.
					if (scope.containsKey("FIELDNAMES")) {
						if(scope.containsKey( name))
							props.put("checked", "checked");
						else
							props.remove("checked");
					}
				}
			}
		}
		
		// Non-empty DATEFIELD values are normalised by parseDate before they are copied and
		// written.
		if(type.equals("DATEFIELD")){
	    	if(value.length()>0)
	    		value = parseDate(value);
	    } 
		// tagId is the id attribute, or the name when there is none. It keys the required flag,
		// tooltip, bind and autosuggest scripts.
		if( props.get("id")==null){
			this.tagId =this.name;
		}else{
			this.tagId = Cast._String(props.get("id"));
		}

		InputTagData tagCopy = new InputTagData(this);

		_parent = findFormParent();

		_parent.addChild(tagCopy);

		// Only TEXT inputs with a mask are registered as masked children of the form.
		if(this.mask != null && type.equals("TEXT")){
			_parentFormTag.childrenWithMask.add(tagCopy);
		}

		if (_parentFormTag.firstChild == null)
			_parentFormTag.firstChild = tagCopy;

		// This runs after the copy is registered, so the error is raised even though the child was
		// already added.
		if (validate.indexOf("SUBMITONCE") != -1 && !type.equals("SUBMIT") && !type.equals("IMAGE")) {
			throw new IllegalAttributeValueException("CFINPUT", "Validate",
					"SubmitOnce validation type is only valid when type='submit'.");
		}

		// Check for AJAX bindings
		if (!_parentFormTag.format.equals("HTML") && bind != null
				&& BindProcessor.isAJAXBind(bind.trim())) {
			throw new IllegalAttributeValueException("CFINPUT", "Validate",
					"AJAX bind expressions can only be used in HTML forms.");
		}
		
		// Only HTML forms produce markup here. MXML and Flash forms just record a cache value
		// further down.
		if(_parentFormTag.format.equals("HTML")){
			HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(pageContext, false);
			try {

			if (autosuggest != null && type.equals("TEXT")) {
				// Autosuggest and datefield switch to the assembler instance obtained with true
				// before their setup helpers run.
				htmlAssembler = HtmlAssembler.getInstance(pageContext, true);
				AutosuggestHelper.setUpPreAutosuggest(tagId,this, pageContext);
			}
			
			if (type.equalsIgnoreCase("DATEFIELD")){
				htmlAssembler = HtmlAssembler.getInstance(pageContext, true);
				DateFieldHelper.setUpPreDatefield(this, pageContext);
			}
			
				htmlAssembler.appendContent("<input").appendContent(" name")
						.appendContent("=\"").appendContent(name)
						.appendContent("\"");

			// With an id attribute, the id is written later by the props loop instead.
			if (!props.containsKey("id"))
				htmlAssembler.appendContent(" id").appendContent("=\"")
						.appendContent(name).appendContent("\" ");

			if (type.length() > 0) {
				String htmlType = type.toLowerCase();
				// DATEFIELD renders as a plain text input; DateFieldHelper attaches the picker.
				if(type.equalsIgnoreCase("DATEFIELD"))
					htmlType = "text";
			
				htmlAssembler.appendContent(" type").appendContent("=\"")
				.appendContent(htmlType).appendContent("\"");
			}

			// An empty value leaves out the value attribute.
			if (value.length() > 0)
				htmlAssembler.appendContent(" value").appendContent("=\"")
						.appendContent(value).appendContent("\"");
			if (maxLength > 0)
				htmlAssembler.appendContent(" maxlength").appendContent("=\"")
						.appendContent(String.valueOf(maxLength))
						.appendContent("\" ");
			// Example: class="big" becomes class="autosuggestinput big". The class entry is
			// removed from props so the loop below does not write a second class attribute.
			if (autosuggest != null && type.equals("TEXT")) {
				Object cssClass = props.get("class");
				htmlAssembler.appendContent(" class").appendContent("=\"")
						.appendContent("autosuggestinput");
				if (cssClass != null) {
					htmlAssembler.appendContent(" ").appendContent(
							cssClass.toString());
					props.remove("class");
				}
				htmlAssembler.appendContent("\" ");
			}
			if ( type.equalsIgnoreCase("DATEFIELD")) {
				Object cssClass = props.get("class");
				htmlAssembler.appendContent(" class").appendContent("=\"")
						.appendContent("datefieldinput");
				if (cssClass != null) {
					htmlAssembler.appendContent(" ").appendContent(
							cssClass.toString());
					props.remove("class");
				}
				htmlAssembler.appendContent("\" ");
			}

			// On masked inputs, user onkeyup and onfocus are held back in the loop and written
			// after the mask calls instead.
			boolean masked = this.mask != null && type.equals("TEXT");
			Iterator keys = props.keySet().iterator();
			while (keys.hasNext()) {
				String thisKey = String.valueOf(keys.next()).toLowerCase();
				String thisValue = String.valueOf(props.get(thisKey));
				// Props with empty values are not written.
				if (thisValue.length() > 0 && !(masked && (thisKey.equals("onkeyup") || thisKey.equals("onfocus"))))
					htmlAssembler.appendContent(" ")
							.appendContent(thisKey.toLowerCase())
							.appendContent("=\"").appendContent(thisValue)
							.appendContent("\" ");
			}


			if(masked){
				
				if(this.onBlur != null && onBlur.length() > 0){
					// The mask's focus-loss handler runs before any user onblur code.
					this.onBlur = "mask_onKillFocus();" + this.onBlur;
				}else{
					this.onBlur = "mask_onKillFocus();";
				}
				// Example: onkeyup="doX()" becomes onkeyup="mask_onValueChanged();doX()".
				if(props.containsKey("onkeyup"))
					htmlAssembler.appendContent( " onkeyup"  ).appendContent("=\"").appendContent("mask_onValueChanged();").appendContent(props.get("onkeyup") + "\"");
				else
					htmlAssembler.appendContent( " onkeyup"  ).appendContent("=\"").appendContent("mask_onValueChanged();").appendContent("\"");
				if(props.containsKey("onfocus"))
					htmlAssembler.appendContent( " onfocus"  ).appendContent("=\"").appendContent("mask_onSetFocus(this, '").appendContent(this.mask).appendContent("');" ).appendContent(props.get("onfocus") + "\"");
				else
					htmlAssembler.appendContent( " onfocus"  ).appendContent("=\"").appendContent("mask_onSetFocus(this, '").appendContent(this.mask).appendContent("');" ).appendContent("\"");
			}			
			

			// Types other than text, file, password and hidden get only the user's onblur, with no
			// validation script.
			if (!(type.equals("TEXT") || type.equals("FILE") || type
					.equals("PASSWORD") || type.equals("HIDDEN"))) {
				if(onBlur!=null){
					htmlAssembler.appendContent(" onblur").appendContent("=\"")
					.appendContent(onBlur).appendContent("\"");
				}
			} else {
				// Handle validation for all types that have onBlur validation.
				// This includes
				// text, file, password, and hidden input types.
				String usersOnBlur;
				if (onBlur != null && onBlur.length() > 0)
					usersOnBlur = onBlur;
				else
					usersOnBlur = "";

				// Four cases decide what JavascriptHelper.getOnBlur receives: pattern with range,
				// pattern only, range only, or neither. They apply only when validate is set and
				// onBlur validation is on. A missing bound is passed as the string "null"; for
				// example min=1 with no max gives "1" and "null". The user's handler always comes
				// first.
				if (validate != null && validateAt_onBlur == true
						&& pattern != null
						&& (min != null || max != null)) {
					String thisMin = (min == null) ? "null" : min.toString();
					String thisMax = (max == null) ? "null" : max.toString();
					htmlAssembler.appendContent(" onblur").appendContent("=\"")
					.appendContent(usersOnBlur)
					.appendContent(
					JavascriptHelper.getOnBlur(this, validate, message,
									pattern, thisMin, thisMax, String
									.valueOf(maxLength), required))
					.appendContent("\"");
				} else if (validate != null && validateAt_onBlur == true
						&& pattern != null) {
					htmlAssembler.appendContent(" onblur").appendContent("=\"")
					.appendContent(usersOnBlur)
					.appendContent(
					JavascriptHelper.getOnBlur(this, validate, message,
									pattern, null, null, String
									.valueOf(maxLength), required))
					.appendContent("\"");
				} else if (validate != null && validateAt_onBlur == true
						&& (min != null || max != null)) {
					String thisMin, thisMax;
					thisMin = (min == null) ? "null" : min.toString();
					thisMax = (max == null) ? "null" : max.toString();
					htmlAssembler.appendContent(" onblur").appendContent("=\"")
					.appendContent(usersOnBlur)
					.appendContent(
					JavascriptHelper.getOnBlur(this, validate, message,
									null, thisMin, thisMax, String
									.valueOf(maxLength), required))
					.appendContent("\"");
				} else if (validate != null && validateAt_onBlur) {
					htmlAssembler.appendContent(" onblur").appendContent("=\"")
					.appendContent(usersOnBlur)
					.appendContent(
					JavascriptHelper.getOnBlur(this, validate, message,
									null, null, null, String
									.valueOf(maxLength), required)).appendContent(
							"\"");
				} else if (usersOnBlur != null && usersOnBlur.length() > 0)
					htmlAssembler.appendContent(" onblur").appendContent("=\"")
							.appendContent(usersOnBlur).appendContent("\"");

			}

			htmlAssembler.appendContent(" />");
			// Required fields add a script, guarded by window.ColdFusion, that flags tagId. The
			// head content is written out at this point.
			if (required) {
				htmlAssembler.openScriptTag();
				htmlAssembler.appendContent("if (window.ColdFusion) ColdFusion.required['" + tagId + "']=true;");
				htmlAssembler.closeScriptTag();
				htmlAssembler.writeHead(out);
			}
		
			// A tooltip is set up when either inline text or a source is given.
			if( this.tooltip!=null || this.sourcefortooltip !=null){
				htmlAssembler = HtmlAssembler.getInstance(pageContext, true);
				JspWriter out = pageContext.getOut();
				TooltipTag.setUpTooltip(htmlAssembler, this.tagId, this.tooltip, this.sourcefortooltip, out, -1, -1, -1, true);
			}
			
			if( bind !=null ){
				 // Binds and submit scripts name the form by its id attribute, or by its name when
				 // no id is set.
				 String parentId = _parentFormTag.getIdAttribute();
			     if (parentId == null)
			     {   parentId = _parentFormTag.name;
			     }
				BindProcessor bp = new BindProcessor();
				bp.setErrorHandler(onBindError);
				bp.processBind(tagId,bindAttribute, parentId, bind, bindOnLoad, htmlAssembler, -1, pageContext);
			}
			if (autosuggest != null && type.equals("TEXT")) {
				htmlAssembler = HtmlAssembler.getInstance(pageContext, true);
				AutosuggestHelper.setUpPostAutosuggest(tagId,this, pageContext);
			}
			
			if (type.equalsIgnoreCase("DATEFIELD")){
				DateFieldHelper.setUpPostDateField(this, pageContext, _parentFormTag.getIdAttribute());
			}

			// Inside a container, mark this submit button as clicked once the container loads
			String containerId = htmlAssembler.getContainerId();
			// Only SUBMIT inputs inside a container (non-empty container id) get an onload script
			// marking the button as clicked.
			if (this.type.equalsIgnoreCase("SUBMIT") && containerId != null  && !containerId.equals("")){
			    String parentId = _parentFormTag.getIdAttribute();
			    if (parentId == null)
			    {   parentId = _parentFormTag.name;
			    }
			    String inputId = (String)props.get("id");
			    if (inputId == null)
			    {
			    	inputId = name;
			    }
			    htmlAssembler.openScriptTag();
			    htmlAssembler.appendContent("var ");
			    // openFunction returns the generated function name, which is then registered as an
			    // onload handler.
			    String functionName = htmlAssembler.openFunction("SUBMIT", "init", true, true, null);
			    htmlAssembler.appendContent(CF_SETSUBMITCLICKED_FUNC).appendContent(HtmlAssembler.singleQuote(parentId)).appendContent(',').appendContent(HtmlAssembler.singleQuote(inputId)).appendContent(");");
			    htmlAssembler.closeFunction();
			    htmlAssembler.setEventOnLoad(functionName);
			    htmlAssembler.closeScriptTag();
			}
		
			// Body markup is written before head content. An IOException from either write is
			// rethrown as JspException.
			htmlAssembler.writeHtml(out);
			htmlAssembler.writeHead(out);
			} catch (IOException ex) {
				throw new JspException(ex);
			}
			
		} else if (_parentFormTag.format.equals("MXML")
				|| _parentFormTag.format.equals("FLASH")) {
			/* MXML/Flash Code */
			if (_parentFormTag.mxmlObject == null) {
			}
			// Checkboxes cache "true" or "false" depending on checked. Radios cache their value
			// only when checked is checked, yes or true, ignoring case. All other types cache
			// their value.
			if (type.equals("CHECKBOX")) {
				if (props.containsKey("checked"))
					_parentFormTag.addFormCacheItem(name, "true");
				else
					_parentFormTag.addFormCacheItem(name, "false");
			} else if (type.equals("RADIO")) {
				if (props.containsKey("checked")) {
					if (props.get("checked").toString().equalsIgnoreCase(
							"checked")
							|| props.get("checked").toString()
									.equalsIgnoreCase("YES")
							|| props.get("checked").toString()
									.equalsIgnoreCase("TRUE"))
						_parentFormTag.addFormCacheItem(name, value);
				}
			} else {
				_parentFormTag.addFormCacheItem(name, value);
			}
		}

		// The tag's body is never evaluated.
		return Tag.SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		super.doEndTag();

		// Resets run after the superclass's end handling and before onTagEnd; the values match the
		// field initialisers.
		onBlur = null;
		mask = null;
		tooltip = null;
		this.sourcefortooltip = null;
		this.autosuggest = null;
		this.delimiter = null;
		this.autosuggestminlength = -1;
		this.autosuggestbinddelay = -1;
		this.matchContains = false;
		maxresultsdisplayed = 10;
		typeahead = false;
		showautosuggestloadingicon = true;
		this.tagId = null;
		valueset = false;

		onTagEnd();
		return 1;
	}

	public void release() {
		super.release();

	}

	public class InvalidAutoSuggestTypeException extends
			TagValidationException {
	}

	public class InvalidDelimterUsageException extends TagValidationException {
	}

	public String getMask() {
		return mask;
	}

}
