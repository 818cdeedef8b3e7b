/*
 * Generates client-side JavaScript for an HTML form from its tag tree. The FormTag constructor
 * writes one `<script>` block into the `jsString` buffer, and `getJSString` returns it. That block
 * holds a `_CF_check<formname>(_CF_this)` function that runs every field's submit-time checks,
 * collects errors and returns false to cancel the submit. It is preceded by `cfform.js` and
 * `masks.js` includes only while the shared context's `includeJavascriptLib` flag is still set.
 * `generateJSMasks` and `getOnBlur` build separate strings for input masks and per-field onblur
 * handlers. Both validation paths map a type name to a check through its index in
 * `validationTypes`.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.Array;

import java.util.ArrayList;
import java.util.Vector;

/**
 *  This is a helper class to generate the JavaScript form validation code,
 *  add mask functionality and generating messages.
 */

public class JavascriptHelper  {

    /**
     * Filled only by the FormTag constructor; after the no-arg constructor `getJSString` returns
     * an empty string.
     */
    private StringBuffer jsString = new StringBuffer();
    
    /**
     * Each constant must equal the index of its name in `validationTypes`, because the switches
     * compare `indexOf` results against these values.
     */
    private static final int BOOLEAN = 0;
    private static final int CREDITCARD = 1;
    private static final int DATE = 2;
    private static final int EMAIL = 3;
    private static final int EURODATE = 4;
    private static final int FLOAT =5;
    private static final int GUID = 6;
    private static final int INTEGER = 7;
    private static final int NOBLANKS = 8;
    private static final int NUMERIC =9;        
    private static final int RANGE =10;
    private static final int REGEX = 11;
    private static final int REQUIRED = 12;
    private static final int SOCIAL_SECURITY_NUMBER = 13;
    private static final int SSN = 14;
    private static final int TELEPHONE = 15;
    private static final int TIME = 16;
    private static final int URL = 17;
    private static final int UUID = 18;
    private static final int ZIPCODE = 19;
    private static final int REGULAR_EXPRESSION = 20;
    private static final int MAXLENGTH = 21;
    private static final int USDATE = 22;
    private static final int SUBMITONCE = 23;

    /**
     * `add(index, element)` is called in ascending order 0..23, so each name lands at its
     * constant's index; an index past the current size would throw IndexOutOfBoundsException.
     */
    public static final ArrayList validationTypes = new ArrayList(24);
    static{
        validationTypes.add(BOOLEAN,"BOOLEAN");
        validationTypes.add(CREDITCARD, "CREDITCARD");
        validationTypes.add(DATE,"DATE");
        validationTypes.add(EMAIL,"EMAIL");
        validationTypes.add(EURODATE, "EURODATE");
        validationTypes.add(FLOAT,"FLOAT");
        validationTypes.add(GUID, "GUID");
        validationTypes.add(INTEGER, "INTEGER");
        validationTypes.add(NOBLANKS,"NOBLANKS");
        validationTypes.add(NUMERIC,"NUMERIC");
        validationTypes.add(RANGE,"RANGE");
        validationTypes.add(REGEX,"REGEX");
        validationTypes.add(REQUIRED, "REQUIRED");
        validationTypes.add(SOCIAL_SECURITY_NUMBER,"SOCIAL_SECURITY_NUMBER");
        validationTypes.add(SSN,"SSN");
        validationTypes.add(TELEPHONE,"TELEPHONE");
        validationTypes.add(TIME,"TIME");
        validationTypes.add(URL,"URL");
        validationTypes.add(UUID,"UUID");
        validationTypes.add(ZIPCODE,"ZIPCODE");
        validationTypes.add(REGULAR_EXPRESSION,"REGULAR_EXPRESSION");
        validationTypes.add(MAXLENGTH,"MAXLENGTH");
        validationTypes.add(USDATE, "USDATE");
        validationTypes.add(SUBMITONCE, "SUBMITONCE");
	   
	}

	//================================================================
	//======================== Constructor ===========================
	//================================================================
	public JavascriptHelper(){
	}
	
	//================================================================
	//====================== Parameterized 
	//================================================================
	public JavascriptHelper(FormTag thisForm){
		// `includeJSFiles` clears this flag on the shared context, so later forms built with the
		// same context skip the library includes.
		if (thisForm.fsncntx.includeJavascriptLib){
			includeJSFiles(thisForm);
		}
        jsString.append("<script type=\"text/javascript\">\n");
        jsString.append("<!--\n");

        // Initialize submit array
        if(thisForm.submitOnce){
            // The status entry for this form starts as null, so the first submit passes the
            // "submitting" test written below.
            jsString.append("    _CF_submit_status[\"" + thisForm.name + "\"]=null;\n");
        }

        // Begin JS function to validate
        jsString.append("    function  _CF_check" + thisForm.name + "(_CF_this)\n");
        jsString.append("    {\n");
        // If submitOnce,
        if(thisForm.submitOnce){
            // Return false if form has been submitted already
            jsString.append("        //return false if form submit button has already been pressed once\n");
            // A second submit while the status is still "submitting" is cancelled before any
            // validation runs.
            jsString.append("        if( _CF_submit_status[_CF_this.name] == \"submitting\" ) return false;\n");
        }
        
        // Set status to submitting
        jsString.append("        //reset on submit\n");
        if(thisForm.submitOnce){
            // The status is set before the checks run and is set back to null below only when an
            // error exists, so the user can resubmit after correcting input.
            jsString.append("        _CF_submit_status[_CF_this.name] = \"submitting\";\n");
        }
        // Initialize Error Messages
        jsString.append("        _CF_error_exists = false;\n");
        // These error globals are reset on every call, so errors from an earlier attempt do not
        // carry into this one.
        jsString.append("        _CF_error_messages = new Array();\n");
        jsString.append("        _CF_error_fields = new Object();\n");
        jsString.append("        _CF_FirstErrorField = null;\n\n");
        
        // Query form children for fields requiring client side validation and write it
		generateJSValidation(jsString, thisForm);
		jsString.append("\n");
		
        // write code to display error messages
        jsString.append("        //display error messages and return success\n");
        jsString.append("        if( _CF_error_exists )\n");
        jsString.append("        {\n");
        jsString.append("            if( _CF_error_messages.length > 0 )\n");
        jsString.append("            {\n");
        jsString.append("                // show alert() message\n");
        jsString.append("                _CF_onErrorAlert(_CF_error_messages);\n");
        jsString.append("                // set focus to first form error, if the field supports js focus().\n");
        // Focus is moved only when the first failing field's type is "text".
        jsString.append("                if( _CF_this[_CF_FirstErrorField].type == \"text\" )\n");
        jsString.append("                { _CF_this[_CF_FirstErrorField].focus(); }\n\n");

        jsString.append("            }\n");

        // set status back to null
        if(thisForm.submitOnce){
            jsString.append("            _CF_submit_status[_CF_this.name] = null;\n");
        }

        // return false to stop submit        
        jsString.append("            return false;\n");
        jsString.append("        }else {\n");
        jsString.append("            return true;\n");
        jsString.append("        }\n");
        jsString.append("    }\n");
        jsString.append("//-->\n");
        jsString.append("</script>\n");
	}
	
	//================================================================
	//========================== Misc. Methods =======================
	//================================================================
	protected void includeJSFiles(FormTag thisForm){
		// `scriptSrc` is normalized on the FormTag itself, so a value such as "/js" becomes "/js/"
		// and yields "/js/cfform.js" and "/js/masks.js".
		if (!thisForm.scriptSrc.endsWith("/")) { 
			thisForm.scriptSrc = thisForm.scriptSrc + "/";
		}
		jsString.append("<script type=\"text/javascript\" src=\"" + thisForm.scriptSrc + "cfform.js\"></script>\n");
		jsString.append("<script type=\"text/javascript\" src=\"" + thisForm.scriptSrc + "masks.js\"></script>\n");
		
        // Clearing the shared flag means only the first helper built with this context emits the
        // library script tags.
        thisForm.fsncntx.includeJavascriptLib = false;

    }
    
	//================================================================
	//=========================== getJSString() ======================
	//================================================================
	
	public String getJSString(){
		return jsString.toString();
	}

	//================================================================
	//========================== generateJSMasks() ===================
	//================================================================
	
	protected String generateJSMasks(Object thisForm){
		// Wraps the collected statements in a script block only when the walk produced any, so a
		// form without masks yields an empty string rather than an empty `<script>`.
		StringBuffer fullString = new StringBuffer();
		// This local buffer shadows the field, so mask code is returned to the caller and never
		// appears in `getJSString`.
		StringBuffer jsString = new StringBuffer();
		generateJSMasks(jsString, thisForm);
		if (jsString.length() > 0) {
	        fullString.append("<script type=\"text/javascript\">\n");
	        fullString.append("<!--\n");
			fullString.append(jsString.toString());
	        fullString.append("//-->\n");
	        fullString.append("</script>\n\n");
        }
		return fullString.toString();
	}
	
    private void generateJSMasks(StringBuffer jsString, Object thisForm){
        // FormTag is tested first and then walked through its FormParent children, exactly as the
        // FormParent branch below does.
        if(thisForm instanceof FormTag){
            for(int i=0; i < ((FormParent)thisForm).getChildren().size(); i++){
                generateJSMasks(jsString,((FormParent)thisForm).getChildren().get(i));
            }
		}
		else if (thisForm instanceof FormField){
			// Only InputTagData fields with a non-null mask produce output; other fields add
			// nothing, and their children are not visited.
			if (thisForm instanceof InputTagData && ((InputTagData)thisForm).mask != null){
        		// E.g. field "phone" with mask "999-9999" in form "f" yields `phoneMask = new
        		// Mask('999-9999');` and `phoneMask.attach(document.all['f']['phone']);`. The
        		// variable name comes from the field name.
        		jsString.append(((InputTagData)thisForm).name + "Mask = new Mask('" + ((InputTagData)thisForm).mask + "');\n");
        		jsString.append(((InputTagData)thisForm).name + "Mask.attach(document.all['" + ((InputTagData)thisForm)._parentFormTag.name + "']['" + ((InputTagData)thisForm).name + "']);\n");
			}
		}
		else if (thisForm instanceof FormParent){
            for(int i=0; i < ((FormParent)thisForm).getChildren().size(); i++){
                generateJSMasks(jsString,((FormParent)thisForm).getChildren().get(i));
            }
		}
		
    }
    
	//================================================================
    //=========================== generateJSValidation() =============
    //================================================================
    private void generateJSValidation(StringBuffer jsString, Object thisForm){
		// Top-level checks use 8 spaces; checks nested inside a required wrapper use 12.
		String pad = "        ";

		// FormField is tested before FormParent, so an object that is both is handled as a field
		// and its children are not walked.
		if (thisForm instanceof FormField){
			FormField item = (FormField) thisForm;
			Vector validateTypes = item.getValidate();
			
			//===========================================================
			//===================== Required && No Blanks Check =========
			//===========================================================
			if (item instanceof FormField && item.getValidateAt_onSubmit() && item.getRequired() && ((validateTypes != null && validateTypes.size() > 0) || item.getOnValidate() != null) && ((validateTypes.indexOf("NOBLANKS") != -1 && validateTypes.size() > 1) || validateTypes.indexOf("NOBLANKS") == -1)){
				jsString.append(pad + "//form element " + item.getName() + " required check" + "\n");
				if (validateTypes != null && validateTypes.indexOf("NOBLANKS")  != -1){
					// The third argument is true when NOBLANKS is listed. The field type is
					// upper-cased here but not in the standalone required check further down.
					jsString.append(pad + "if( _CF_hasValue(_CF_this['" + item.getName() + "'], \"" + item.getType().toUpperCase() + "\", true ) )\n");
				}
				else{
					jsString.append(pad + "if( _CF_hasValue(_CF_this['" + item.getName() + "'], \"" + item.getType().toUpperCase() + "\", false ) )\n");
				}
				jsString.append(pad + "{\n");
				// Nested checks are indented one level deeper; the pad is reset to 8 spaces before
				// the wrapper is closed.
				pad = "            ";
			}
			
			//===========================================================
			//===================== Validation Type Checks ==============
			//===========================================================
			for (int i=0; i<validateTypes.size(); i++){
				// Emitted into each check call as a JavaScript literal `true` or `false`.
				boolean required = item.getRequired();
				String thisType = (String)validateTypes.get(i);
				// Names match case-insensitively against the upper-case list. Unknown names are
				// skipped, and SUBMITONCE, NOBLANKS and REQUIRED are skipped because the submit
				// status and required checks handle them.
				if(item.getValidateAt_onSubmit() && thisType != null && validationTypes.indexOf(thisType.toUpperCase()) != -1 && !thisType.toUpperCase().equals("SUBMITONCE") && !thisType.toUpperCase().equals("NOBLANKS") && !thisType.toUpperCase().equals("REQUIRED")){
					jsString.append(pad + "//form element " + item.getName() + " '" + thisType.toUpperCase() + "' validation checks" + "\n");
					// Every index that can pass the filter above has a case, so each checked type
					// writes exactly one `if` line before the shared error block.
					switch(validationTypes.indexOf(thisType.toUpperCase())){
						case BOOLEAN:
							jsString.append(pad + "if (!_CF_checkBoolean(_CF_this['" + item.getName() + "'].value, " + required + "))\n");
							break;
													
						case CREDITCARD:
							jsString.append(pad + "if (!_CF_checkcreditcard(_CF_this['" + item.getName() + "'].value, " + required + "))\n");
							break;
						
						case DATE: case USDATE:
							jsString.append(pad + "if (!_CF_checkdate(_CF_this['" + item.getName() + "'].value, " + required + "))\n");
							break;
						
						case EMAIL:
							jsString.append(pad + "if (!_CF_checkEmail(_CF_this['" + item.getName() + "'].value, " + required + "))\n");
							break;
						
						case EURODATE:
							jsString.append(pad + "if (!_CF_checkeurodate(_CF_this['" + item.getName() + "'].value, " + required + "))\n");
							break;
												
						case FLOAT:
							// FLOAT and NUMERIC both emit `_CF_checknumber`.
							jsString.append(pad + "if (!_CF_checknumber(_CF_this['" + item.getName() + "'].value, " + required + "))\n");
							break;
						
						case GUID:
							jsString.append(pad + "if (!_CF_checkGUID(_CF_this['" + item.getName() + "'].value, " + required + "))\n");
							break;
						
						case INTEGER:
							jsString.append(pad + "if (!_CF_checkinteger(_CF_this['" + item.getName() + "'].value, " + required + "))\n");
							break;						

						case NUMERIC:
							jsString.append(pad + "if (!_CF_checknumber(_CF_this['" + item.getName() + "'].value, " + required + "))\n");
							break;

						case RANGE:
							// A missing bound becomes the JavaScript literal `null`; otherwise its
							// `toString` is inlined unquoted, e.g. min 1 and max 10 give
							// `_CF_checkrange(..., 1,10, true)`.
							String min = item.getMin() == null ? "null" : String.valueOf(item.getMin().toString());
							String max = item.getMax() == null ? "null" : String.valueOf(item.getMax().toString());
							jsString.append(pad + "if  (!_CF_checkrange(_CF_this['" + item.getName() + "'].value, " + min + "," +max + ", " + required + "))\n");
							break;
						
						case REGEX:						
							// The pattern is placed verbatim between slashes as a JavaScript regex
							// literal, e.g. `^\d+$` becomes `/^\d+$/`.
							jsString.append(pad + "if (!_CF_checkregex(_CF_this['" + item.getName() + "'].value, /" + item.getPattern() + "/, " + required + "))\n");
							break;		

						case SOCIAL_SECURITY_NUMBER: case SSN:
							jsString.append(pad + "if (!_CF_checkssn(_CF_this['" + item.getName() + "'].value, " + required + "))\n");
							break;

						case TELEPHONE:
							jsString.append(pad + "if (!_CF_checkphone(_CF_this['" + item.getName() + "'].value, " + required + "))\n");
							break;
						
						case TIME:
							jsString.append(pad + "if (!_CF_checktime(_CF_this['" + item.getName() + "'].value, " + required + "))\n");
							break;
						
						case URL:
							jsString.append(pad + "if (!_CF_checkURL(_CF_this['" + item.getName() + "'].value, " + required + "))\n");
							break;
						
						case UUID:
							jsString.append(pad + "if (!_CF_checkUUID(_CF_this['" + item.getName() + "'].value, " + required + "))\n");
							break;

						case ZIPCODE:
							jsString.append(pad + "if (!_CF_checkzip(_CF_this['" + item.getName() + "'].value, " + required + "))\n");
							break;
						
						case REGULAR_EXPRESSION: 
							jsString.append(pad + "if (!_CF_checkregex(_CF_this['" + item.getName() + "'].value, /" + item.getPattern() + "/, " + required + "))\n");
							break;

						case MAXLENGTH:
							// Unlike the other cases there is no negation: the error fires when
							// the value's length exceeds `getMaxLength()`.
							jsString.append(pad + "if( _CF_this['" + item.getName() + "'].value.length > " + item.getMaxLength() + " )\n");
							break;						

						}
						

					// Shared by every type check: calls the function named by `getOnError()` with
					// the form, field name, value and message, then flags that an error exists.
					jsString.append(pad + "{\n");
					jsString.append(pad + "    " + item.getOnError() + "(_CF_this, \"" + item.getName() + "\", _CF_this['" + item.getName() + "'].value, \"" + item.getMessage()+"\");\n");
					jsString.append(pad + "    _CF_error_exists = true;\n");					
					jsString.append(pad + "}\n\n");
					
				}
			}
			
			
			//===========================================================
			//===================== onValidate() method Check ===========
			//===========================================================
			if (item.getOnValidate() != null){
				//run method
				jsString.append(pad + "//form element " + item.getName() + "  custom validation check" + "\n");
				// The custom function gets the form, the field and its value; a falsy result
				// reports the error. It runs in addition to the type checks, inside the wrapper
				// when one was opened.
				jsString.append(pad + "if (!" + item.getOnValidate() + "(_CF_this, _CF_this['" + item.getName() + "'], _CF_this['" + item.getName() + "'].value))\n");
				jsString.append(pad + "{\n");
				jsString.append(pad + "    " + item.getOnError() + "(_CF_this, \"" + item.getName() + "\", _CF_this['" + item.getName() + "'].value, \"" + item.getMessage()+"\");\n");
				jsString.append(pad + "    _CF_error_exists = true;\n");					
				jsString.append(pad + "}\n\n");
				
			}
			
			
			//===========================================================
			//===================== Required && No Blanks Check =========
			//===========================================================
			pad = "        ";
			// The same condition as the opening wrapper, so this closes it; the else branch
			// reports a missing value when `_CF_hasValue` returned false.
			if (item instanceof FormField && item.getValidateAt_onSubmit() && item.getRequired() && ((validateTypes != null && validateTypes.size() > 0) || item.getOnValidate() != null) && ((validateTypes.indexOf("NOBLANKS") != -1 && validateTypes.size() > 1) || validateTypes.indexOf("NOBLANKS") == -1)){
				jsString.append(pad + "}else {\n");
				jsString.append(pad + "    " + item.getOnError() + "(_CF_this, \"" + item.getName() + "\", _CF_this['" + item.getName() + "'].value, \"" + item.getMessage()+ "\");\n");
				jsString.append(pad + "    _CF_error_exists = true;\n");
				jsString.append(pad + "}\n\n");
			}
			else if (item instanceof FormField && item.getValidateAt_onSubmit() && item.getRequired() ){
				jsString.append(pad + "//form element " + item.getName() + " required check" + "\n");
				if (validateTypes != null && validateTypes.indexOf("NOBLANKS") != -1){
					jsString.append(pad + "if( !_CF_hasValue(_CF_this['" + item.getName() + "'], \"" + item.getType() + "\", true ) )\n");
				}
				else{
					jsString.append(pad + "if( !_CF_hasValue(_CF_this['" + item.getName() + "'], \"" + item.getType() + "\", false ) )\n");
				}
				jsString.append(pad + "{\n");
				jsString.append(pad + "    " + item.getOnError() + "(_CF_this, \"" + item.getName() + "\", _CF_this['" + item.getName() + "'].value, \"" + item.getMessage()+ "\");\n");
				jsString.append(pad + "    _CF_error_exists = true;\n");
				jsString.append(pad + "}\n\n");
			}

	
		}
		else if (thisForm instanceof FormParent){
            // Children are visited in list order, so the generated checks follow the order of the
            // fields in the form.
            for(int i=0; i < ((FormParent)thisForm).getChildren().size(); i++){
                generateJSValidation(jsString,((FormParent)thisForm).getChildren().get(i));
            }
		}
	}
    
	//================================================================
    //========================= static getOnBlur() ===================
    //================================================================
	protected static String getOnBlur(FormChildTag obj, Array types, String message, String pattern, String min, String max, boolean required){
		// Builds one statement of the form `if( conditions ){ _CF_onErrorAlert(...) }` that uses
		// `this` as the field, or returns an empty string when the field is not required and no
		// types remain.
		StringBuffer sb = new StringBuffer();
		// Read before the removals below, so the NOBLANKS setting still reaches the `_CF_hasValue`
		// call.
		boolean noBlanks = types.indexOf("NOBLANKS") != -1;
		types.remove("NOBLANKS");
		types.remove("SUBMITONCE");
		if (types.size() > 0 || obj.required){
			sb.append("if( ");
			if (obj.required){
				// The required test is joined to the type tests with `&&`, while the type tests
				// are joined with ` || `. E.g. a required "text" field with [EMAIL, ZIPCODE] gives
				// `!_CF_hasValue(this, 'TEXT', false) && !_CF_checkEmail(this.value, true) ||
				// !_CF_checkzip(this.value, true)`.
				sb.append("!_CF_hasValue(this, '" + obj.getType().toUpperCase() + "', " + (noBlanks ?  "true" : "false") + ")");
				if(types.size() > 0){
					sb.append(" && ");
				}
			}
			
			for (int i=0; i<types.size(); i++){
				// Set to false when a case writes nothing, so no separator is added after it.
				boolean success = true;
				// A name not in `validationTypes` gives -1 and matches no case; nothing is
				// written, but a separator may still follow.
				switch(validationTypes.indexOf(((String)types.get(i)).toUpperCase())){
					case BOOLEAN:
						sb.append("!_CF_checkBoolean(this.value, " + required  + ")");
						break;
													
					case CREDITCARD:
						sb.append("!_CF_checkcreditcard(this.value, " + required + ")");
						break;
					
					case DATE: case USDATE:
						sb.append("!_CF_checkdate(this.value, " + required + ")");
						break;
					
					case EMAIL:
						sb.append("!_CF_checkEmail(this.value, " + required  + ")");
						break;
					
					case EURODATE:
						sb.append("!_CF_checkeurodate(this.value, " + required + ")");
						break;
											
					case FLOAT:
						sb.append("!_CF_checknumber(this.value, " + required  + ")");
						break;
					
					case GUID:
						sb.append("!_CF_checkGUID(this.value, " + required + ")");
						break;
					
					case INTEGER:
						sb.append("!_CF_checkinteger(this.value, " + required + ")");
						break;						

					case NUMERIC:
						sb.append("!_CF_checknumber(this.value, " + required + ")");
						break;

					case RANGE:
						// Written only when at least one bound is given; a missing bound is
						// concatenated as the JavaScript `null`.
						if ( (min != null) || (max != null) ) {
							sb.append("!_CF_checkrange(this.value," + (min) + "," + (max) + ", " + required + ")");
						} else {
							success = false;
						}
						break;
										
					case REGEX: case REGULAR_EXPRESSION:
						// The regex check is dropped when there is no pattern.
						if ( pattern != null ){ //make sure we have a pattern to check
							sb.append("!_CF_checkregex(this.value,/" + pattern + "/, " + required + ")");
						} else {
							success = false;
						}
						break;		

					case SOCIAL_SECURITY_NUMBER: case SSN:
						sb.append("!_CF_checkssn(this.value, " + required +  ")");
						break;

					case TELEPHONE:
						sb.append("!_CF_checkphone(this.value, " + required + ")");
						break;
					
					case TIME:
						sb.append("!_CF_checktime(this.value, " + required + ")");
						break;
					
					case URL:
						sb.append("!_CF_checkURL(this.value, " + required + ")");
						break;
					
					case UUID:
						sb.append("!_CF_checkUUID(this.value, " + required + ")");
						break;

					case ZIPCODE:
						sb.append("!_CF_checkzip(this.value, " + required + ")");
						break;
						
					case MAXLENGTH:
						// MAXLENGTH reuses the `max` argument as the length limit.
						sb.append("( this.value.length > " + max + ")");
						break;

				}
				// A separator follows every check except the last; if the last check is skipped,
				// the previous separator remains and is removed below.
				if (success && i<types.size()-1){
					sb.append(" || ");
				}
			}
			// Strips one trailing " || " (4 characters) so the condition does not end with a
			// dangling operator.
			if (sb.toString().endsWith(" || ")){
				sb.setLength(sb.length() - 4);
			}
	        
	        // The message is placed inside single quotes as the only element of the alert array.
	        sb.append(" ){ _CF_onErrorAlert(new Array('"+message+"')); }");
		}
		
		return sb.toString();
		
	}
}
