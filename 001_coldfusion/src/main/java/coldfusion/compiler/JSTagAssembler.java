/*
 * Translates one CFML tag node from a cfclient block into JavaScript source text for the enclosing
 * JSAssembler. processTag dispatches on the lower-cased tag name: some tags go to the query,
 * server-tag, try/catch or async helpers, and the rest are built here as JavaScript strings.
 * Includes and custom tags point to separately generated script files. Their URLs are registered
 * on the request's top-level assembler, and the call sequence is wrapped in dummy or inserted AST
 * nodes that are fed back through jsAssembler.processNodes. processDOMQuery turns a simple
 * select/from/where/action text into a cfclient.executeDomQuery call.
 */
package coldfusion.compiler;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.Cast;
import coldfusion.server.ServiceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Helper class for JSAssembler. It takes in a cftag TagNode and returns
 * a String which can be used within javascript. E.g. cfinvoke returns
 * the javascript which calls the method specified by the cfinvoke tag.
 */
public class JSTagAssembler implements JSCodeGenConstants
{	
	
    /**
     * Parent assembler that owns the translation context, the debug-info generator and the async
     * processor, and that does all nested node translation.
     */
    private JSAssembler jsAssembler = null;
    /**
     * The query and server-tag helpers are built in the constructor from the same parent
     * assembler, so all three share its state.
     */
    JSQueryProcessor jsQueryProcessor = null;
    JSServerTagProcessor jsServerTagProcessor = null;
    public static final String DOM_DB_TYPE = "dom";
    
	/**
	 * Constructor. Takes in a parent of type JSAssembler
	 * @param parent
	 */
	public JSTagAssembler(JSAssembler parent)
	{
		this.jsAssembler = parent;
		this.jsQueryProcessor = new JSQueryProcessor(this.jsAssembler);
		this.jsServerTagProcessor = new JSServerTagProcessor(this.jsAssembler);
	}//JSTagAssembler()

	/**
	 * Processes a cfml tag supported within cfclient.
	 * @param cfTag
	 * @return
	 */
	String processTag(ASTcftag cfTag)
	{
		// A null tag name yields null and emits nothing; names are lower-cased below, so matching
		// is case-insensitive.
		String tagName = cfTag.getTagName();
	    if(tagName==null) {
	        return null;
	    }
		tagName = tagName.toLowerCase();
		// The "cf_" prefix is checked before the colon test, so a name like "cf_a:b" is treated as
		// a plain custom tag.
		if(tagName.startsWith("cf_")) {
			return this.processCustomTag(cfTag);
		}
		// A name with a colon, such as "ui:button", is an imported custom tag whose prefix selects
		// the import paths.
		if(tagName.contains(":")) {
			return this.processImportedCustomTag(cfTag);
		}
		if ("cfquery".equals(tagName))
		{
			// A cfquery with no type attribute goes to the client query processor. Debug code is
			// turned off on the parent only while that processor runs.
			if (cfTag.getNamedAttribute("type") == null){
				jsAssembler.shouldNotAddDebugCode = true;
				String processedQueryTag = this.jsQueryProcessor.processCFQuery(new JSQueryAdapter(this.jsAssembler, cfTag));
				jsAssembler.shouldNotAddDebugCode = false;
				return processedQueryTag;
			}
		    else {
	            // The type expression is translated to JavaScript text. Only the value "server",
	            // after quote trimming, is handled here; any other type falls through to the later
	            // checks.
	            String type = jsAssembler.processNode(cfTag.getNamedAttribute("type"), false);
	            if (type != null ) {
                    // An empty translation of a literal type attribute falls back to the literal's
                    // first raw token.
                    if(type.length() == 0 && cfTag.getNamedAttribute("type") instanceof ASTliteral) {
                        type = (String)((ASTliteral) cfTag.getNamedAttribute("type")).tokens.firstElement();
                    }
	                type = JSUtils.trimQuotes(type);   	            
                    if(type.equals("server")) return jsServerTagProcessor.processServerTags(cfTag);
	            }
	        }
		}
		if ("cfqueryparam".equals(tagName)){
			return jsQueryProcessor.processCFQueryParam(cfTag);
		}
		if ("cfsavecontent".equals(tagName))
		{
			return this.processSaveContentTag(cfTag);
		}
		if ("cfinclude".equals(tagName))
		{
			String includeTagStr = this.processIncludeTag(cfTag);			
			return includeTagStr;
		}
		if ("cfthrow".equals(tagName))
		{
			String throwTagStr = jsAssembler.tryCatchAssembler.processThrowTag(cfTag);
			
			return throwTagStr;
		}
		if ("cfabort".equals(tagName) || "cfexit".equals(tagName))
		{
			return processAbort();
		}
		if ("cfobject".equals(tagName))
		{
			return this.processCFObjectTag(cfTag);
		}
		if ("cfinvoke".equals(tagName))
		{
			String invokeTagStr = this.processInvokeTag(cfTag);
			return invokeTagStr;
		}
		if ("cfflush".equals(tagName)) {
			return processFlushTag(cfTag);
		}
		if ("cfassociate".equals(tagName)) {
			return processAssociateTag(cfTag);
		}
		if ("cfmodule".equals(tagName)) {
			return processModuleTag(cfTag);
		}
		if("cfparam".equals(tagName)){
			return processCFParam(cfTag);
		}

		// Server-side tags not matched above are handed as a whole to the server-tag processor.
		if(JSServerTagProcessor.isServerTag(tagName))return jsServerTagProcessor.processServerTags(cfTag);

		// cfoutput and cfinvokeargument produce no wrapper code; only their translated children
		// are returned.
		if (("cfoutput".equals(tagName)) || ("cfinvokeargument".equals(tagName))){
			return this.jsAssembler.processNodes(cfTag.children);
		}
		
        // Every tag that reaches this point is rejected at compile time. When the node has a
        // called name, that name is used in the message.
        if (cfTag.getCalledName() != null) {
            throw new JSException(cfTag.getCalledName() + " is not supported within cfclient", cfTag);
        }
        
		throw new JSException(cfTag.getTagName() + " tag is not supported within cfclient", cfTag);
	}//processTag()
	
	/**
	 * Emits JavaScript that gives a missing variable its default or throws, then checks the
	 * value's type with isValid and, for string-like types, its length. The name is required;
	 * maxLength must be a positive integer and range needs min or max. Any other attribute error
	 * is raised through JSAssembler.throwException.
	 */
	private String processCFParam(ASTcftag cfTag) {
		String paramName = null;

		// The name is evaluated as a constant string and normalised by processVariableName. An
		// evaluation failure and a blank result both give the same "mandatory" error.
		ExprNode attrNode = cfTag.getAttrNode("name");
		if (attrNode != null){
			try{
				paramName = JSUtils.processVariableName(EvaluateEngine._String(attrNode));
			} catch(Exception e){
				JSAssembler.throwException("Attribute validation error for tag CFPARAM. Name is a mandatory attribute.", cfTag);
			}
		}
	

		if (null == paramName || paramName.trim().length() == 0){
			JSAssembler.throwException("Attribute validation error for tag CFPARAM. Name is a mandatory attribute.", cfTag);
		}
		// defaultVal holds translated JavaScript text, not a value. With no default attribute, the
		// Java null is concatenated as "null", so the emitted test "if(null !== null)" is false
		// and an undefined parameter always throws.
		Object defaultVal = null;
		attrNode = cfTag.getAttrNode("default");
		if (attrNode != null) {
			defaultVal = jsAssembler.processNode(attrNode);
		}
		
		/* Following JS Code is Generated
			if(typeof param1 === "undefined"){
				if(defaultVal !== null){
						param1 = defaultVal;
				} else {
					throw "The required parameter param1 was not provided.";
				}
			}
		*/
		
		int iMaxLength = 0;
		// maxLength is translated, stripped of quotes and parsed. For example "'10'" becomes 10,
		// while "'0'" parses to 0 and fails the check against 1 below.
		String maxLength = null;
		attrNode = cfTag.getAttrNode("maxLength");
		if (attrNode != null){
			maxLength = jsAssembler.processNode(attrNode);
			maxLength = JSUtils.trimQuotes(maxLength).trim();
			try{
				iMaxLength = Integer.parseInt(maxLength);
			} catch(Exception e){
				JSAssembler.throwException("Attribute validation error for tag CFPARAM. MaxLength should be a numeric value.", cfTag);
			}
			if (iMaxLength < 1){
				JSAssembler.throwException("The value of the MAXLENGTH attribute is invalid. The value specified, " + iMaxLength +", must be greater than or equal to 1.", cfTag);
			}
		}
		
		String paramType = null;
		attrNode = cfTag.getAttrNode("type");
		// Without a type attribute the generated isValid call checks against "any".
		if (attrNode != null){
			paramType = EvaluateEngine._String(attrNode).trim();
		} else {
			paramType = "any";
		}
		
		String minRange = null;
		String maxRange = null;
		// Only the range type reads min and max; they are inserted as raw text, so a missing bound
		// appears as "null" in the isValid call.
		if (paramType.equalsIgnoreCase("range")){
			if ("range".equalsIgnoreCase(paramType)){
				attrNode = cfTag.getAttrNode("min");
				if (attrNode != null){
					minRange = EvaluateEngine._String(attrNode).trim();
				}
			}

			if ("range".equalsIgnoreCase(paramType)){
				attrNode = cfTag.getAttrNode("max");
				if (attrNode != null){
					maxRange = EvaluateEngine._String(attrNode).trim();
				}
			}
			
			if (minRange == null && maxRange == null){
				JSAssembler.throwException("Min or Max attributes or both are mandatory for the type range.", cfTag);
			}
		}
		
		// Builds the existence check. For name "x" and default "5", the JavaScript reads:
		// if(typeof x === "undefined"){ if(5 !== null){ x = 5; } else { throw ... } }.
		StringBuilder sb = new StringBuilder();
        Token t = new Token();
        t.image = paramName;
        VariableReference reference = VariableReference.createSimpleReference(t, null, cfTag.parser);
        String paramAssign = paramName;
        // A VARIABLE_REFERENCE id from the simple reference gets a "var" declaration so the
        // assignment does not write to an undeclared name. Other ids assign to the existing name.
        if(reference.id == VariableReference.VARIABLE_REFERENCE) {
            // Prefixing "var" turns the assignment into a declaration for a plain variable
            // reference.
            paramAssign = "var " + paramAssign;
        }
		sb.append("\tif(typeof " + paramName + " === \"undefined\"){");
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		sb.append("\t\tif(" + defaultVal + " !== null){");
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		sb.append("\t\t\t" + paramAssign + " = " + defaultVal + ";");
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		sb.append("\t\t}");
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		sb.append("\t\telse{");
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		sb.append("\t\tthrow \"The required parameter " + paramName + " was not provided.\";");
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		sb.append("\t\t}");
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		sb.append("\t}");
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		
		/* Following JS Code is Generated
			var __isValid = isValid("paramType", paramName);
			if(!__isValid){
				throw "The value specified, paramName, must be of a valid paramType type.";
			}
			if(paramName.length > iMaxLength){
				throw "The length of the string, paramName.length character(s), must be less than or equal to iMaxLength character(s).";
			}
		*/
		
		if ("range".equalsIgnoreCase(paramType)) {
			// For range, the bounds become the third and fourth isValid arguments, e.g.
			// isValid("range", x, 1, 10).
			sb.append("var __isValid = isValid(\"" + paramType + "\", " + paramName + ", " + minRange + ", " + maxRange + ");");
			sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		} else {
			sb.append("var __isValid = isValid(\"" + paramType + "\", " + paramName + ");");
			sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		}
		sb.append("if(!__isValid){");
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		// The error text is joined in JavaScript, so the runtime value of the parameter appears in
		// the thrown message.
		sb.append("throw \"The value specified, \" + "+ paramName +" + \", must be of a valid "+ paramType +" type.\";");
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		sb.append("}");
		
		// iMaxLength stays 0 when maxLength is absent. The length check is emitted only when it
		// was given and the type is string, email or url, compared without regard to case.
		if (iMaxLength != 0 && (paramType.equalsIgnoreCase("string") || paramType.equalsIgnoreCase("email") || paramType.equalsIgnoreCase("url"))){
			sb.append("if(" + paramName + ".length > " + iMaxLength +"){");
			sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
			sb.append("throw \"The length of the string, \" + "+ paramName + ".length + \" character(s), must be less than or equal to "+ iMaxLength +" character(s).\";");
			sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
			sb.append("}");
		}
		

		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		
		return sb.toString();
	}
	
    /**
     * Emits the code for cfabort and cfexit. If __callbackStack exists, the pending callbacks are
     * discarded, each finally callback is popped and called, output is flushed and the function
     * returns. Without that stack, a fixed marker string is thrown instead.
     */
    private String processAbort() {
		StringBuilder sb = new StringBuilder("if (typeof __callbackStack != 'undefined'){ ").append(this.jsAssembler.debugInfoGenerator.addNewLine());
		
		// Empty the callback stack and run the pending finally callbacks before returning
        sb.append("var len = __callbackStack.cb").append(".length;").append(this.jsAssembler.addDebugNewLine());
        sb.append("for(var i=0;i<len;i++){").append(this.jsAssembler.addDebugNewLine());
        sb.append("\t__callbackStack.cb.pop();").append(this.jsAssembler.addDebugNewLine());
        sb.append("}").append(this.jsAssembler.addDebugNewLine());
        sb.append("if (typeof __callbackStack.finallyStack != 'undefined'){ ").append(this.jsAssembler.debugInfoGenerator.addNewLine());
        sb.append("var finallyStackLen = __callbackStack.finallyStack.length;").append(this.jsAssembler.addDebugNewLine());
		sb.append("for(var i=0;i<finallyStackLen;i++){").append(this.jsAssembler.addDebugNewLine());
		sb.append("\tvar finallyCB = __callbackStack.finallyStack.pop();").append(this.jsAssembler.addDebugNewLine());
		// Each finally callback is called with (false, false, null) in last-in, first-out order,
		// since pop takes from the end.
		sb.append("\tfinallyCB(false, false, null);").append(this.jsAssembler.addDebugNewLine());
		sb.append("}").append(this.jsAssembler.addDebugNewLine());
        sb.append("}").append(this.jsAssembler.addDebugNewLine());
		// Output collected in localdivstruct is flushed before the early return, so content
		// produced before the abort is still written.
		sb.append("__$cf.__flush(localdivstruct);").append(this.jsAssembler.addDebugNewLine());
		sb.append("return;" + this.jsAssembler.addDebugNewLine());
		sb.append("}else {" + this.jsAssembler.addDebugNewLine());
		sb.append("throw \"$$$cfclient_abort$$$\";" + this.jsAssembler.addDebugNewLine());
		sb.append("}" + this.jsAssembler.addDebugNewLine());
		return sb.toString();
	}
    
    /**
     * For "ui:button", the prefix is "ui" and the file name is "button". Each import path for the
     * prefix is tried as "<path>/button.cfm", and the first existing file wins. If none exists,
     * the last candidate (or null) goes to validation, which raises the "Could not resolve custom
     * tag" error.
     */
    private String processImportedCustomTag(ASTcftag cfTag) {
    	String tagName = cfTag.getTagName();
		String prefix = tagName.substring(0, tagName.indexOf(":"));
		String fileName = tagName.substring(tagName.indexOf(":") + 1);
		List<String> customTagImportList = cfTag.getTranslationContext().getJSTranslationContext().getCustomTagImportList(prefix);
		File customTagFile = null;
		for(String customTagPath : customTagImportList) {
			customTagFile = JSUtils.resolveIncludePath(customTagPath + "/" +fileName + ".cfm", cfTag, cfTag.getPageFile().getAbsolutePath());
			if(null != customTagFile && customTagFile.exists()) {
				break;
			}
		}
		validateCustomTagAndAddDependency(fileName, cfTag, true, customTagFile);
		// After resolution, the tag is handled exactly like a cf_ tag named after the file.
		tagName = "cf_" + fileName;
		return processCustomTag(cfTag, tagName, fileName, customTagFile);
	}

    /**
     * Maps cfmodule onto the custom-tag path. The template attribute resolves relative to the
     * page, while the name attribute resolves through the runtime service with a ".cfm" extension.
     * Without either attribute, nothing is emitted.
     */
    private String processModuleTag(ASTcftag cfTag) {
    	String fileName = null;
		File customTagFile = null;
		String tagName = null;
		ExprNode attrNode = cfTag.getAttrNode("template");
		if(null != attrNode) {
			String template = EvaluateEngine._String(attrNode);
			customTagFile = JSUtils.resolveIncludePath(template, cfTag, cfTag.getPageFile().getAbsolutePath());
			// Only the part after the last slash is kept; for "tags/foo.cfm" that is "foo.cfm".
			if(template.indexOf("/") != -1) {
				fileName = template.substring(template.lastIndexOf("/") + 1);
			} else {
				fileName = template;
			}
			// The last four characters, the extension, are dropped, so "foo.cfm" becomes "foo".
			fileName = fileName.substring(0, fileName.length() - 4);
			validateCustomTagAndAddDependency(fileName, cfTag, true, customTagFile);
			// The consumed attribute is removed because processCustomTag passes every remaining
			// attribute into the tag's attrs object.
			cfTag.removeAttrNode("template");
		} else {
			attrNode = cfTag.getAttrNode("name");
			if(attrNode == null) {
				// TODO some compile time error
				return "";
			}
			// A dotted name keeps only its last segment as the file name, so "a.b.foo" gives
			// "foo", but the full dotted name is what gets resolved.
			String name = EvaluateEngine._String(attrNode);
			if(name.indexOf(".") != -1 ) {
				fileName = name.substring(name.lastIndexOf(".") + 1);
			} else {
				fileName = name;
			}
			customTagFile = ServiceFactory.getRuntimeService().resolveTemplateName(name, ".cfm");
			validateCustomTagAndAddDependency(fileName, cfTag, true, customTagFile);
			cfTag.removeAttrNode("name");
		}
		tagName = "cf_" + fileName;
		return processCustomTag(cfTag, tagName, fileName, customTagFile);
	}
    
	/**
	 * Emits a cfclient.addAssocAttributes call. It passes the current attributes object, or an
	 * empty one when none is defined, together with the basetag value and, if given,
	 * datacollection as a third argument.
	 */
	private String processAssociateTag(ASTcftag cfTag) {
    	/*
			Following JS Code is generated
			if(typeof attributes !== 'undefined'){
				var assocAttributes = attributes;
			} else {
				var assocAttributes = {};
			}
			cfclient.addAssocAttributes(assocAttributes, basetag);
			OR
			cfclient.addAssocAttributes(assocAttributes, basetag, datacollection);

		*/
		
		String baseTag = jsAssembler.getStringAttributeValue(cfTag, "basetag");
    	String dataCollection = jsAssembler.getStringAttributeValue(cfTag, "datacollection");
    	StringBuilder builder = new StringBuilder();
    	String assocAttrib = "assocAttributes";
    	// Both branches declare the same name, so whichever runs leaves assocAttributes defined
    	// for the call that follows.
    	builder.append("if(typeof attributes !== 'undefined'){var "+ assocAttrib + " = attributes;}else{var "+ assocAttrib + " = {};}");
    	builder.append(this.jsAssembler.debugInfoGenerator.addNewLine());
    	builder.append("cfclient.addAssocAttributes("+ assocAttrib + ", " + baseTag);
    	if(null != dataCollection) {
    		builder.append("," + dataCollection);
    	}
    	builder.append(");");
    	builder.append(this.jsAssembler.debugInfoGenerator.addNewLine());
    	return builder.toString();
	}

	/**
     * Generates -
     *      __$cf.__flush(localdivstruct);
     * @param cfTag
     * @return
     */
	private String processFlushTag(ASTcftag cfTag) {
		StringBuilder builder = new StringBuilder();
		builder.append("__$cf.__flush(localdivstruct);");
		builder.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		return builder.toString();
	}

	/**
	 * Processes the cfinvoke tag and returns an equivalent javascript readable code.
	 * @param cfTag
	 * @return
	 */
	private String processInvokeTag(ASTcftag cfTag)
	{
		
		// A component given as a string is created through the CFC assembler. If reading it as a
		// string throws, it is read as a literal object reference and isObj makes that variable
		// the call's receiver.
		boolean isObj = false;
		String cfcName = null;
		try {
			cfcName = jsAssembler.getStringAttributeValue(cfTag, "component");
		} catch (Exception e) {
			cfcName = jsAssembler.getComponentLiteralValue(cfTag, "component");
			isObj = true;
		}
			
		cfcName = cfcName == null? null : JSUtils.trimQuotes(JSUtils.processVariableName(cfcName));
		String methodName = jsAssembler.getStringAttributeValue(cfTag, "method");
		methodName = JSUtils.trimQuotes(methodName);
		StringBuilder argsCode = null;
		// Any non-null children array, even one with no cfinvokeargument tags, makes argsCode
		// non-null. In that case argumentcollection is not consulted.
		if(cfTag.children != null) {
			argsCode = new StringBuilder();
			boolean firstTime = true;
			for(int i=0; i < cfTag.children.length; i++) {
				Node node = cfTag.children[i];
				if(node instanceof ASTcftag) {
					ASTcftag tagNode = (ASTcftag) node;
					if(tagNode.getTagName().equalsIgnoreCase("cfinvokeargument")) {
						String val = null;
			    		ExprNode value = tagNode.getAttrNode("value");
				    	if(null != value) {
				    		// Async expressions inside the argument value are processed before the
				    		// value is translated.
				    		jsAssembler.asyncProcessor.processAsyncNode(value, null, tagNode);
				    	}
				    	// Processed-content mode is switched on only while the value is translated
				    	// and then restored in finally, so an exception cannot leave it set.
				    	boolean oldReturnContent = jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(true);
				        try {
				            val = jsAssembler.processNode(value);
				        } finally {
				            jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
				        }
						// Arguments that translate to null are skipped, and the rest are joined
						// with commas in source order.
						if(val != null) {
							if(!firstTime) {
								argsCode.append(",");
							} else {
								firstTime = false;
							}
							argsCode.append(val);
						}
					}
				}
			}
		}
		String argsCodeStr = argsCode == null ? (jsAssembler.getStringAttributeValue(cfTag, "argumentcollection")) : argsCode.toString();
		String variableName = jsAssembler.getStringAttributeValue(cfTag, "returnvariable");
		variableName = variableName != null ? JSUtils.processVariableName(JSUtils.trimQuotes(variableName)) : null;
		String stem = null;	
		if (cfcName != null)
		{
			cfcName = JSUtils.trimQuotes(cfcName);
			// For an object reference the stem is the normalised variable name. Otherwise it is
			// the CFC creation expression returned by processCreateCFC.
			if (isObj) stem = JSUtils.processVariableName(cfcName);
			else
				stem = jsAssembler.cfcAssembler.processCreateCFC(cfcName, null, cfTag, false);			
		}
		// Async invocations are emitted entirely by the async processor, and this method returns
		// an empty string for them.
		if(cfTag.isAsync()) {
			jsAssembler.asyncProcessor.processAsyncInvokeNode(cfTag, variableName, cfTag, false, methodName, argsCodeStr, stem);
			return "";
		}
		// Without a component inside a CFC, a protected or inherited protected method is called on
		// "_protected" and a function of this CFC on "self". Anything else is called unqualified.
		if (cfcName == null && jsAssembler.isCFC()) 
		{
			if (jsAssembler.isProtected(cfTag.getTranslationContext(), methodName) || jsAssembler.isInheritedAndProtected(cfTag.getTranslationContext(), methodName))
				stem = "_protected";
			else if (jsAssembler.getCFCFunctionDef(methodName, null) != null)
				stem = "self";
		}
		// For returnvariable "r", method "get" and one argument 5, the result is roughly "r =
		// self.get(5);". The method name and parentheses are appended in every case.
		StringBuilder jsCode = new StringBuilder();
		if (variableName != null)
			jsCode.append(variableName + " = ");
		if (stem != null)
			jsCode.append(stem + ".");
			jsCode.append(JSUtils.processFunctionName(methodName) + "(");
		if (argsCodeStr != null)
			jsCode.append(argsCodeStr);
			jsCode.append(");");
			jsCode.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		
		return jsCode.toString();
		
	}//processInvokeTag()
	
	/**
	 * Processes the CFOBJECT tag. 
	 * @param cfTag
	 * @return JSCode
	 */
	private String processCFObjectTag(ASTcftag cfTag)
	{
		// The type defaults to component, and only that type produces code. Both the component and
		// name attributes are needed; otherwise an empty string is returned.
		String type = jsAssembler.getStringAttributeValue(cfTag, "type");
		if(type == null) {
			type = "component";
		}
		type = JSUtils.trimQuotes(type);
		if (type.equalsIgnoreCase("component")) {
		    String cfcName = jsAssembler.getStringAttributeValue(cfTag, "component");
	        String variableName = jsAssembler.getStringAttributeValue(cfTag, "name"); 	        
			if (cfcName != null) {
			    cfcName = JSUtils.trimQuotes(cfcName);
				String cfcInstantiationCode = jsAssembler.cfcAssembler.processCreateCFC(cfcName, null, cfTag, false);
				// For name "o", the output is "o = <creation code>;" followed by a newline.
				if(cfcInstantiationCode != null && variableName != null) {
					variableName = JSUtils.trimQuotes(variableName);
					return (JSUtils.processVariableName(variableName) + " = " + cfcInstantiationCode + ";\n");
				}
			}
		}		
		return "";
	}

	/**
	 * Processes the cfinclude tag and returns an equivalent javascript
	 * readable code.
	 * @param cfTag
	 * @return
	 */
	private String processIncludeTag(ASTcftag cfTag)
	{
	    // The template path is stripped of hashes and quotes before it is resolved relative to the
	    // current page file.
	    String templatePath = jsAssembler.getStringAttributeValue(cfTag, "template");
	    // runonce must be a constant string, and Cast._boolean converts it.
	    String runOnce = jsAssembler.getConstantStringAttributeValue(cfTag, "runonce", null);
	    boolean bRunOnce = false;
	    if(runOnce != null) {
	    	bRunOnce = Cast._boolean(runOnce);
	    }
	    templatePath = JSUtils.trimHashes(templatePath);
        templatePath = JSUtils.trimQuotes(templatePath);
        // The request's top-level assembler collects script includes for the whole page; when none
        // is set, this assembler takes that role.
        JSAssembler topJSAssembler = FusionContext.getCurrent().topJSAssembler;
        if(topJSAssembler == null) {
        	topJSAssembler = jsAssembler;
        }
        boolean added = false;
		File includeFile = JSUtils.resolveIncludePath(templatePath, cfTag, cfTag.getPageFile().getAbsolutePath());
		if (includeFile == null || !includeFile.exists())
			JSAssembler.throwException("Could not find template " + templatePath, cfTag);
		// The included file is recorded as a dependency of the page being translated.
		cfTag.parser.translationContext.dependency.add(includeFile);
		// The generated script path comes from translateReferencedCFFile, using the include flags
		// rather than the custom-tag flags.
		String generatedFile = translateReferencedCFFile(includeFile, cfTag, false, true);
		
		// add generatedFile to jsFiles array
		String pgBuild = jsAssembler.tc.getApplication().getInitParameter("coldfusion.compiler.phonegapBuild");
		String jsFileURL;
		// When the phonegapBuild init parameter is true, the script URL is the cfclient path plus
		// the file name. Otherwise an HTTP URL is derived from the current page context.
		if(pgBuild != null && Boolean.valueOf(pgBuild)) {
			jsFileURL = topJSAssembler.cfclient_path + new File(generatedFile).getName(); 
		} else {
			jsFileURL = JSUtils.getHTTPURL(FusionContext.getCurrent().pageContext, generatedFile);
		}
		added = topJSAssembler.addJSIncludeSrc(jsFileURL, includeFile.getAbsolutePath(), true);
		topJSAssembler.debugInfoGenerator.addIncludedFilesTable(new File(generatedFile).getName(), includeFile.getAbsolutePath());		
		// Adding dummy cfscript tag
		StringBuilder sb = new StringBuilder();

		// The start-function call is emitted when the include was newly registered or runonce is
		// false. A repeated include with runonce set produces no call.
		if ( added || !bRunOnce)  // don't process tag if previously processed and cfinclude has runOnce set
		{
			String fileName = new File(generatedFile).getName();
			// The extension is removed, so "inc.js" becomes "inc", before the start-function name
			// is built from it.
			int index = fileName.lastIndexOf(".");
			if (index > -1)
				fileName = fileName.substring(0, index);

			// A line-number entry is recorded for the tag before the inserted call is processed,
			// so debug mapping points at the cfinclude line.
			jsAssembler.debugInfoGenerator.addLineNumEntry(cfTag);
			
			String startFunctionName = jsAssembler.createIncludePageStartFunctionName(fileName, 0);
			
			ASTcfscriptStatement startIncludedTagStatement = createStartIncludedTagStatement(cfTag, startFunctionName);
			
			String result = jsAssembler.processNodes(new Node[] { startIncludedTagStatement });
			
			sb.append(result);
	
			}
		return sb.toString();
	}
	
	/**
	 * Builds an inserted cfscript statement whose expression calls the include's start function
	 * with the "variables" scope as its only argument.
	 */
	private ASTcfscriptStatement createStartIncludedTagStatement(ASTcftag cfTag, String startFunctionName) {

		ASTcfscriptStatement startIncludedTagStatement = new ASTcfscriptStatement(3, 4);
		
		Token emptyStartToken = new Token();
		// The empty start token carries the tag's begin line so the inserted call maps back to the
		// cfinclude.
		emptyStartToken.beginLine = cfTag.getStartToken().beginLine;
	    emptyStartToken.image = "";

		startIncludedTagStatement.setStartToken(emptyStartToken);
		// The statement is flagged as inserted and parented to the tag's parent, so it is
		// processed in the tag's place.
		startIncludedTagStatement.insertedNode = true; 
		startIncludedTagStatement.jjtSetParent(cfTag.jjtGetParent());
		
		Token t = new Token();
		t.image = "variables";
        Node variablesNode = VariableReference.createSimpleReference(t, null, cfTag.parser);
        
        ASTruntimeCall startIncludedTagCall = new ASTruntimeCall(cfTag.jjtGetParent(),startFunctionName,new Node[] {variablesNode});
		
		Token startCustomTagDataToken = new Token();
		startCustomTagDataToken.image = startFunctionName;
		startCustomTagDataToken.beginLine = cfTag.getStartToken().beginLine;
		startIncludedTagCall.setStartToken(startCustomTagDataToken);
		
		startIncludedTagStatement.setNamedAttribute("EXPR", startIncludedTagCall);
		// Both the call and the statement copy the tag's async flag.
		if (cfTag.isAsync()) { 
			startIncludedTagCall.setAsync(true);
			startIncludedTagStatement.setAsync(true);
		}
		return startIncludedTagStatement;
	}

	/**
	 * Processes the cfsavecontent tag and returns an equivalent javascript
	 * readable code.
	 * @param cfTag
	 * @return
	 */
	private String processSaveContentTag(ASTcftag cfTag)
	{
	    // With no variable attribute, or an empty one, nothing is emitted and the tag body is
	    // discarded.
	    String variableParam = jsAssembler.getStringAttributeValue(cfTag, "variable");
	    if(null == variableParam || variableParam.length() == 0) {
	    	return "";
	    }
		Node [] children = cfTag.children;
		StringBuilder sb = new StringBuilder();
		
		// The current output buffer is pushed and outputvar is cleared. The body's output then
		// collects in outputvar, which is copied to the variable before the previous buffer is
		// popped back, so nested cfsavecontent blocks restore correctly.
		String pushBuffer = "cfclient.pushBuffer(localdivstruct.outputvar);" + this.jsAssembler.debugInfoGenerator.addNewLine();
		createAndProcessDummyNode(cfTag, sb, pushBuffer, cfTag.jjtGetParent());
		
		String setEmptyBuffer = "localdivstruct.outputvar = \"\";" + this.jsAssembler.debugInfoGenerator.addNewLine();
		createAndProcessDummyNode(cfTag, sb, setEmptyBuffer, cfTag.jjtGetParent());
		
		sb.append(this.jsAssembler.processNodes(children));
		
		// Only quotes are trimmed from the variable name here, with no further normalisation.
		String set_variableParam = JSUtils.trimQuotes(variableParam)
										+ " = " +
										"localdivstruct.outputvar"
										+ ";" +
										this.jsAssembler.debugInfoGenerator.addNewLine();
		createAndProcessDummyNode(cfTag, sb, set_variableParam, cfTag.jjtGetParent());
		
		String popBuffer = "localdivstruct.outputvar = cfclient.popBuffer();" + this.jsAssembler.debugInfoGenerator.addNewLine();
		createAndProcessDummyNode(cfTag, sb, popBuffer, cfTag.jjtGetParent());
		
		return sb.toString();
	}

    /**
     * For "cf_mytag", the file name is "mytag". "mytag.cfm" is tried relative to the page first,
     * and runtime template resolution is used only if that fails.
     */
    private String processCustomTag(ASTcftag cfTag) {
		String tagName = cfTag.getTagName();
		String fileName = tagName.substring(3);
		File customTagFile = JSUtils.resolveIncludePath(fileName + ".cfm", cfTag, cfTag.getPageFile().getAbsolutePath());
		if(customTagFile == null || !customTagFile.exists()) {
			// try mappings
			customTagFile = ServiceFactory.getRuntimeService().resolveTemplateName(fileName, ".cfm");
		}
		validateCustomTagAndAddDependency(fileName, cfTag, true, customTagFile);
		return processCustomTag(cfTag, tagName, fileName, customTagFile);
	}

	/**
	 * Lets the async processor handle every attribute expression before attribute values are
	 * translated.
	 */
	private void processAsynCustomTagAttributes(ASTcftag node) {
		Enumeration attrNames = node.getAttrNames();
		while(attrNames.hasMoreElements()){
			String attrName = (String) attrNames.nextElement();
			jsAssembler.asyncProcessor.processAsyncNode(node.getAttrNode(attrName) ,null , node);
		}
	}
	/**
	 * Emits the full call sequence for one custom tag use. The steps are: set up the tag object,
	 * register the tag data, call the tag's start function, copy caller variables back, and mark
	 * and translate the body. If there is an end phase, it calls the start function again. Finally
	 * it merges the generated content, removes the tag data and flushes only at the outermost
	 * level.
	 */
	private String processCustomTag(ASTcftag cfTag, String tagName, String fileName, File customTagFile)
	{
		String jsFileName = null;
        // A custom tag that is already a .js file is not translated, so its own path is used
        // for the URL and table calls below.
        if (!customTagFile.getName().toLowerCase().endsWith(".js")) {
            // Non-JavaScript tag files are mapped to their generated script path.
            jsFileName = translateReferencedCFFile(customTagFile, cfTag, true, false);
        } else {
            jsFileName = customTagFile.getAbsolutePath();
        }
		
        // Script URLs and the included-files table go to the top-level assembler so nested tags
        // register in one place.
        JSAssembler topJSAssembler = FusionContext.getCurrent().topJSAssembler;
        if(topJSAssembler == null) {
        	topJSAssembler = jsAssembler;
        }
        
        String jsFileURL = null;
		// add generatedFile to jsFiles array
		String pgBuild = jsAssembler.tc.getApplication().getInitParameter("coldfusion.compiler.phonegapBuild");
		if(pgBuild != null && Boolean.valueOf(pgBuild)) {
			jsFileURL = topJSAssembler.cfclient_path + new File(jsFileName).getName(); 
		} else {
			jsFileURL = JSUtils.getHTTPURL(FusionContext.getCurrent().pageContext, jsFileName);
		}
		
		topJSAssembler.addJSIncludeSrc(jsFileURL, customTagFile.getAbsolutePath(), true);
		topJSAssembler.debugInfoGenerator.addIncludedFilesTable(new File(jsFileName).getName(), customTagFile.getAbsolutePath());
		
		StringBuilder sb = new StringBuilder();
		// Builds a JavaScript object literal of the attributes, e.g. {a:"1",b:true}. An attribute
		// with no value becomes true.
		StringBuilder attrSb = new StringBuilder("{");
		boolean firstAttrib = true;
		processAsynCustomTagAttributes(cfTag);
		Enumeration enm =  cfTag.getAttrNames();
		while (enm.hasMoreElements()) {
		    String attrName = (String) enm.nextElement();
		    ASTtagAttribute attributeKeyNode = cfTag.getAttributeKeyNode(attrName);
		    Node valueNode = null;
            if (null == attributeKeyNode || null == attributeKeyNode.getValueNode()) {
                valueNode = null;
            }
            else {                                
                valueNode = attributeKeyNode.getValueNode();
            }
            String value = null;
            if (null == valueNode) {
                value = "true";
            }
            else    
                value = jsAssembler.processNode(valueNode);            
			if(firstAttrib){
				firstAttrib = false;
			} else {
				attrSb.append(",");
			}
			attrSb.append(attributeKeyNode.getNameToken().image + ":" + value);
		}
		attrSb.append("}");
		
		// Self-closing tags and tags with a closing tag both run the end phase.
		boolean hasEndTag = cfTag.isEmpty() || cfTag.hasEndTag();
		
		// A fresh index per use keeps the names customtag_N and attrs_N unique within the
		// generated code.
		int customTagVarIdex = jsAssembler.createCustomTagVarIndex();
		String customTagName = "customtag_" + customTagVarIdex;
		String attrName = "attrs_" + customTagVarIdex;
		// Each raw JavaScript fragment goes through createAndProcessDummyNode, so it passes
		// through the assembler's node processing in order.
		String initializeCustomTagCode = initializeCustomTag(attrSb, hasEndTag, customTagName, attrName);
		createAndProcessDummyNode(cfTag, sb, initializeCustomTagCode, cfTag.jjtGetParent());
		
		//Add custom Tag data code
		String addCustomTagCode = "cfclient.addCustomTagData(\"" + tagName + "\", " + customTagName +".__attrs, " + customTagName + ", " + customTagName +".__caller);" + this.jsAssembler.debugInfoGenerator.addNewLine();
		createAndProcessDummyNode(cfTag, sb, addCustomTagCode, cfTag.jjtGetParent());
		
		// The start function is named after the generated script file without its extension.
		String startFunctionName = jsAssembler.createIncludePageStartFunctionName(JSUtils.getFileNameWithoutExt(jsFileName), 0);
		
		Token emptyStartToken = new Token();
		emptyStartToken.image = "";
		
		Token customTagReferenceToken = new  Token();
		customTagReferenceToken.image = customTagName;
		VariableReference customTagReference = VariableReference.createSimpleReference(customTagReferenceToken, null, cfTag.parser);
		
		// The start function receives customtag_N.__attrs and customtag_N. The tag's begin line is
		// copied onto the statement for debug mapping.
		ASTcfscriptStatement startCustomTagStatement = createStartCustomTagStatement(cfTag, customTagName, startFunctionName, emptyStartToken, customTagReference,true);
		startCustomTagStatement.getStartToken().beginLine = cfTag.getStartToken().beginLine;
		
		String result = jsAssembler.processNodes(new Node[] { startCustomTagStatement });
		sb.append(result);
		
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		// After an async start call, customtag_N is re-declared from cfclient.getLastCustomTag()
		// so the statements that follow refer to the runtime's current tag.
		if(startCustomTagStatement.isAsync()) {
			String initializeCustomTag = "var " + customTagName + " = cfclient.getLastCustomTag();" + this.jsAssembler.debugInfoGenerator.addNewLine();
			createAndProcessDummyNode(cfTag, sb, initializeCustomTag, cfTag.jjtGetParent());
		}
		
		// The JavaScript copies each variable the tag set in __caller into "variables", but only
		// for names not already defined there.
		JSDummyASTNode createCallerVariables = new JSDummyASTNode(cfTag, createCallerVariables(customTagName));
	    createCallerVariables.setStartToken(emptyStartToken);
		createCallerVariables.jjtSetParent(cfTag.jjtGetParent());
		result = jsAssembler.processNodes(new Node[] { createCallerVariables });
		sb.append(result);
		
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		
		// Before the body runs, the tag data is switched to the 'inactive' mode.
		String updateCustomTagToInactiveMode = "cfclient.updateCustomTagData(" + customTagName + ", 'inactive', '');" + this.jsAssembler.debugInfoGenerator.addNewLine();
		createAndProcessDummyNode(cfTag, sb, updateCustomTagToInactiveMode, cfTag.jjtGetParent());
		
		// The content position before the body is saved in a uniquely named temp variable, so the
		// generated content can be merged at the end.
		String startCustomTagContentVarName = "startCustomTagContent" + jsAssembler.createTempVarName();
		String markContent = startCustomTagContentVarName + " = cfclient.markGeneratedContent(localdivstruct);" + this.jsAssembler.debugInfoGenerator.addNewLine();
		createAndProcessDummyNode(cfTag, sb, markContent, cfTag.jjtGetParent());
		
		boolean isChildAsync = false;
		// Add code for body
		int startSize = this.jsAssembler.asyncInfoStack.size();
		// Children are reparented to the tag's parent and translated in place, as if they followed
		// the tag directly.
		if (cfTag.children != null) {
			for (Node child : cfTag.children) {
				child.jjtSetParent(cfTag.jjtGetParent());
			}
			result = jsAssembler.processNodes(cfTag.children);
			sb.append(result);
		}
		// Growth of asyncInfoStack during body translation means the body contained async code.
		// The custom tag variable is then re-fetched from the runtime.
		int endSize = this.jsAssembler.asyncInfoStack.size();
		if(endSize > startSize) {
			isChildAsync = true;
		}
		if(isChildAsync) {
			String initializeCustomTag = "var " + customTagName + " = cfclient.getLastCustomTag();" + this.jsAssembler.debugInfoGenerator.addNewLine();
			createAndProcessDummyNode(cfTag, sb, initializeCustomTag, cfTag.jjtGetParent());
		}
		
		// End tag processing
		if (hasEndTag) {
			// In the end phase, the content generated by the body is marked and stored with mode
			// 'end' before the start function is called a second time.
			String endCustomTagContentVarName = "endCustomTagContent" + jsAssembler.createTempVarName();
			markContent = endCustomTagContentVarName + " = cfclient.markGeneratedContent(localdivstruct);" + this.jsAssembler.debugInfoGenerator.addNewLine();
			createAndProcessDummyNode(cfTag, sb, markContent, cfTag.jjtGetParent());
			updateCustomTagToInactiveMode = "cfclient.updateCustomTagData(" + customTagName + ", 'end', " +endCustomTagContentVarName+ ");" + this.jsAssembler.debugInfoGenerator.addNewLine();
			createAndProcessDummyNode(cfTag, sb, updateCustomTagToInactiveMode, cfTag.jjtGetParent());
			
			ASTcfscriptStatement endCustomTagStatement = createStartCustomTagStatement(cfTag,customTagName, startFunctionName, emptyStartToken, customTagReference,false);
			result = jsAssembler.processNodes(new Node[] { endCustomTagStatement });
			sb.append(result);
			
			sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
			
			if(startCustomTagStatement.isAsync()) {
				String initializeCustomTag = "var " + customTagName + " = cfclient.getLastCustomTag();" + this.jsAssembler.debugInfoGenerator.addNewLine();
				createAndProcessDummyNode(cfTag, sb, initializeCustomTag, cfTag.jjtGetParent());
			}
		
			// Caller variables are copied back again after the end phase, reusing the same dummy
			// node.
			result = jsAssembler.processNodes(new Node[] { createCallerVariables });
			sb.append(result);
			
			sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		}
		
		// Merges the content generated since the start mark into the tag's buffer.
		String updateWithGenContent = "cfclient.updateBufferWithGeneratedContent(localdivstruct," + startCustomTagContentVarName + "," + customTagName + ");"+ this.jsAssembler.debugInfoGenerator.addNewLine();
		createAndProcessDummyNode(cfTag, sb, updateWithGenContent, cfTag.jjtGetParent());
		
		String removeCustomTag = "cfclient.removeCustomTagData();"+ this.jsAssembler.debugInfoGenerator.addNewLine();
		createAndProcessDummyNode(cfTag, sb, removeCustomTag, cfTag.jjtGetParent());
		
		// Output is flushed only when no custom tag and no buffer remain on the runtime stacks,
		// that is, after the outermost tag.
		String flushContent = "if(( cfclient.getLastCustomTag() === null" + " && " + "cfclient.getLastBuffer() === null" + " )){__$cf.__flush(localdivstruct);}"+ this.jsAssembler.debugInfoGenerator.addNewLine();
		createAndProcessDummyNode(cfTag, sb, flushContent, cfTag.jjtGetParent());
		
		return sb.toString();
	}
	
	/**
	 * Builds an inserted cfscript statement calling startFunctionName(customtag_N.__attrs,
	 * customtag_N). The same builder serves both phases; the phase is told apart by the mode set
	 * just before the call.
	 */
	private ASTcfscriptStatement createStartCustomTagStatement(ASTcftag cfTag,
			String customTagName, String startFunctionName,
			Token emptyStartToken, VariableReference customTagReference,boolean isStartTag) {
		
		ASTcfscriptStatement startCustomTagStatement = new ASTcfscriptStatement(3, 4);
		startCustomTagStatement.setStartToken(emptyStartToken);
		startCustomTagStatement.insertedNode = true; 
		startCustomTagStatement.jjtSetParent(cfTag.jjtGetParent());
		
		Token attributeReferenceToken = new Token();
		attributeReferenceToken.image = customTagName +".__attrs";
		VariableReference attributeReference = VariableReference.createSimpleReference(attributeReferenceToken, null, cfTag.parser);
		
		ASTruntimeCall startCustomTagDataCall = new ASTruntimeCall(cfTag.jjtGetParent(), startFunctionName, new Node[] { attributeReference, customTagReference});
		
		Token startCustomTagDataToken = new Token();
		startCustomTagDataToken.image = startFunctionName;
		startCustomTagDataCall.setStartToken(startCustomTagDataToken);
		
		startCustomTagStatement.setNamedAttribute("EXPR", startCustomTagDataCall);
		// The call and the statement copy the tag's async flag, which the caller later reads
		// through isAsync.
		if(cfTag.isAsync()) {
			startCustomTagDataCall.setAsync(true);
			startCustomTagStatement.setAsync(true);
		}
		return startCustomTagStatement;
		
	}

	/**
	 * Wraps a JavaScript string in a JSDummyASTNode tied to refNode, with an empty start token and
	 * the given parent. It translates the node at once and appends the result to sb.
	 */
	private void createAndProcessDummyNode(Node refNode, StringBuilder sb,
			String initializeCustomTagCode, Node parentnode) {
		JSDummyASTNode initializeTag = new JSDummyASTNode(refNode, initializeCustomTagCode);
		Token t = new Token();
		t.image = "";
		initializeTag.setStartToken(t);
		initializeTag.jjtSetParent(parentnode);
		String result = jsAssembler.processNodes(new Node[] { initializeTag });
		sb.append(result);
	}
	
	/**
	 * Emits the declarations for attrs_N and customtag_N. Execution mode starts as "start",
	 * generated content as empty, __caller as an empty object, __attrs as the attribute object and
	 * hasEndTag as a boolean literal.
	 */
	private String initializeCustomTag(StringBuilder attrSb,
			boolean hasEndTag, String customTagName, String attrName) {
		StringBuilder sb = new StringBuilder();
		
		sb.append("var " + attrName + " = " + attrSb.toString() + ";");
	    sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
	    sb.append("var " + customTagName + " = new Object();");
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
	    sb.append(customTagName + ".executionMode = \"start\";");
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		sb.append(customTagName + ".generatedContent = \"\";");
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		sb.append(customTagName + ".__caller = {};");
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		sb.append(customTagName + ".__attrs" + " = " + attrName +";");
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		sb.append(customTagName + ".hasEndTag = ");
		if(hasEndTag) {
			sb.append("true;");
		} else {
			sb.append("false;");
		}
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		return sb.toString();
	}
	
	/**
	 * The generated loop uses eval on "variables." plus each key, so keys are treated as
	 * JavaScript property names in the eval'd text.
	 */
	private String createCallerVariables(String customTagName) {
		StringBuilder sb = new StringBuilder();          
        sb.append("for (var i in " + customTagName + ".__caller) {");
        sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
    	sb.append("\tif( undefined === eval('variables.' + i))");
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		sb.append("\t{");
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
        // The eval'd assignment writes variables['key'] from customtag_N.__caller['key'].
        sb.append("\t\teval(\"variables['\" + i + \"'] = " + customTagName + ".__caller['\" + i + \"'];\" );");
        sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
		sb.append("\t}");
		sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
        sb.append("}");
        sb.append(this.jsAssembler.debugInfoGenerator.addNewLine());
        return sb.toString();
	}
	
	/**
	 * Every call shown passes true for addToIncludeList, so each resolved tag file is added to the
	 * page's dependencies.
	 */
	private void validateCustomTagAndAddDependency(String fileName, ASTcftag cfTag, boolean addToIncludeList, File tagFile)
	{
		// A null or missing file is reported as an unresolved custom tag through
		// JSAssembler.throwException.
		if (null == tagFile || !tagFile.exists()) {
			JSAssembler.throwException("Could not resolve custom tag " + fileName, cfTag);
		}
		if(addToIncludeList) {
			try {
				cfTag.parser.translationContext.dependency.add(tagFile);
			} catch(Exception e ) {
				JSAssembler.throwException(e.getLocalizedMessage(), cfTag);
			}
		}			
	}

	// Returns the generated JS file path, or null if the top assembler has not resolved it
	private String translateReferencedCFFile(File tagFile, Node node, boolean isCustomTag, boolean isIncludedTag)
	{
		try {
			JSAssembler topJSAssembler = FusionContext.getCurrent().topJSAssembler;
			if(topJSAssembler == null) {
				topJSAssembler = jsAssembler;
			}
			// The temp path depends on whether the file is a custom tag or an include, as
			// JSUtils.getTempFilePath distinguishes.
			String jsTempFilePath = JSUtils.getTempFilePath(tagFile, jsAssembler.tc, isCustomTag, isIncludedTag);
			// The path is returned only when the top-level assembler already holds a resolved node
			// for that file.
			if(!topJSAssembler.containsResolvedFileNode(jsTempFilePath)) {
				return null;
			}
			return jsTempFilePath;
		} catch(Exception e) {
			// Any exception is reported through the assembler against the given node.
			jsAssembler.throwException(e, node);
			return null;
		}
	}
	
	/**
	 * For "select id from div where cls=1 action hide" with name "q", the result is
	 * cfclient.executeDomQuery({from : 'div', select : 'id', where : ['cls=1'], action : ['hide'],
	 * name : 'q'}), with each entry on its own line. A text with no "select" yields null.
	 */
	String processDOMQuery(String nameParam, String queryTxt)
	{
		SQLInfo sqlInfo = parseDOMSQLQuickAndDirty(queryTxt);
		if(sqlInfo == null)
			return null;
		StringBuilder sb = new StringBuilder("{");
		ArrayList<String> elements = new ArrayList<String>();
		if(sqlInfo.from != null) {
			elements.add("from : '" + sqlInfo.from + "'");
		}
		if(sqlInfo.select != null) {
			elements.add("select : '" + sqlInfo.select + "'");
        }
		if(sqlInfo.where != null) {
			// Each CR/LF-separated line of the where text becomes one single-quoted array element,
			// with inner single quotes escaped.
			StringTokenizer tokenizer = new StringTokenizer(sqlInfo.where, "\r\n");
			boolean first = true;
			String condArray = "";
		    while(tokenizer.hasMoreTokens()) {
		        String token = tokenizer.nextToken();
		        token = "'" + token.replace("'", "\\'") + "'";
		        if(first) {
		            first = false;
		        } else {
		            condArray += ",";
		        }
		        condArray += token;
		    }
			elements.add("where : [" + condArray +"]");
        }
		if(sqlInfo.action != null) {
			// In the action text, double quotes become single quotes first, and then every single
			// quote is escaped. Lines are then split like the where text.
			sqlInfo.action = sqlInfo.action.replace("\"", "'");
			sqlInfo.action = sqlInfo.action.replace("'", "\\'");
			String actionArray = "";
			StringTokenizer tokenizer = new StringTokenizer(sqlInfo.action, "\r\n");
			boolean first = true;
		    while(tokenizer.hasMoreTokens()) {
		        String token = tokenizer.nextToken();
		        token = "'" + token + "'";
		        if(first) {
		            first = false;
		        } else {
		            actionArray += ",";
		        }
		        actionArray += token;
		    }
			elements.add("action : [" + actionArray +"]");
        }
		if(nameParam != null) {
			elements.add("name : '" + nameParam + "'");
		}
		for(int i=0; i < elements.size(); i++) {
			if(i > 0) sb.append(",");
			sb.append("\n" + elements.get(i));
		}
		sb.append("}");
		return("\ncfclient.executeDomQuery(" + sb.toString() + ");\n");
	}
	
	/**
	 * Splits the text at the keywords select, from, where and action. Each keyword is located by
	 * its first occurrence in the lowercased text, and its offset is moved past the keyword and
	 * one following character.
	 */
	private SQLInfo parseDOMSQLQuickAndDirty(String sql) 
	{		
		String tmpSql = sql.toLowerCase();
		int selectIndex = tmpSql.indexOf("select");
		if(selectIndex < 0)
			return null;
		// Adding 7 skips "select" plus one character. "from" is skipped by 5, "where" by 6 and
		// "action" by 7.
		selectIndex += 7;
		SQLInfo sqlInfo = new SQLInfo();
		int fromIndex = tmpSql.indexOf("from");
		int selectEnd = -1;
		int fromEnd = -1; 
		int whereEnd = -1;
		int whereIndex = tmpSql.indexOf("where");
		int actionIndex = tmpSql.indexOf("action");
		// Without from, the source defaults to "document", and the select text runs up to the next
		// keyword found.
		if(fromIndex < 0) {
			sqlInfo.from = "document";
		} else {
			selectEnd = fromIndex;
			fromIndex += 5;
		}

		// Each later keyword ends the nearest earlier section that exists. Tracing the example,
		// select ends at 10, from spans 15 to 19, where spans 25 to 31 and action starts at 38.
		if(whereIndex > 0) {
			if(fromIndex > 0) 
				fromEnd = whereIndex;
			else
				selectEnd = whereIndex;
			whereIndex += 6;
		} 
		if(actionIndex > 0) {
			if(whereIndex > 0)
				whereEnd = actionIndex;
			else if(fromIndex > 0)
				fromEnd = actionIndex;
			else
				selectEnd = actionIndex;
			actionIndex += 7;
		} 		

		// With no following keyword, the select text runs to the end of the input.
		if(selectEnd < 0) {
			sqlInfo.select = sql.substring(selectIndex).trim();
		} else {
		    sqlInfo.select = sql.substring(selectIndex, selectEnd).trim();
		}
		
		if(fromIndex > 0) {
			if(fromEnd > 0) {		
				sqlInfo.from = sql.substring(fromIndex, fromEnd).trim();
			} else {
			    sqlInfo.from = sql.substring(fromIndex).trim();
			}
		}
		
		if(whereIndex > 0) {
			if(whereEnd > 0) {
				sqlInfo.where = sql.substring(whereIndex, whereEnd).trim();
			} else {
				sqlInfo.where = sql.substring(whereIndex).trim();
			}
		}
		
		// The action section always runs to the end of the text.
		if(actionIndex > 0) {
			sqlInfo.action = sql.substring(actionIndex).trim();
		} 
		return sqlInfo;		
	}

	/**
	 * Emits JavaScript that creates this.attributes and a setter named after the page file, for
	 * example foo_addAttribute(attrName, attrValue). The setter stores each value into
	 * self.attributes.
	 */
	public String initCustomTag(TagNode cftag) {
		StringBuilder sb = new StringBuilder();
		String attribFuncName = getCustomTagAttributeFunctionName(cftag.parser.translationContext.getPageFile());
		sb.append(jsAssembler.debugInfoGenerator.addNewLine()+ "this.attributes = new Object();" +jsAssembler.debugInfoGenerator.addNewLine());
		sb.append("this." + attribFuncName + " = function(attrName, attrValue) {" +jsAssembler.debugInfoGenerator.addNewLine());
		sb.append("self.attributes[attrName] = attrValue;" +jsAssembler.debugInfoGenerator.addNewLine()+"}"+jsAssembler.debugInfoGenerator.addNewLine());
		sb.append(jsAssembler.debugInfoGenerator.addNewLine());
		return sb.toString();
	}
	
	/**
	 * The page file name loses its last extension, so "foo.cfm" becomes "foo_addAttribute".
	 */
	private String getCustomTagAttributeFunctionName(File file) {
		String fileName = file.getName();
		fileName = fileName.substring(0, fileName.lastIndexOf('.'));
		return fileName + "_addAttribute";
	}

	
	/**
	 * Creates the file if it is missing and overwrites its whole content. The bytes come from
	 * String.getBytes(), which uses the platform default charset.
	 */
	public void generateCustomTagJSFile(String content, String jsFilePath) throws IOException {
		FileOutputStream outStream;
		File jsFile = new File(jsFilePath);
		
		if (!jsFile.exists())
			jsFile.createNewFile();
		
		outStream = new FileOutputStream(jsFile);
		outStream.write(content.getBytes());
		outStream.close();
	}
	
	/**
	 * With originalFilePath true, the content goes to a temp path derived from the page file.
	 * Otherwise it overwrites the page file's own path. The written path is returned.
	 */
	public String generateIncludedJSFile(String content, File pageFile, boolean originalFilePath) throws IOException {
		String jsFile = null;
		if (originalFilePath)
			jsFile = JSUtils.getTempFilePath(pageFile,jsAssembler.tc);
		else
			jsFile = pageFile.getAbsolutePath();
		JSUtils.writeFile(jsFile,content,false);	
		return jsFile;
	}

	/**
	 * Wraps the path in a File and applies the same rules as the File overload.
	 */
	public String generateIncludedJSFile(String content, String pagePath, boolean originalFilePath) throws IOException {	
		return generateIncludedJSFile(content, new File(pagePath), originalFilePath);
	}

	/**
	 * Nine container element names; the first, "document", is also the default from value set by
	 * parseDOMSQLQuickAndDirty.
	 */
	public static String [] fromContainers = {"document", "body", "form", "div", "span", "table", "tr", "td", "frame"};
	
}//JSTagAssembler
