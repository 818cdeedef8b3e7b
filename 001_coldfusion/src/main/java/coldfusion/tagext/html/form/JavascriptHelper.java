/*
 * Generates client-side JavaScript for form tags: a submit-time check function for each form, a
 * single-field on-blur check, input-mask setup, and a wrapper that writes markup through a script
 * call. The constructor may first emit script imports into the page head. It then walks the form
 * tree with generateJSValidation, appending checks to jsString, which getJSString returns.
 * Validation type names reach the switch cases through validationTypes, where each name's list
 * index equals its int constant. The emitted code calls browser functions such as _CF_hasValue,
 * _CF_onErrorAlert and the _CF_check* validators, and uses the globals _CF_error_exists and
 * _CF_submit_status.
 */
package coldfusion.tagext.html.form;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.Array;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.html.ajax.AjaxImportTag;
import coldfusion.tagext.html.ajax.HtmlAssembler;
import coldfusion.tagext.validation.CFNumberValidator;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class JavascriptHelper {
	
	/**
	 * Holds the whole script block built by the FormTag constructor; with the no-argument
	 * constructor it stays empty, so getJSString returns "".
	 */
	private StringBuffer 		jsString 						= new StringBuffer();
	
	
	// form validation types
	private static final int 	BOOLEAN 						= 0; 
	private static final int	CREDITCARD						= 1;
	private static final int	DATE							= 2;
	private static final int 	EMAIL							= 3;
	private static final int	EURODATE						= 4;
	private static final int 	FLOAT							= 5;
	private static final int 	GUID							= 6;
	private static final int 	INTEGER							= 7;
	private static final int 	NOBLANKS						= 8;
	private static final int 	NUMERIC							= 9;
	private static final int 	RANGE 							= 10;
	private static final int 	REGEX							= 11;
	private static final int 	REQUIRED						= 12;
	private static final int 	SOCIAL_SECURITY_NUMBER			= 13;
	private static final int 	SSN								= 14;
	private static final int 	TELEPHONE						= 15;
	private static final int 	TIME							= 16;
	private static final int 	URL								= 17;
	private static final int 	UUID							= 18;
	private static final int 	ZIPCODE							= 19;
	private static final int 	REGULAR_EXPRESSION				= 20;
	private static final int 	MAXLENGTH						= 21;
	private static final int 	USDATE							= 22;
	private static final int 	SUBMITONCE						= 23;
	
	
	/**
	 * The position of each name in this list is the value of its constant, so
	 * indexOf(name.toUpperCase()) yields the switch label, e.g. "email" gives 3 (EMAIL) and an
	 * unknown name gives -1, which matches no case.
	 */
	public static final ArrayList validationTypes = new ArrayList(24);
	
	static
	{
		// ArrayList.add(index, element) throws if index exceeds the current size, so these calls
		// must run in ascending constant order, 0 through 23.
		validationTypes.add(BOOLEAN, "BOOLEAN");
		validationTypes.add(CREDITCARD, "CREDITCARD");
		validationTypes.add(DATE, "DATE");
		validationTypes.add(EMAIL, "EMAIL");
		validationTypes.add(EURODATE, "EURODATE");
		validationTypes.add(FLOAT, "FLOAT");
		validationTypes.add(GUID, "GUID");
		validationTypes.add(INTEGER, "INTEGER");
		validationTypes.add(NOBLANKS, "NOBLANKS");
		validationTypes.add(NUMERIC, "NUMERIC");
		validationTypes.add(RANGE, "RANGE");
		validationTypes.add(REGEX, "REGEX");
		validationTypes.add(REQUIRED, "REQUIRED");
		validationTypes.add(SOCIAL_SECURITY_NUMBER, "SOCIAL_SECURITY_NUMBER");
		validationTypes.add(SSN, "SSN");
		validationTypes.add(TELEPHONE, "TELEPHONE");
		validationTypes.add(TIME, "TIME");
		validationTypes.add(URL, "URL");
		validationTypes.add(UUID, "UUID");
		validationTypes.add(ZIPCODE, "ZIPCODE");
		validationTypes.add(REGULAR_EXPRESSION, "REGULAR_EXPRESSION");
		validationTypes.add(MAXLENGTH, "MAXLENGTH");
		validationTypes.add(USDATE, "USDATE");
		validationTypes.add(SUBMITONCE, "SUBMITONCE");
	}
	

 	public JavascriptHelper() {
 	
 	}
	
	public JavascriptHelper(FormTag thisForm) {
		
		// The flag lives on the shared FusionContext; includeJSFiles clears it, so only the first
		// form built with that context emits the imports.
		if (thisForm.fsncntx.includeJavascriptLib)
		{
			includeJSFiles(thisForm);		
		}
		
		
		jsString.append("<script type=\"text/javascript\">\n") ;
		jsString.append("<!--\n");
		
		// Add submit once(SUBMIT ONCE)variable
		if( thisForm.submitOnce )
		{
			// Seeds the per-form submit-once state, keyed by the form's name, which _CF_this.name
			// looks up in the generated check.
			jsString.append("    _CF_submit_status[\"").append(thisForm.name) .append("\"]=null;\n");
		}
		
		// Defines the check as a global function named "_CF_check" plus nameForFunction; it
		// receives the form element as _CF_this and returns false to block submission.
		jsString.append("    _CF_check").append(thisForm.nameForFunction).append(" = function(_CF_this)\n");
		jsString.append("    {\n");
		
		if( thisForm.submitOnce )
		{
			jsString.append("        //return false if form submit button has already been pressed once\n");
			// The "submitting" test must come before the assignment below; otherwise the first
			// submit would already see its own mark and be blocked.
			jsString.append("        if( _CF_submit_status[_CF_this.name] == \"submitting\" ) return false;\n");
		}
		
		jsString.append("        //reset on submit\n");
		if( thisForm.submitOnce )
		{
			jsString.append("        _CF_submit_status[_CF_this.name] = \"submitting\";\n");
		}
		
		// These error globals are reset on every call, so messages and the first error field from
		// an earlier failed submit do not carry over.
		jsString.append("        _CF_error_exists = false;\n");
		jsString.append("        _CF_error_messages = new Array();\n");
		jsString.append("        _CF_error_fields = new Object();\n");
		jsString.append("        _CF_FirstErrorField = null;\n\n");
		
											
		// Appends every field's checks into this same buffer, between the reset of the error
		// globals and the error handling that follows.
		generateJSValidation(jsString, thisForm);
		
		jsString.append("\n");
		jsString.append("        //display error messages and return success\n");
		jsString.append("        if( _CF_error_exists )\n");
		jsString.append("        {\n");
		jsString.append("            if( _CF_error_messages.length > 0 )\n");
		jsString.append("            {\n");
		jsString.append("                // show alert() message\n");
		jsString.append("                _CF_onErrorAlert(_CF_error_messages);\n");
		jsString.append("                // set focus to first form error, if the field supports js focus().\n");
		// Focus is moved only when the first failing field is a text input.
		jsString.append("                if( _CF_this[_CF_FirstErrorField].type == \"text\" )\n");
		jsString.append("                { _CF_this[_CF_FirstErrorField].focus(); }\n\n");

		jsString.append("            }\n");
			
		// The submit-once flag is cleared whenever a check failed, so the user can correct
		// the fields and submit again.
		if( thisForm.submitOnce )
		{
			jsString.append("            _CF_submit_status[_CF_this.name] = null;\n");
		}
		jsString.append("            return false;\n");
		jsString.append("        }else {\n");

		// The user's onSubmit script is pasted verbatim into the success branch, so it runs only
		// when no check failed, and true is returned after it.
		if( thisForm.onSubmit != null )
		{
			jsString.append("            // run userdefined onSubmit javascript. \n");
			jsString.append("            ").append(thisForm.onSubmit) .append("\n");
		}
		
		jsString.append("            return true;\n");
		jsString.append("        }\n");
		
		jsString.append("    }\n");
		jsString.append("//-->\n");
		jsString.append("</script>\n"); 
		

	}
	
	
	//method to include the js files for this form page.
	protected void includeJSFiles(FormTag thisForm)
	{
		// in case scriptSrc is set inside cfform tag, we need to remove the ending "/" if any
		if (thisForm.scriptSrc != null && thisForm.scriptSrc.endsWith("/")) {
			// Strips one trailing slash, e.g. "/scripts/" becomes "/scripts", because the file
			// names passed to importJS below begin with "/".
			thisForm.scriptSrc = thisForm.scriptSrc.substring(0, thisForm.scriptSrc.length() -1);
		}
	
		// On the top page the form scripts are imported directly; on any other page only an
		// import-check function for "CFFORM" is generated.
		HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(thisForm.pgcontxt, false);
			
		if ( htmlAssembler.isTopPage() ) {
				
            String scriptSrc = thisForm.scriptSrc;
            // When the form did not set scriptSrc itself but the assembler already has one, null
            // is passed instead of the form's value.
            if( !thisForm.isScriptSrcSet && htmlAssembler.isScriptSrcSet() )
            	scriptSrc = null;
			htmlAssembler.importJS("/cfform.js",  scriptSrc, false);
			htmlAssembler.importJS("/masks.js", scriptSrc, false);
		} else {
			AjaxImportTag.generateCheckImportFn("CFFORM", htmlAssembler);
		}
		
		// write head, eventually the scripts
		htmlAssembler.writeHead(thisForm.pgcontxt.getOut());
		
		// reset here
		thisForm.fsncntx.includeJavascriptLib = false;

	}
	
	public String getJSString() {
		return jsString.toString();
	}

	
	
	// method to generate the input masks
	protected String generateJSMasks(Object thisForm)
	{
		// Builds the mask statements in a separate buffer so the script wrapper is added only when
		// at least one mask exists; with no masks the result is "".
		StringBuffer fullString = new StringBuffer();
		StringBuffer jsString = new StringBuffer();
		generateJSMasks(jsString, thisForm);
		
		if (jsString.length() > 0)
		{
			fullString.append("<script type=\"text/javascript\">\n") ;
			fullString.append("<!--\n");
			fullString.append(jsString.toString());
			fullString.append("//-->\n");
			fullString.append("</script>\n\n"); 
		}
		
		return fullString.toString();
	}
	
	// recursive function to step through the form and generate the javascript masks
	private void generateJSMasks(StringBuffer jsString, Object thisForm)
	{
		// FormTag and other FormParent nodes recurse into their children in order; a FormField
		// that is not InputTagData adds nothing.
		if (thisForm instanceof FormTag)
		{
			for (int i=0; i < ((FormParent)thisForm).getChildren().size() ; i++)
			{
				generateJSMasks(jsString, ((FormParent)thisForm).getChildren().get(i));
			}
		}
		else if (thisForm instanceof FormField)
		{
			if (thisForm instanceof InputTagData)
			{
				if (((InputTagData)thisForm).mask != null)
				{
					// For a field named "phone" with mask "999-9999", this emits phoneMask = new
					// Mask('999-9999'); followed by phoneMask.attach(...) on document.all[form
					// name]['phone'].
					jsString.append(((InputTagData)thisForm).name) .append("Mask = new Mask('").append(((InputTagData)thisForm).mask).append("');\n");
					jsString.append(((InputTagData)thisForm).name) .append("Mask.attach(document.all['")
																	.append(((InputTagData)thisForm)._parentFormTag.name).append("']['")
																	.append(((InputTagData)thisForm).name).append("']);\n");
				}
			}
		}
		else if (thisForm instanceof FormParent)
		{
			for (int i=0; i < ((FormParent)thisForm).getChildren().size() ; i++)
			{
				generateJSMasks(jsString, ((FormParent)thisForm).getChildren().get(i));
			}
		}

	}
	
	// recursive function to step through the form and generate the javascript validation code
	private void generateJSValidation(StringBuffer jsString, Object thisForm)
	{
		// Eight spaces indent the statements inside the generated function; the value is deepened
		// below when the type checks are nested in a value-present block.
		String pad = "        ";
		
		if (thisForm instanceof FormField)
		{
			FormField item = (FormField)thisForm;
			
			// we do required first and if the required check fails we don't execute additional checks.
			ArrayList validateTypes = item.getValidate();
			
			// True when the field is checked on submit, is required, and has validate types or an
			// onValidate function, unless the types are exactly one NOBLANKS entry. In that case
			// an if( _CF_hasValue(...) ) block is opened, and all further checks for this field
			// run only when it has a value. The same test below closes the block with an else that
			// reports the missing value.
			if (item instanceof FormField &&
				item.getValidateAt_onSubmit() &&
				item.getRequired() &&
				((validateTypes != null && validateTypes.size() > 0) || item.getOnValidate() != null) &&
				((validateTypes.indexOf("NOBLANKS") != -1 && validateTypes.size() > 1) || validateTypes.indexOf("NOBLANKS") == -1))
			{
				jsString.append(pad).append("//form element ") .append(item.getName()) .append(" required check").append("\n");
				
				// NOBLANKS is a special case, it is passed on to _CF_hasValue as a flag
				if (validateTypes != null && validateTypes.indexOf("NOBLANKS") != -1)
				{
					// NOBLANKS is not a separate check; it becomes the third argument to
					// _CF_hasValue, true when present and false otherwise.
					jsString.append(pad).append("if( _CF_hasValue(_CF_this['").append(item.getName()).append("'], \"")
															.append(item.getType().toUpperCase()) .append("\", true ) )\n");
				}
				else
				{
					jsString.append(pad).append("if( _CF_hasValue(_CF_this['").append(item.getName()).append("'], \"")
					.append(item.getType().toUpperCase()).append("\", false ) )\n");
				}
				
				jsString.append(pad).append("{\n");
				
				// Adds four spaces so the type checks below are indented inside the opened block.
				pad =pad + "    ";
			}
			
			// The strict-number setting is read once per field and passed to the float, integer
			// and numeric checks.
			boolean strictNumberValidation = CFNumberValidator.getStrictNumberValidation();
			
			for (int i=0; i < validateTypes.size(); i++)
			{
				boolean required = item.getRequired();
								
				String thisType = (String)validateTypes.get(i);
				
				// Skips types that are null or unknown, plus SUBMITONCE, NOBLANKS and REQUIRED,
				// which are handled elsewhere; each remaining type emits one if-statement followed
				// by the shared error block below.
				if (item.getValidateAt_onSubmit() && 
						thisType != null &&
						validationTypes.indexOf(thisType.toUpperCase()) != -1 && 
						(!thisType.toUpperCase().equals("SUBMITONCE") &&				// this value is driven by submitonce parameter
							!thisType.toUpperCase().equals("NOBLANKS") &&  		// NOBLANKS is a special case
							!thisType.toUpperCase().equals("REQUIRED") ))			// this value is driven by required parameter
				{
					jsString.append(pad).append("//form element ").append(item.getName()).append(" '").append(thisType.toUpperCase()).append("' validation checks").append("\n");
					
					
					// DATE and USDATE share one check, as do REGEX and REGULAR_EXPRESSION, and
					// SOCIAL_SECURITY_NUMBER and SSN.
					switch(validationTypes.indexOf(thisType.toUpperCase())){
					case BOOLEAN:
						jsString.append(pad).append("if (!_CF_checkBoolean(_CF_this['").append(item.getName()).append("'].value, ").append(required).append("))\n");
						break;
					case CREDITCARD:
						jsString.append(pad).append("if (!_CF_checkcreditcard(_CF_this['").append(item.getName()).append("'].value, ").append(required).append("))\n");
						break;
					case DATE:
					case USDATE:
						jsString.append(pad).append("if (!_CF_checkdate(_CF_this['").append(item.getName()).append("'].value, ").append(required).append("))\n");
						break;
					case EMAIL:
						jsString.append(pad).append("if (!_CF_checkEmail(_CF_this['").append(item.getName()).append("'].value, ").append(required).append("))\n");
						break;
					case EURODATE:
						jsString.append(pad).append("if (!_CF_checkeurodate(_CF_this['").append(item.getName()).append("'].value, ").append(required).append("))\n");
						break;
					case FLOAT:
						jsString.append(pad).append("if (!_CF_checknumber(_CF_this['").append(item.getName()).append("'].value, ")
																    .append(required).append(",")
																	.append(strictNumberValidation) .append("))\n");
						break;
					case GUID:
						jsString.append(pad).append("if (!_CF_checkGUID(_CF_this['").append(item.getName()).append("'].value, ").append(required).append("))\n");
						break;
					case INTEGER:
						jsString.append(pad).append("if (!_CF_checkinteger(_CF_this['").append(item.getName()).append("'].value, ")
																		.append(required).append(",")
																		.append(strictNumberValidation).append("))\n");
						break;
					case NUMERIC:
						jsString.append(pad).append("if (!_CF_checknumber(_CF_this['").append(item.getName()).append("'].value, ")
																	.append(required).append(",")
																	.append(strictNumberValidation).append("))\n");
						break;

					case RANGE:											
						// A missing bound is written as the JavaScript literal null, e.g. min 1
						// with no max emits _CF_checkrange(value, 1,null, required).
						String min = (item.getMin() == null) ? "null" : String.valueOf(item.getMin().toString());
						String max = (item.getMax() == null) ? "null" : String.valueOf(item.getMax().toString());
						jsString.append(pad).append("if  (!_CF_checkrange(_CF_this['").append(item.getName()).append("'].value, ")
								.append(min).append(",")
								.append(max).append(", ")
								.append(required).append("))\n");
						break;
					case REGEX:
					case REGULAR_EXPRESSION:
						// The pattern goes between slashes as a JavaScript regex literal, so
						// "^[0-9]+$" becomes /^[0-9]+$/.
						jsString.append(pad).append("if (!_CF_checkregex(_CF_this['")
								.append(item.getName())
								.append("'].value, /")
								.append(item.getPattern())
								.append("/, ")
								.append(required)
								.append("))\n");
						break;
					case SOCIAL_SECURITY_NUMBER:
					case SSN:
						jsString.append(pad).append("if (!_CF_checkssn(_CF_this['").append(item.getName()).append("'].value, ").append(required).append("))\n");
						break;
					case TELEPHONE:
						jsString.append(pad).append("if (!_CF_checkphone(_CF_this['").append(item.getName()).append("'].value, ").append(required).append("))\n");
						break;
					case TIME:
						jsString.append(pad).append("if (!_CF_checktime(_CF_this['").append(item.getName()).append("'].value, ").append(required).append("))\n");
						break;
					case URL:
						jsString.append(pad).append("if (!_CF_checkURL(_CF_this['").append(item.getName()).append("'].value, ").append(required).append("))\n");
						break;
					case UUID:
						jsString.append(pad).append("if (!_CF_checkUUID(_CF_this['").append(item.getName()).append("'].value, ").append(required).append("))\n");
						break;
					case ZIPCODE:			
						jsString.append(pad).append("if (!_CF_checkzip(_CF_this['").append(item.getName()).append("'].value, ").append(required).append("))\n");
						break;
					case MAXLENGTH:
						// Unlike the other cases this condition is not negated: the error block
						// runs when the value is longer than getMaxLength(). Control then
						// continues into default, which only breaks.
						jsString.append(pad).append("if( _CF_this['").append(item.getName()).append("'].value.length > ").append(item.getMaxLength()).append(" )\n");
					default:
						break;
					}

				
					jsString.append(pad).append("{\n");
                    // Every failed check calls the field's onError function with the form, the
                    // field name, its current value and the message, then sets _CF_error_exists so
                    // the check function returns false.
                    jsString.append(pad).append("    ") .append(item.getOnError()).append("(_CF_this, \"").append(item.getName()).append("\", _CF_this['").append(item.getName()).append("'].value, \"").append(item.getMessage()).append("\");\n");
					jsString.append(pad).append("    _CF_error_exists = true;\n");
                    jsString.append(pad).append("}\n\n");
											
				}
			}
			
			// do the onValidate function if there is one...
			if (item.getOnValidate() != null)
			{
				jsString.append(pad).append("//form element ").append(item.getName()).append("  custom validation check").append("\n");
				
				// The custom function gets the form, the field element and its value; a falsy
				// result is reported through the same onError call.
				jsString.append(pad).append("if (!")
				.append(item.getOnValidate()).append("(_CF_this, _CF_this['")
				.append(item.getName()).append("'], _CF_this['")
				.append(item.getName()).append("'].value))\n");
				
					                    
                    jsString.append(pad).append("{\n");
                    jsString.append(pad).append("    ") .append(item.getOnError()).append("(_CF_this, \"").append(item.getName()).append("\", _CF_this['").append(item.getName()).append("'].value, \"").append(item.getMessage()).append("\");\n");
                    jsString.append(pad).append("    _CF_error_exists = true;\n");
                    jsString.append(pad).append("}\n\n");
				
			}
			
			
			// if it is required we need to execute additional code to handle the error, this has to be done at the end because the normal required check generated the javascript code above
			pad = "        ";
			// pad has been reset to eight spaces just above, so this closing brace lines up with
			// the if( _CF_hasValue ) opened under the identical test at the top.
			if (item instanceof FormField &&
					item.getValidateAt_onSubmit() &&
					item.getRequired() &&
					((validateTypes != null && validateTypes.size() > 0) || item.getOnValidate() != null) &&
					((validateTypes.indexOf("NOBLANKS") != -1 && validateTypes.size() > 1) || validateTypes.indexOf("NOBLANKS") == -1))
				{
	               
				// The else branch runs when the required field is empty, reporting one error in
				// place of the skipped type checks.
				jsString.append(pad).append("}else {\n");
                jsString.append(pad).append("    ").append(item.getOnError()) .append("(_CF_this, \"")
                .					append(item.getName()).append("\", _CF_this['")
                .					append(item.getName()).append("'].value, \"")
                .					append(item.getMessage()).append("\");\n");
                
				jsString.append(pad).append("    _CF_error_exists = true;\n");
                jsString.append(pad).append("}\n\n");
				
				}
			else if (item instanceof FormField &&
					item.getValidateAt_onSubmit() &&
					item.getRequired())
				{
				// Reached for a required, submit-checked field whose validate list is empty with
				// no onValidate, or is exactly NOBLANKS; a standalone negated presence check is
				// emitted.
				jsString.append(pad).append("//form element ").append(item.getName()).append(" required check").append("\n");
				
				if (validateTypes != null && validateTypes.indexOf("NOBLANKS") != -1)
				{
					jsString.append(pad).append("if( !_CF_hasValue(_CF_this['").append(item.getName()) .append("'], \"")
																	.append(item.getType()) .append("\", true ) )\n");
				}
				else
				{
					jsString.append(pad).append("if( !_CF_hasValue(_CF_this['").append(item.getName()) .append("'], \"").append(item.getType()) .append("\", false ) )\n");
				}
				
				jsString.append(pad).append("{\n");
                                
                jsString.append(pad).append("    ").append( item.getOnError() ).append("(_CF_this, \"")
                													.append(item.getName()).append("\", _CF_this['")
                													.append(item.getName()).append("'].value, \"")
                													.append(item.getMessage()).append("\");\n");
				
				
                jsString.append(pad).append("    _CF_error_exists = true;\n");
                
                jsString.append(pad).append("}\n\n");		
				}
				
		}
		else if (thisForm instanceof FormParent)
		{
			// Depth-first recursion, so the checks appear in the generated function in the same
			// order as the fields in the tree.
			for (int i=0; i < ((FormParent)thisForm).getChildren().size() ; i++)
			{
				generateJSValidation(jsString, ((FormParent)thisForm).getChildren().get(i));
			}
		}
	}
	
	/**
	 * Builds an inline on-blur handler for one field: a single if whose condition joins the
	 * presence test and each type check, showing the message through _CF_onErrorAlert. Returns ""
	 * when no types remain and obj.required is false. The required argument is passed to each type
	 * check and is separate from obj.required, which controls the presence test.
	 */
	protected static String getOnBlur(FormChildTag obj, Array types, String message, String pattern, String min, String max, String maxlength, boolean required) {
		StringBuffer sb = new StringBuffer();
		
		// Removes SUBMITONCE from the caller's Array itself, so the caller sees it gone after this
		// call.
		types.remove("SUBMITONCE");
		
		if (types.size() > 0 || obj.required)
		{
			sb.append("if( ");
			
			if (obj.required)
			{
				sb.append("!_CF_hasValue(this, '")
				.append(obj.getType().toUpperCase())
				.append("', ")
				.append(types.indexOf("NOBLANKS") != -1 ? "true" : "false")
				.append(")");
				// The presence test is joined with && to the first type check; the remaining
				// checks are joined with ||.
				if (types.size() > 0) sb.append(" && ");
			}			
	
			for (int i=0; i < types.size(); i++)
			{
				boolean success = true;
				
				switch(validationTypes.indexOf(((String)types.get(i)).toUpperCase()))
				{
				case BOOLEAN:
					sb.append("!_CF_checkBoolean(this.value, ").append(required).append(")");
					break;
				case CREDITCARD:
					sb.append("!_CF_checkcreditcard(this.value, ").append(required).append(")");
					break;
				case DATE:
				case USDATE:
					sb.append("!_CF_checkdate(this.value, ").append(required).append(")");
					break;
				case EMAIL:
					sb.append("!_CF_checkEmail(this.value, ").append(required).append(")");
					break;
				case EURODATE:
					sb.append("!_CF_checkeurodate(this.value, ").append(required).append(")");
					break;
				case FLOAT:
					sb.append("!_CF_checknumber(this.value, ").append(required).append(")");
					break;
				case GUID:
					sb.append("!_CF_checkGUID(this.value, ").append(required).append(")");
					break;
				case INTEGER:
					sb.append("!_CF_checkinteger(this.value, ").append(required).append(")");
					break;
				case NOBLANKS:
					// NOBLANKS adds the literal true as its term.
					sb.append(" true ");
					break;
				case NUMERIC:
					sb.append("!_CF_checknumber(this.value, ").append(required).append(")");
					break;
				case RANGE:											
					// There is no default value for the min and max size. If not specifed we check for null values.
					if (min != null || max != null){						
						sb.append("!_CF_checkrange(this.value,")
						.append(min).append(",").append(max).append(", ")
						.append(required).append(")");
					}else {
						// Without min and max no range check is emitted; success false also
						// suppresses the " || " separator after this term.
						success = false;
					};
					
					break;
				case REGEX:
				case REGULAR_EXPRESSION:
					// For Pattern we do not have default value. So when pattern is null the check is skipped
					if (pattern != null){
						sb.append("!_CF_checkregex(this.value,").append("/").append(pattern).append("/, ").append(required).append(")");
					}else{
						success = false;
					}
					break;
				case SOCIAL_SECURITY_NUMBER:
				case SSN:
					sb.append("!_CF_checkssn(this.value, ").append(required).append(")");
					break;
				case TELEPHONE:
					sb.append("!_CF_checkphone(this.value, ").append(required).append(")");
					break;
				case TIME:
					sb.append("!_CF_checktime(this.value, ").append(required).append(")");
					break;
				case URL:
					sb.append("!_CF_checkURL(this.value, ").append(required).append(")");
					break;
				case UUID:
					sb.append("!_CF_checkUUID(this.value, ").append(required).append(")");
					break;
				case ZIPCODE:							
					sb.append("!_CF_checkzip(this.value, ").append(required).append(")");
					break;
				case MAXLENGTH:						
					sb.append("( this.value.length > ").append(maxlength).append(")");
				}
				// Adds a separator after each emitted term except the last; when a trailing
				// skipped term follows it, the separator is left dangling and removed below.
				if (success && i < types.size()-1) sb.append(" || ");
			}
			// E.g. types EMAIL, RANGE with no bounds produce "!_CF_checkEmail(this.value, false)
			// || ", which is cut back by the four characters of " || ".
			if (sb.toString().endsWith(" || ")) sb.setLength(sb.length() - 4);
			// The message is placed inside a single-quoted JavaScript string as given.
			sb.append(" ){ _CF_onErrorAlert(new Array('").append(message).append("')); }");
		}
		return sb.toString();
	}
	
	 /**
     * Escapes quotes, backslashes and control characters for use inside a single-quoted Javascript string
     */
    private static StringBuffer escapeActiveContent(StringBuffer txt) 
    {
	    // Works in place: a backslash is inserted before the current character and i is advanced
	    // past it, so the loop's i++ moves on to the next original character. E.g. it's becomes
	    // it\'s.
	    for (int i=0; i < txt.length(); i++)
	    {
	        char c=txt.charAt(i);
	        
	        if (c == '\''|| c=='\\')
	        {	                
	        	txt.insert(i, '\\');
	             i++;
	       }
	        if (c == '\n')
	        {
	        	// For control characters the inserted backslash shifts the character to i+1, where
	        	// it is overwritten with its escape letter, e.g. a newline becomes the two
	        	// characters \ and n.
	        	txt.insert(i, '\\');
	        	txt.setCharAt(i+1, 'n');
	        	i++;
	        }
	        if (c == '\t')
	        {
	        	txt.insert(i, '\\');
	        	txt.setCharAt(i+1, 't');
	        	i++;
	        }
	        if (c == '\f')
	        {
	        	txt.insert(i, '\\');
	        	txt.setCharAt(i+1, 'f');
	        	i++;
		    }
	        if (c == '\r')
	        {
	        	txt.insert(i, '\\');
	        	txt.setCharAt(i+1, 'r');
	        	i++;
		    }
	    }
	    return txt;
    }
    
    // returns the location of the cfform scripts, always ending with "/"
    public static String getScriptSrc() 
    {
    	// A configured location takes priority and gets a trailing slash added when it lacks one.
    	String temp = ((coldfusion.runtime.RuntimeServiceImpl)ServiceFactory.getRuntimeService()).getCFFormScriptSrc();
    	
    	if ( temp == null || temp.trim().length() == 0 ) {
    		
    		String contextRoot = "";
            if( FusionContext.getCurrent() != null ) {
                HttpServletRequest req = FusionContext.getCurrent().getRequest();
                if( req != null ) {
                	contextRoot = req.getContextPath();
                }
            }

            // E.g. with context path "/app" this yields "/app/cf_scripts/scripts/"; with no
            // current request it yields "/cf_scripts/scripts/".
            temp = contextRoot + "/cf_scripts/scripts/";
    	} else {
    		if(!temp.endsWith("/")){
    			temp += "/";
    		}
    	}
    	return temp;
    }
    
    private static final String CF_RunActiveContent =    
		"//v1.0  Copyright 2006 Example Software Corp. All rights reserved.\n" +
		"function CF_RunContent(src){document.write(src);}";
					
    /**
     * Loads CF_RunActiveContent.js from the form's script location, or from getScriptSrc when that
     * is null or empty, then passes the escaped markup to CF_RunContent. E.g. t = <b>it's</b>
     * produces CF_RunContent('<b>it\'s</b>');.
     */
    public static String wrapActiveContent(String t, String parentForm_scriptSrc) {
    	
    	String scriptSrc = parentForm_scriptSrc;
    	
    	if( null == scriptSrc || scriptSrc.length() == 0 ) {
    		scriptSrc = getScriptSrc();
    	}
    	
    	// The form's value may lack the trailing slash that getScriptSrc always supplies, so one
    	// is added before the file name is appended.
    	if( scriptSrc.charAt(scriptSrc.length() - 1) != '/' ) {
    		scriptSrc += '/'; 
    	}
    	
    	return "<script type=\"text/javascript\" charset='utf-8' src='"
    	       + scriptSrc + "CF_RunActiveContent.js'></script>\n" +
    	        "<script type=\"text/javascript\" charset='utf-8'>\n" + 
    	        "CF_RunContent('" +
    	        escapeActiveContent(new StringBuffer(t)) + 
    	        "');\n" + 
    	        "</script>\n";
    	}
	    }
