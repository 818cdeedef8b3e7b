/*
 * Renders one form input field nested inside a parent form tag (the constructor passes
 * FormTag.class as the required parent) and records it with that form. Setters trim, check and
 * store attributes; setValue and setType read _parentFormTag.format, so the parent form must be
 * resolved before they run. doStartTag first applies values from the submitted FORM scope when the
 * form preserves data, and snapshots the tag into an InputTagData child of the form. For an HTML
 * form it then writes the <input> markup and its scripts through an HtmlAssembler; for MXML or
 * FLASH it only records the field value in the form cache. doEndTag restores the fields to their
 * declared defaults so the same handler can be used again.
 */
package coldfusion.tagext.html.form;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.tagext.html.ajax.AutosuggestHelper;
import coldfusion.tagext.html.ajax.BindProcessor;
import coldfusion.tagext.html.ajax.DateFieldHelper;
import coldfusion.tagext.html.ajax.HtmlAssembler;
import coldfusion.tagext.html.ajax.TooltipTag;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.tagext.validation.IllegalSwitchValueException;
import coldfusion.tagext.validation.RequiredAttributesException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class InputTag extends FormChildTag {

    /**
     * The user's onblur script, set only from an ONBLUR entry in setAttributecollection;
     * doStartTag may prepend the mask handler to it.
     */
    protected String onBlur;
    /**
     * Stays null unless a non-blank mask was given; it only takes effect for TEXT fields.
     */
    protected String mask;
    protected String tooltip;
    protected String sourcefortooltip;
    protected String autosuggest;
    protected String delimiter;
    /**
     * Both autosuggest settings start at -1, and doEndTag restores -1 after each use.
     */
    protected int autosuggestminlength = -1;
    protected int autosuggestbinddelay = -1;
    protected int maxresultsdisplayed = 10;
    protected boolean typeahead = false;
    protected boolean showautosuggestloadingicon = true;
    /**
     * Element id used by the generated scripts. doStartTag sets it to the "id" attribute when one
     * is present, and otherwise to the field name.
     */
    protected String tagId;
    protected boolean matchContains = false;
    /**
     * True once setValue has run for this use of the tag; a RADIO input without it is rejected,
     * and doEndTag clears it.
     */
    private boolean valueset = false;
    /**
     * Only the opening of the call. doStartTag appends the quoted form id, the quoted input id and
     * the closing ");" for submit buttons placed in a container.
     */
    public static final String CF_SETSUBMITCLICKED_FUNC = "ColdFusion.setSubmitClicked(";
    
    public InputTag() {
    	super(FormTag.class);
    }
    
    @Override
    public void setName(String name) {
        // The name is trimmed before it is stored, so " city " and "city" produce the same field;
        // a null name throws NullPointerException here.
        super.setName(name.trim());
    }
    
    @Override
    public void setLabel(String label) {
        super.setLabel(label.trim());
    }
    
    @Override
    public void setValue(String newValue) {
    	// Values are escaped with HTMLEditFormat only when the format is "html", compared without
    	// case. The preserved value that doStartTag passes back through this setter is escaped the
    	// same way.
    	if(_parentFormTag.format.equalsIgnoreCase("html"))
    		super.setValue(CFPage.HTMLEditFormat(newValue));
    	else
    		super.setValue(newValue);
    	// Set even when the value is empty, because the RADIO check only asks whether a value was
    	// supplied at all.
    	valueset = true;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public void setSourcefortooltip(String tooltipsource) {
        sourcefortooltip = tooltipsource;
    }

    public void setType(String typeValue) {
        // The membership test below uses this.type as stored by super.setType against lists of
        // uppercase names, and ArrayList.indexOf compares with equals, so only a type stored in
        // uppercase matches. The exception still reports the caller's original text.
        super.setType(typeValue.trim());
        
        // Only FLASH and HTML formats restrict the type. FILE is allowed for HTML but not for
        // FLASH; any other format accepts any type.
        if(_parentFormTag.format.trim().equalsIgnoreCase("FLASH")) {
            if(flashFieldTypes.indexOf(this.type) == -1) {
            	throw new IllegalSwitchValueException("CFInput", "Type", typeValue, flashFieldTypes);
            }
        }
        else {
            if(_parentFormTag.format.trim().equalsIgnoreCase("HTML") &&
            		htmlFieldTypes.indexOf(this.type) == -1) {
            	throw new IllegalSwitchValueException("CFInput", "Type", typeValue, htmlFieldTypes);
            }
        }
        
    }
    
    /**
     * Allowed types for HTML forms; setType checks them with a case-sensitive lookup.
     */
    public static final ArrayList htmlFieldTypes = new ArrayList(10);
    public static final ArrayList flashFieldTypes;
    /**
     * Accepted entries of the ValidateAt list, matched after each entry is trimmed and uppercased.
     */
    public static final ArrayList validateAtTypes;
    private static Logger logger;
    static {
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
        
        flashFieldTypes = new ArrayList(10);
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

        validateAtTypes = new ArrayList(3);
        validateAtTypes.add("ONBLUR");
        validateAtTypes.add("ONSUBMIT");
        validateAtTypes.add("ONSERVER");

        logger = CFLogs.SERVER_LOG;
    }

    public void setPattern(String pattern) {
        super.setPattern(pattern.trim());
    }

    public void setMask(String maskPattern) {
        // A blank mask is ignored, so the field keeps its earlier value (null after doEndTag). A
        // non-blank mask is stored untrimmed.
        if (maskPattern.trim().length() > 0) {
            this.mask = maskPattern;
        }
    }

    public void setMaxLength(int length) {
        super.setMaxLength(length);
    }

    public void setMaxresultsdisplayed(int maxresultsdisplayed) {
        this.maxresultsdisplayed = maxresultsdisplayed;
    }

    public void setTypeahead(boolean typeahead) {
        this.typeahead = typeahead;
    }

    public void setRange(String range) {
        super.setRange(range);
    }

    public void setRequired(boolean required) {
        super.setRequired(required);
    }

    public void setMessage(String message) {
        super.setMessage(message);
    }

    public void setOnerror(String onError) {
        super.setOnError(onError);
    }

    public void setOnValidate(String onValidate) {
        super.setOnValidate(onValidate);
    }

    public void setValidate(String validateValue) {
        super.setValidate(validateValue);
        
        // Any validate string containing SUBMITONCE marks the whole form as submit-once;
        // doStartTag later rejects it unless the type is SUBMIT or IMAGE.
        if(validate.indexOf("SUBMITONCE") != -1) {
            _parentFormTag.setSubmitOnce(true);
        }
    }

    public void setValidateat(String validateAt) {
        // The attribute is split as a list, and every entry must name a known point. For example
        // "onBlur, onServer" passes, while "onBlur,later" throws and reports the whole original
        // string.
        java.util.List values = CFPage.ListToArray(validateAt);
    
        for(int i = 0; i < values.size(); i++) {
            if(validateAtTypes.indexOf(values.get(i).toString().trim().toUpperCase()) == -1)
                throw new IllegalSwitchValueException("CFInput", "ValidateAt", validateAt, validateAtTypes);
        }

        super.setValidateat(validateAt);
    }

    public void setPassthrough(String passthrough) {
        super.setPassthrough(passthrough);
    }

    public void setBind(String bindValue) {
        // A blank bind is dropped, so no bind processing happens for it in doStartTag.
        if(bindValue.trim().length() > 0)
            super.setBind(bindValue);
    }

    public void setOnBindError(String onBindError) {
        super.setOnBindError(onBindError);
    }

    public void setBindOnLoad(boolean bindOnLoad) {
        super.setBindOnLoad(bindOnLoad);
    }
    
    public void setBindAttribute(String bindAttribute) {
        super.setBindAttribute(bindAttribute);
    }

    public void setAutosuggest(String autosuggest) {
        this.autosuggest = autosuggest;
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
        return autosuggestminlength;
    }

    public void setAutosuggestminlength(int autosuggestminlength) {
        this.autosuggestminlength = autosuggestminlength;
    }

    public void setShowautosuggestloadingicon(boolean showautosuggestloadingicon) {
        this.showautosuggestloadingicon = showautosuggestloadingicon;
    }
    
    public boolean isShowautosuggestloadingicon() {
        return this.showautosuggestloadingicon;
    }
    
    public int getMaxresultsdisplayed() {
        return this.maxresultsdisplayed;
    }
    
    public boolean isTypeahead() {
        return this.typeahead;
    }

    public void setAttributecollection(Map attributes) {
        // The key must be exactly "ONBLUR". Its value is kept in onBlur so doStartTag can merge it
        // with mask and validation scripts.
        if(attributes.containsKey("ONBLUR")) {
            this.onBlur = attributes.get("ONBLUR").toString();

            // The entry is removed from the caller's map before the map is passed on, except when
            // the format is exactly "FLASH" (compared with case).
            if(!_parentFormTag.format.equals("FLASH"))
                attributes.remove("ONBLUR");
        }
        
        super.setAttributecollection(attributes);
    }

    public String getTagId() {
        return this.tagId;
    }
    
    /**
     * Order matters: preserved FORM values and date parsing are applied before the InputTagData
     * snapshot is taken, so the form's child copy sees the final value and tagId.
     */
    public int doStartTag() throws JspException {
        if(type.equals("CHECKBOX") || type.equals("RADIO")) {
            // RADIO needs an explicit VALUE. A CHECKBOX or RADIO without a label takes its value
            // as the label.
            if(type.equals("RADIO") && !valueset)
                // RADIO button requires a VALUE attr.
                throw new RequiredAttributesException("CFINPUT", "VALUE");
			if(label == null)
				setLabel(value);
        }
        
        if(_parentFormTag.preserveData) {
            // Preserved data comes from the request's FORM scope and is keyed by this field's
            // name.
            Scope scope = (Scope) ((NeoPageContext)pageContext).SymTab_findBuiltinScope("FORM");
            
            if(scope.containsKey(name)) {
                String val = scope.get(name).toString();
                if(type.equals("RADIO")) {
                    // A radio is checked when the submitted value matches its own value without
                    // case, and unchecked otherwise. For example, value "a" with a submitted "A"
                    // is checked.
                    if(value.equalsIgnoreCase(val))
                        props.put("checked", "checked");
                    else
                        props.remove("checked");
                }
                else {
                    if(type.equals("CHECKBOX")) {
                        // A checkbox is checked for any submitted value except "false". For
                        // "false", an existing checked attribute is left as it is.
                        if(val.equals("false") == false)
                            props.put("checked", "checked");
                    }
                    else {
                        // Text-like types take the submitted value, which goes through setValue
                        // and is escaped again for HTML forms. HIDDEN is the only type here
                        // compared without case.
                        if(type.equals("TEXT") ||
                           type.equalsIgnoreCase("HIDDEN") ||
                           type.equals("PASSWORD") ||
                           type.equals("FILE")  ||
						   type.equals("DATEFIELD"))
                            setValue(val);
                    }
                }
            }
            else
                if(type.equals("CHECKBOX") && scope.containsKey("FIELDNAMES")) {
                    // This branch runs only when the name was not submitted but FIELDNAMES shows a
                    // form was posted. An unchecked box sends no name, so checked is removed.
                    if(scope.containsKey(name))
                        props.put("checked", "checked");
                    else
                        props.remove("checked");
                }
        }
    
		// A non-empty DATEFIELD value is replaced with the parseDate result; an empty value is
		// left as it is.
		if(type.equals("DATEFIELD") && value.length() > 0)
			value = parseDate(value);	
		
		if(props.get("id")==null) {
			tagId = name;
		} else {
			tagId = Cast._String(props.get("id"));
		}

        // The snapshot is taken once per use, so later changes to this handler, such as the onBlur
        // prefix added for masks, do not reach it.
        InputTagData tagCopy = new InputTagData(this);
        _parent = findFormParent();

        _parent.addChild(tagCopy);

        // Masked TEXT fields are also listed on the form for its client-side mask support.
        if(this.mask != null && this.type.equals("TEXT")) {
            // remember that this field is masked for client-side validation stuff
            _parentFormTag.childrenWithMask.add(tagCopy);
        }

        // The first field rendered in a form becomes the form's firstChild; later fields leave it
        // unchanged.
        if(_parentFormTag.firstChild == null)
            _parentFormTag.firstChild = tagCopy;

        // SUBMITONCE is allowed only on SUBMIT or IMAGE inputs and throws for any other type.
        if(this.validate.indexOf("SUBMITONCE") != -1) {
            if(!this.type.equals("SUBMIT") && !this.type.equals("IMAGE"))
                throw new IllegalAttributeValueException
                    ("CFINPUT", "Validate", "SubmitOnce validation type is only valid when type='submit'.");
        }

        // AJAX bind expressions are only allowed in HTML forms
        if(this._parentFormTag.format.equals("HTML") == false &&
           this.bind != null &&
           BindProcessor.isAJAXBind(this.bind.trim()))
            throw new IllegalAttributeValueException
                ("CFINPUT", "Validate", "AJAX bind expressions can only be used in HTML forms.");

        // HTML output is built in an HtmlAssembler and written at the end. Some steps swap in the
        // instance from getInstance(pageContext, true), and later steps then use that instance.
        if(_parentFormTag.format.equals("HTML")) {
        	HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(pageContext,false);
            try {
                if(this.autosuggest != null && this.type.equals("TEXT")) {
                    htmlAssembler = HtmlAssembler.getInstance(pageContext,true);
                    AutosuggestHelper.setUpPreAutosuggest(tagId,this,pageContext);
                }
				
				if(this.type.equalsIgnoreCase("DATEFIELD")) {
					htmlAssembler = HtmlAssembler.getInstance(pageContext,true);
					DateFieldHelper.setUpPreDatefield(this,pageContext);
				}
                
                // The name is always written. When no "id" attribute is present, the name is also
                // used as the id, which keeps it equal to tagId.
                htmlAssembler.appendContent("<input ").appendContent("name=\"").appendContent(name).appendContent("\"");

				if(props.containsKey("id") == false)
					htmlAssembler.appendContent(" id=\"").appendContent(name).appendContent("\" ");

                if(type.length() > 0) {
                    // the type is always written in lower case
                    htmlAssembler.appendContent(" type=\"").appendContent(this.type.toLowerCase()).appendContent("\"");
				}
                // An empty value writes no value attribute, and a maxLength of 0 or less writes no
                // maxlength.
                if(value.length() > 0)
                    htmlAssembler.appendContent(" value=\"").appendContent(value).appendContent("\"");
                if(maxLength > 0)
                    htmlAssembler.appendContent(" maxlength=\"").appendContent(String.valueOf(maxLength)).appendContent("\" ");
                
                // The user's class is merged after the autosuggest class and then removed from
                // props, so the loop below does not write a second class attribute. For example,
                // class "wide" becomes class="autosuggestinput wide".
                if(this.autosuggest != null && this.type.equals("TEXT")) {
                    Object cssClass = props.get("class");
                    htmlAssembler.appendContent(" class=\"").appendContent("autosuggestinput");
                    if (cssClass != null) {
                        htmlAssembler.appendContent(" ").appendContent(cssClass.toString());
                        props.remove("class");
                    }
                    htmlAssembler.appendContent("\" ");
                }
				   
                // DATEFIELD merges the user's class in the same way, with the datefield class
                // first.
                if(this.type.equalsIgnoreCase("DATEFIELD")) {
                	Object cssClass = props.get("class");
                	htmlAssembler.appendContent(" class=\"").appendContent("datefieldinput");
                    if (cssClass != null) {
                        htmlAssembler.appendContent(" ").appendContent(cssClass.toString());
                        props.remove("class");
                    }
                    htmlAssembler.appendContent("\" ");
                }
			
                // The remaining attributes are written in lower case and empty values are skipped.
                // For masked TEXT fields, onkeyup and onfocus are held back here because they are
                // written below.
                Iterator keys = props.keySet().iterator();
                while(keys.hasNext()) {
                    String thisKey = String.valueOf(keys.next()).toLowerCase();
                    String thisValue = String.valueOf(props.get(thisKey));

                    if(thisValue.length() > 0 && !(mask != null && this.type.equals("TEXT") && (thisKey.equals("onkeyup") || thisKey.equals("onfocus"))))
                        htmlAssembler.appendContent(" ").appendContent(thisKey.toLowerCase()).appendContent("=\"")
                        .appendContent(thisValue).appendContent("\" ");
                }

                // The mask handlers are prepended to the user's onkeyup and onfocus, which the loop
                // above leaves out.
                if(mask != null && this.type.equals("TEXT")) {
                    // mask_onKillFocus runs before the user's onblur code. The result is stored
                    // back into onBlur, so the onblur selection below writes the combined script.
                    if(onBlur != null && onBlur.length() > 0)
                        onBlur = "mask_onKillFocus();" + onBlur;
                    else
                        onBlur = "mask_onKillFocus();";

                    // setup onkeyup
                    if(props.containsKey("onkeyup"))
                        htmlAssembler.appendContent(" onkeyup=\"mask_onValueChanged();").appendContent(props.get("onkeyup") + "\"");
                    else
                        htmlAssembler.appendContent(" onkeyup=\"mask_onValueChanged();\"");

                    // setup onfocus
                    if(props.containsKey("onfocus"))
                        htmlAssembler.appendContent(" onfocus=\"mask_onSetFocus(this, '").appendContent(mask).appendContent("');").appendContent(props.get("onfocus") + "\"");
                    else
                        htmlAssembler.appendContent(" onfocus=\"mask_onSetFocus(this, '").appendContent(mask).appendContent("');\"");
                }
                // Only these four types get generated validation on blur, and only when validation
                // is requested on blur. The user's script comes first and the generated check
                // follows it. The cases are tried in order: pattern with a range, pattern only,
                // range only, then validation with neither.
                if(this.type.equals("TEXT") || this.type.equals("FILE") ||
                   this.type.equals("PASSWORD") || this.type.equals("HIDDEN")) {
                    String usersOnBlur;
                    // With no user script, the generated validation is written on its own.
                    if(onBlur != null && onBlur.length() > 0)
                        usersOnBlur = onBlur;
                    else
                        usersOnBlur = "";

                    // range checks plus regular expression validation
                    if(this.validate != null && this.validateAt_onBlur &&
                       this.pattern != null && (this.min != null || this.max != null))
                        htmlAssembler.appendContent(" onblur=\"").appendContent(usersOnBlur).appendContent(
                            JavascriptHelper.getOnBlur
                            (this, this.validate, this.message, this.pattern,
                             String.valueOf(this.min), String.valueOf(this.max), String.valueOf(maxLength),this.required))
                            .appendContent("\"");
                    // regular expression validation
                    else if(this.validate != null && this.validateAt_onBlur && this.pattern != null)
                        htmlAssembler.appendContent(" onblur=\"").appendContent(usersOnBlur).appendContent(
                            JavascriptHelper.getOnBlur
                            (this, this.validate, this.message, this.pattern,
                             null, null, String.valueOf(maxLength), this.required)).appendContent("\"");                      
                    // range checks
                    else if(this.validate != null && this.validateAt_onBlur && (this.min != null || this.max != null)) {
                        // A missing bound is passed as the text "null", matching what
                        // String.valueOf gives for a null bound in the first case.
                        String thisMin, thisMax;
                        if(this.min == null)
                            thisMin = "null";
                        else
                            thisMin = this.min.toString();

                        if(this.max == null)
                            thisMax = "null";
                        else
                            thisMax = this.max.toString();

                        htmlAssembler.appendContent(" onblur=\"").appendContent(usersOnBlur).appendContent(
                            JavascriptHelper.getOnBlur
                            (this, this.validate, this.message, null,
                             thisMin, thisMax, String.valueOf(maxLength), this.required)).appendContent("\"");
                    }
                    // if a validate is specified, the validation runs after the user's onBlur code
                    else if(this.validate != null && this.validateAt_onBlur)
                        htmlAssembler.appendContent(" onblur=\"").appendContent(usersOnBlur).appendContent(
                            JavascriptHelper.getOnBlur(this, this.validate, this.message, null,
                             null, null, String.valueOf(maxLength), this.required)).appendContent("\"");
                    // else just use the users onBlur function
                    else if(usersOnBlur != null && usersOnBlur.length() > 0)
                        htmlAssembler.appendContent(" onblur=\"").appendContent(usersOnBlur).appendContent("\"");
                }
                else if(onBlur != null) {
                    // Other types get the user's onblur exactly as written, with no generated
                    // validation.
                    htmlAssembler.appendContent(" onblur=\"").appendContent(onBlur).appendContent("\"");
                }

                if(this.passthrough != null) {
                    // The passthrough text is appended raw after the other attributes, with only a
                    // separating space.
                    htmlAssembler.appendContent(" ").appendContent(this.passthrough);
                }
                
                htmlAssembler.appendContent(" />");      
			    
        		  // Required fields register tagId in ColdFusion.required when that object exists.
        		  // The head content is written at once here and again at the end.
        		  if(required) {
        			  htmlAssembler.openScriptTag();
        			  htmlAssembler.appendContent("if (window.ColdFusion) ColdFusion.required['"+tagId+"']=true;");        			  
        			  htmlAssembler.closeScriptTag();
        			  htmlAssembler.writeHead(out);
        		  }
									   			  
                // Tooltip setup switches to the instance from getInstance(pageContext, true), so
                // the bind, submit and final writes below use that instance.
                if(this.tooltip != null || this.sourcefortooltip != null) {
                	htmlAssembler = HtmlAssembler.getInstance(pageContext,true);
                	JspWriter out=pageContext.getOut();
					TooltipTag.setUpTooltip(htmlAssembler, tagId, tooltip, sourcefortooltip, out,-1,-1,-1,true);
				}

                if(bind != null) {
                    // The bind is scoped to the form's id attribute, and falls back to the form's
                    // name when no id is set.
                    String parentId = _parentFormTag.getIdAttribute();
                    if(parentId == null) parentId = _parentFormTag.name;
                    
                    BindProcessor bp = new BindProcessor();
                    bp.setErrorHandler(this.onBindError);
                    bp.processBind(tagId, bindAttribute, parentId, bind, bindOnLoad, htmlAssembler, -1,pageContext);
                }

                // Autosuggest is finished only after the input and its bind have been emitted,
                // matching the setup done before the <input> was written.
                if(this.autosuggest != null && this.type.equals("TEXT")) {
                    htmlAssembler = HtmlAssembler.getInstance(pageContext,true);
                    AutosuggestHelper.setUpPostAutosuggest(tagId,this,pageContext);
                }
				
				if(this.type.equalsIgnoreCase("DATEFIELD"))
					DateFieldHelper.setUpPostDateField(this,pageContext, this._parentFormTag.getIdAttribute());

                String containerId = htmlAssembler.getContainerId(); 
                // A SUBMIT inside a container gets an onload function that calls
                // ColdFusion.setSubmitClicked with the form id (or name) and the input id (or
                // name). For example, form "f1" and input "go" give
                // ColdFusion.setSubmitClicked('f1','go').
                if(this.type.equalsIgnoreCase("SUBMIT") && containerId!=null &&!containerId.equals("")) {						            
                    String parentId = _parentFormTag.getIdAttribute();
                    if(parentId==null) {
                        parentId = _parentFormTag.name;
                    }
    				String inputId=(String)props.get("id");
    				if(inputId==null) {
    					inputId = name;
    				}
				
    				htmlAssembler.openScriptTag();
    				htmlAssembler.appendContent("var ");
				    String functionName = htmlAssembler.openFunction("SUBMIT", "init",true,true,null);
                    htmlAssembler.appendContent(InputTag.CF_SETSUBMITCLICKED_FUNC)
							.appendContent(HtmlAssembler.singleQuote(parentId)).appendContent(',')
							.appendContent(HtmlAssembler.singleQuote(inputId)).appendContent(");");
					htmlAssembler.closeFunction();
					htmlAssembler.setEventOnLoad(functionName);
					htmlAssembler.closeScriptTag();
					
                }

				// The body markup is written before the head content of the current assembler
				// instance.
				htmlAssembler.writeHtml(out);
                htmlAssembler.writeHead(out);
            }
            catch(java.io.IOException ex) {
                // Write failures are rethrown as JspException with the IOException as the cause.
                throw new JspException(ex);
            }

        }
        else if(_parentFormTag.format.equals("MXML") || _parentFormTag.format.equals("FLASH")) {
            if(_parentFormTag.mxmlObject == null) {}

            // A checkbox records "true" when it has a checked attribute and "false" otherwise,
            // whatever that attribute's value is.
            if(this.type.equals("CHECKBOX")) {
                if(this.props.containsKey("checked"))
                    _parentFormTag.addFormCacheItem(this.name, "true");
                else
                    _parentFormTag.addFormCacheItem(this.name, "false");
            }
            else if(this.type.equals("RADIO")) {
                // only a checked radio button contributes its value
                if(this.props.containsKey("checked")) {
                    // A radio contributes its value only when checked is "checked", "yes" or
                    // "true", in any case. An unchecked radio records nothing.
                    if(this.props.get("checked").toString().equalsIgnoreCase("checked") ||
                       this.props.get("checked").toString().equalsIgnoreCase("YES")     ||
                       this.props.get("checked").toString().equalsIgnoreCase("TRUE")    )
                        _parentFormTag.addFormCacheItem(this.name, this.value);
                }
            }
            else {
				_parentFormTag.addFormCacheItem(this.name, value);
            }
        }

        // The tag's body is never evaluated.
        return SKIP_BODY;
    }

    /**
     * Every field this class adds is restored to its declared default, so attributes from one use
     * cannot leak into the next. The method returns 1 whatever super.doEndTag returns.
     */
    public int doEndTag() throws JspException {
        super.doEndTag();

        onBlur = null;
        mask = null; 
        tooltip = null; 
        sourcefortooltip = null; 
        autosuggest = null; 
        delimiter = null; 
        autosuggestminlength = -1; 
        autosuggestbinddelay = -1; 
        matchContains = false; 
        maxresultsdisplayed = 10; 
        typeahead = false; 
        showautosuggestloadingicon = true; 
        tagId = null;
        valueset = false;

        return 1;
    }

    public class InvalidDelimterUsageException extends TagValidationException {
    }

    public class InvalidAutoSuggestTypeException extends TagValidationException {
    }

    public void release() {
        super.release();
    }

    public String getMask() {
        return mask;
    }
    
}
