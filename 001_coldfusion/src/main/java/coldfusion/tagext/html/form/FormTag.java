/*
 * Renders a form tag: the start tag names the form, checks that it is not nested in a menu, writes
 * head scripts and the opening form element for HTML output (or starts an XForm object for XML
 * output), and buffers the body. The end tag walks the collected child fields to emit hidden
 * server-validation inputs, closes the form, and writes client validation and mask-focus script
 * into the page head or inline. For XML it compiles the XForm with the skin and stores the result
 * under the form name. Per-form state is reset at the end so the handler instance can be reused,
 * and doFinally turns the output mode back off.
 */
package coldfusion.tagext.html.form;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.FormCache;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.Scope;
import coldfusion.security.ESAPIUtils;
import coldfusion.server.DocumentService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.html.HtmlheadTag;
import coldfusion.tagext.html.ajax.AjaxImport;
import coldfusion.tagext.html.ajax.AjaxImportTag;
import coldfusion.tagext.html.ajax.HtmlAssembler;
import coldfusion.tagext.html.ajax.LayoutAreaTag;
import coldfusion.tagext.html.ajax.MenuItemTag;
import coldfusion.tagext.html.ajax.MenuTag;
import coldfusion.tagext.validation.IllegalSwitchValueException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.TryCatchFinally;

/**
 *	CFFORM - Tag that encapsulates a form.
 */
public class FormTag extends GenericTag 
                            implements FormParent, BodyTag,  
                                       TryCatchFinally,AjaxImport {
		          
	/**
	 * Tag name passed to AjaxImportTag.generateImports and to HtmlAssembler.openFunction when this
	 * form registers its scripts.
	 */
	public static final String IMPORT_TAGNAME = "CFFORM";
	/**
	 * Script paths imported by generateImports after the shared Ajax package script.
	 */
	public static final String IMPORT_CFFORM_JS = "/cfform.js";
	public static final String IMPORT_MASKS_JS="/masks.js";
        public static final String IMPORT_CFFORM_HISTORY="/cfformhistory.js";
	
        /**
         * Thrown from doEndTag when compiling the XForm with a skin fails on output; name holds
         * the skin that was being used.
         */
        public class xslCompileException extends ApplicationException {
            public String name;
            
            public xslCompileException(String name){
                this.name = name;
            }
        }

        public class mxmlCompileException extends ApplicationException {
        }

        /**
         * Thrown by validateParentTags; parentTag holds "CFMENU" or "CFMENUITEM", whichever
         * ancestor was found.
         */
        public class InvalidFormTagNestingException extends 
        TagValidationException {
            public String parentTag;

            public InvalidFormTagNestingException(String parentTag){
                this.parentTag = parentTag;
            }
        }
    
    Object mxmlObject;
    /**
     * Created in doStartTag only for XML format, then given this form and compiled in doEndTag.
     */
    XFormObject xformObject;

    PageContext pgcontxt;
	// Attributes and associated
    String name;
    /**
     * Value of the id attribute written on the form: either the removed "id" entry of props or the
     * form name.
     */
    String idAttribute;
    /**
     * Suffix of the _CF_check function named in the onsubmit handler; set to the form name in
     * doStartTag, so it includes any generated name.
     */
    String nameForFunction;
    String action = "";
    String method = "post";
    String format = "HTML";
    /**
     * Default script location from the runtime service; the constructor strips a trailing slash or
     * falls back to a path under the context root.
     */
    String scriptSrc = ((RuntimeServiceImpl)(ServiceFactory.getRuntimeService 
                                                       ())).getCFFormScriptSrc();
    /**
     * True only after setScriptsrc receives a non-blank value; it makes doStartTag push scriptSrc
     * into the HtmlAssembler and doEndTag reset it.
     */
    boolean isScriptSrcSet = false;
    String codebase;
    String archive;
    String width;
    String height;
    String skin;
    String style;
    String onSubmit;
    String onError;
    String onSuccess;
    Boolean accessible = null;
    /**
     * Cache lifetime in milliseconds, passed to FormCache with each stored object; setTimeout
     * converts from seconds.
     */
    Long timeout = new Long(0);
    boolean preserveData = false;
    boolean submitOnce = false;
        
    /**
     * Child field tags registered through addChild during the body; doEndTag reads them for hidden
     * fields, the layout-area check and the JavascriptHelper.
     */
    Vector children = new Vector();
    /**
     * Fields whose focus calls make up the mask script in doEndTag; if this is empty, no mask
     * script is written.
     */
    Vector childrenWithMask = new Vector();
    /**
     * Field that receives focus last in the mask script, and only when its type is text.
     */
    Object firstChild = null;

    /**
     * Extra attributes written on the form element as lowercase names; setAttributecollection
     * replaces this map, and doStartTag removes any "id" entry.
     */
    Map props = new java.util.HashMap();
    
    String formCacheID = "0";
    Map formCache = new java.util.HashMap();
        
    /**
     * Reset to 1 at each doStartTag.
     */
    int formItemCounter = 0;
    
    /**
     * Container id reported by the HtmlAssembler; when non-empty the form submits through
     * ColdFusion.Ajax.checkForm instead of a plain check function.
     */
    String containerId;

    /**
     * Maps a validate type to the suffix of a hidden field name; for example a server-validated
     * RANGE on field "age" produces a hidden input named "age_CFFORMRANGE".
     */
    static HashMap serverValidationMap;
    /**
     * Field types that get an empty hidden input named after the field; matched against the field
     * type exactly, so names must be uppercase.
     */
    private static ArrayList appletTags;
    /**
     * Allowed format values, checked in setFormat against the uppercased input.
     */
    private static ArrayList formatTypes;
    /**
     * Allowed skins, checked case-insensitively in doStartTag, and only for FLASH format.
     */
    private static ArrayList skinTypes;
    private static final java.lang.String CFAJAXCHECKFORM = "ColdFusion.Ajax.checkForm";
    /**
     * Chooses how an empty action is filled: true uses populateActionWithEncoding, false uses
     * populateAction followed by HTML-attribute encoding.
     */
    private static boolean encodeFormAction = true;
    private static final String ENCODE_FORMACTION = "coldfusion.encodeformaction";
    
    static {
        // Only a non-empty property overrides the default of true; Boolean.parseBoolean returns
        // false for any value other than "true" in any case.
        String prop = System.getProperty(ENCODE_FORMACTION);
        if (prop != null && prop.length()>0)
            encodeFormAction = Boolean.parseBoolean(prop);
        serverValidationMap = new HashMap();
        serverValidationMap.put("TIME", "_CFFORMTIME");
        serverValidationMap.put("RANGE", "_CFFORMRANGE");
        serverValidationMap.put("MAXLENGTH", "_CFFORMMAXLENGTH");
        serverValidationMap.put("REGEX", "_CFFORMREGEX");
        // Both REGEX and REGULAR_EXPRESSION share one suffix, as do SSN and SOCIAL_SECURITY_NUMBER
        // below.
        serverValidationMap.put("REGULAR_EXPRESSION", "_CFFORMREGEX");
        serverValidationMap.put("DATE", "_CFFORMDATE");
        serverValidationMap.put("USDATE", "_CFFORMUSDATE");
        serverValidationMap.put("EURODATE", "_CFFORMEURODATE");
        serverValidationMap.put("FLOAT", "_CFFORMFLOAT");
        serverValidationMap.put("INTEGER", "_CFFORMINTEGER");
        serverValidationMap.put("REQUIRED", "_CFFORMREQUIRED");
        serverValidationMap.put("CREDITCARD", "_CFFORMCREDITCARD");
        serverValidationMap.put("EMAIL", "_CFFORMEMAIL");
        serverValidationMap.put("SSN", "_CFFORMSSN");
        serverValidationMap.put("SOCIAL_SECURITY_NUMBER", "_CFFORMSSN");
        serverValidationMap.put("TELEPHONE", "_CFFORMTELEPHONE");
        serverValidationMap.put("ZIPCODE", "_CFFORMZIPCODE");
        serverValidationMap.put("URL", "_CFFORMURL");
        serverValidationMap.put("NOBLANKS", "_CFFORMNOBLANKS");
        serverValidationMap.put("UUID", "_CFFORMUUID");
        serverValidationMap.put("GUID", "_CFFORMGUID");
        serverValidationMap.put("BOOLEAN", "_CFFORMBOOLEAN"); 
        serverValidationMap.put("NUMERIC", "_CFFORMNUMERIC");
	
        appletTags = new ArrayList();
        appletTags.add("CFSLIDER");
        appletTags.add("CFTEXTINPUT");
        appletTags.add("CFAPPLET");
        appletTags.add("CFGRID");
        appletTags.add("CFTREE");
        appletTags.add("CFCALENDAR");
        
        formatTypes = new ArrayList();
        formatTypes.add("HTML");
        formatTypes.add("FLASH");
        formatTypes.add("XML");
        
        skinTypes = new ArrayList();
        skinTypes.add("HALOBLUE");
        skinTypes.add("HALOGREEN");
        skinTypes.add("HALOORANGE");
        skinTypes.add("HALOSILVER");
    }


    /**
     * Context captured when the handler is constructed; its formCounter numbers generated form
     * names, and its request supplies the context path.
     */
    FusionContext fsncntx=FusionContext.getCurrent();    

    /**
     * Derives default script and applet locations from the runtime service and the request's
     * context path.
     */
    public FormTag() {
        // For example "/x/scripts/" becomes "/x/scripts", so later "/cfform.js" style paths join
        // with a single slash.
        if (scriptSrc  != null && scriptSrc.endsWith("/")) {
            // strip the trailing "/" from the script location
            scriptSrc = scriptSrc.substring(0, scriptSrc.length() - 1);
        }
        // A null or blank location falls back to the context path, so a context "/app" gives
        // "/app/cf_scripts/scripts".
        if ((scriptSrc == null) || (scriptSrc.trim().length() == 0)) {
            scriptSrc = fsncntx.getRequest().getContextPath() + 
                        "/cf_scripts/scripts";
        }
        isScriptSrcSet = false;
        codebase = ((RuntimeServiceImpl)(ServiceFactory.getRuntimeService 
                                     ())).getCFFormCodeBaseUrl();
        archive =  fsncntx.getRequest().getContextPath()+
                                         "/cf_scripts/classes/cfapplets.jar";
    }
    
    /**
     *	CFFORM attribute setters.
     */
    public void setName(String s) {
        // The value must be non-null; it is trimmed before use as both the name attribute and the
        // check-function suffix.
        name = s.trim();
    }
    public String getName() {
        return name;
    }
    public void setAction(String s) {
        action = s.trim();
    }    
    public void setMethod(String s) {
        method = s.trim();
    }
    /**
     * Validates case-insensitively and stores the uppercased value, so later equals("HTML") and
     * equals("XML") checks match whatever case was given.
     */
    public void setFormat(String s) {
        if (formatTypes.indexOf(s.trim().toUpperCase()) == -1) {
	    throw new IllegalSwitchValueException("CFForm", "Format", s, formatTypes);
        }
	// XML with no skin yet gets the "default" skin; a setSkin call made afterwards still replaces
	// it.
	if(s.equalsIgnoreCase("xml") && skin == null){
		setSkin("default");
	}
        format = s.trim().toUpperCase();
    }
    
    public void setAccessible(Boolean accessible) {
	this.accessible = accessible;
    }

    public void setPreserveData(boolean b) {
        preserveData = b;
    }
    
    public void setCodebase(String s) {
        codebase = s.trim();
    }
    
    public void setArchive(String s) {
        archive = s.trim();
    }
    
    /**
     * Accepts a directory or a .js path and keeps only the directory: "/js/cfform.js" becomes
     * "/js". A null or blank value leaves the default and the flag unchanged.
     */
    public void setScriptsrc(String s) {
        if (s != null) {
            s = s.trim();
            if (s.length() > 0) {
                if (s.toLowerCase().endsWith(".js")) {
                    int lastpos = s.lastIndexOf('/');
                    s = s.substring(0, lastpos);
                }
                scriptSrc = s;
                isScriptSrcSet = true;
            }
        }
    }
    public void setWidth(String w) {
        this.width = w;
    }
    
    public void setHeight(String h) {
        this.height = h;
    }
    
    public void setSubmitOnce(boolean b) {
        this.submitOnce = b;
    }
    
    public void setSkin(String skin) {
	this.skin = skin.trim();
    }
        
    public void setStyle(String style) {
	this.style = style;
    }
    
    public void setOnSubmit(String s) {
        this.onSubmit = s;
    }

    public void setOnError(String s) {
        this.onError = s;
    }
    
    public void setOnSuccess(String onSuccess) {
        this.onSuccess = onSuccess;
    }
    
    /**
     * Converts seconds to milliseconds, so 30 becomes 30000.
     */
    public void setTimeout(long timespan) {
            this.timeout = new Long(timespan * 1000);
    }
    
    /**
     * Keeps the given map itself, so removing ENABLECAB also removes it from the caller's map.
     */
    public void setAttributecollection(Map o) {
            this.props = o;
            props.remove("ENABLECAB"); //don't pass ENABLECAB through as a form attribute
    }
    /**
     *	CFFORM helpers
     */
    public void addChild(Object tag) {
        children.add(tag);
    }

    public Vector getChildren() {
        return children;
    }
    
    public java.util.Map getProps() {
        return props;
    }
        
    public coldfusion.tagext.html.form.FormParent getThisParentObject() {
        return this;
    }

    /**
     * Stores the object in the shared FormCache with this form's timeout and returns the key
     * produced by FormCache.
     */
    private String populateFormCache(Object   obj) {
		return FormCache.getFormCacheInstance().put(obj, timeout);
    }
        
    /**
     * Collects named items in this form's own map; doEndTag replaces the map, so items last only
     * for one form.
     */
    void addFormCacheItem(String name, Object  obj) {
        formCache.put(name, obj);
    }

    
    /**
     * Rejects a form nested inside a menu or menu item tag.
     */
    public void validateParentTags(){
        if(isChildOf(MenuTag.class)){
            throw new InvalidFormTagNestingException("CFMENU");
        }else if(isChildOf(MenuItemTag.class)){
            throw new InvalidFormTagNestingException("CFMENUITEM");
        }
    }
    
    public String getIdAttribute(){
        return idAttribute;
    } 

    /**
     * Imports the shared Ajax package script first, then the form, mask and history scripts.
     */
    public void generateImports(String tagName,HtmlAssembler htmlAssembler){
		htmlAssembler.importJS("/package/cfajax.js");
        htmlAssembler.importJS(IMPORT_CFFORM_JS, null,false);
        htmlAssembler.importJS(IMPORT_MASKS_JS, null,false);
        htmlAssembler.importJS(IMPORT_CFFORM_HISTORY, null,false); 
 	}

    /**
     *	CFFORM body tag methods.
     */
   	  public int doStartTag() throws JspException {
        // A missing name becomes "CFForm_" plus the context counter; with the counter at 0 the
        // form is "CFForm_0" and the next unnamed form in that context gets "CFForm_1".
        onTagStart();
    	  if (name == null) {
    		  name = "CFForm_" + fsncntx.formCounter;
    		  fsncntx.formCounter++;
    	  }
          this.nameForFunction = name;
    	  pgcontxt = pageContext;
	
    	  // Counter restarts at 1 for each form.
    	  formItemCounter = 1;
	
    	  //Dont iterate thru all the children to set the parentFormTagObject;
          //instead validate form tag nesting and throw errors  
        validateParentTags();

        HtmlAssembler htmlAssembler = HtmlAssembler.getInstance( pageContext, false);
        // A custom script location is pushed only when one was given; doEndTag resets it so later
        // tags go back to the default.
        if(isScriptSrcSet){
                     htmlAssembler.setScriptSrc(scriptSrc);
		}
    	  // Skin is validated only for FLASH; for HTML it is never checked here.
    	  if (format.equalsIgnoreCase("FLASH")) {
                    if(skin != null)
                    	if(skinTypes.indexOf(skin.toUpperCase()) == -1) {
                            throw new IllegalSwitchValueException("CFForm", "Skin", skin, skinTypes);
                        }
            }
          // Output mode is switched on here and switched off in doFinally, so it is restored even
          // when the body throws.
          if (out instanceof CFOutput) {
              ((CFOutput) out).cfoutput(true);
          }
	    // Exact comparison is enough because setFormat stores the uppercased value.
	    if (format.equals("HTML")) {
	    	containerId = htmlAssembler.getContainerId();
	    	boolean containerIdFound = false;
    	  	// A non-empty container id pulls in the Ajax imports needed by the checkForm call
    	  	// written below.
    	  	if(containerId != null && !containerId.equals("")){
                    containerIdFound = true;
                    AjaxImportTag.generateImports(IMPORT_TAGNAME, htmlAssembler);
    	  	}
    	  	
    	  	// Head content collected so far is written before the form element.
    	  	htmlAssembler.writeHead(out);
    	  	
    	  // Only an empty action is derived from the CGI scope; an explicit action is written as
    	  // given.
    	  if(action.length() == 0){
				if(this.encodeFormAction)
                    populateActionWithEncoding();
                else {
                    populateAction();
                    action = ESAPIUtils.encodeForHTMLAttribute(action, false);
                }
    	  }
    	
	  try {
	  	out.write("<form");
	  	// For a generated name, a user-supplied id is written alone with no name attribute;
	  	// otherwise the generated name serves as both name and id.
	  	if (name.startsWith("CFForm_")) {
	  		if (props.containsKey("id")) {
	  			// Removing "id" from props stops the attribute loop below from writing a second
	  			// id.
	  			idAttribute = (String)props.remove("id");
	  			out.write(" id=\"" + idAttribute + "\"");
	  		} else {
	  			idAttribute = name;
	  			out.write(" name=\"" + name + "\"");
	  			out.write(" id=\"" + idAttribute + "\"");
	  		}
	  	} else {
	  		out.write(" name=\"" + name + "\"");
		
	  		if (props.containsKey("id")) {
	  			idAttribute = (String)props.remove("id");
	  			out.write(" id=\"" + idAttribute + "\"");
	  		} else {
	  			idAttribute = name;
	  			out.write(" id=\"" + idAttribute + "\"");
	  		}
	  	}
           
	  	// If the action is still empty, for example when the CGI scope has no SCRIPT_NAME, no
	  	// action attribute is written.
	  	if (action.length() > 0) {
	  		out.write(" action=\"" + action + "\"");
            }
            out.write(" method=\"" + method + "\"");
            if (style != null) {
                out.write(" style=\"" + style + "\"");
            }
            //output remaining props
            Iterator keys = props.keySet().iterator();
            while (keys.hasNext()) {
                String thisKey = String.valueOf(keys.next());
                String thisValue = String.valueOf(props.get(thisKey));
                if (thisValue.length() > 0) {
                    out.write(" " + thisKey.toLowerCase() + "=\"" + thisValue + "\"");
                }
            }
            if(containerId != null && !containerId.equals("")){
            	
            	// In an Ajax container the handler becomes return ColdFusion.Ajax.checkForm(this,
            	// _CF_check<name>, '<container>', followed by onSuccess and onError when they are
            	// set.
            	out.write(" onsubmit=\"return ColdFusion.Ajax.checkForm(this, _CF_check" + this.nameForFunction);
            	out.write("," + HtmlAssembler.singleQuote(containerId));
            	
            	if( this.onSuccess != null){
            		 out.write(", " + onSuccess);
            	}
            	if( this.onError != null){
            		 out.write(", " + onError);
            	}
            	out.write(")\"");
            }else{
            	// A false return from the check function cancels the submit in the browser.
            	out.write(" onsubmit=\"return _CF_check" + this.nameForFunction + "(this)\"");	
            }

            out.write(">");
	  } catch(Exception e) {
	  }
        } else if (format.equalsIgnoreCase("XML")){
            // XML writes nothing at start; fields are gathered into the XForm object and output in
            // doEndTag.
            xformObject = new XFormObject();
        }
        // The body is buffered so doAfterBody can copy it out for HTML; for XML this tag does not
        // write the buffer.
        return EVAL_BODY_BUFFERED;
    }

    
    /**
     * Copies the buffered body to the enclosing writer once; returning SKIP_BODY ends body
     * evaluation after a single pass.
     */
    public int doAfterBody() throws JspException {
    	if (format.equals("HTML")){
    		try {
    			JspWriter enc = bodyContent.getEnclosingWriter();
    			bodyContent.writeOut(enc);
    		} catch (IOException e) {
    		}
    	}
    	return SKIP_BODY;
    }
    

    
    public int doEndTag() throws JspException {
    	if (format.equals("HTML")) {
	   // Starts the recursive walk at this form, which as a FormParent visits every child and
	   // nested child.
	   outputHiddenFormFields(this);
           // write the js from the JavascriptHelper into the HTML page

           JavascriptHelper jHelper = new JavascriptHelper(this);
           StringBuffer maskScript = null;
           
        try {

         // Inside a layout area a hidden extra text input is added when the form has exactly one
         // child, or when exactly one of several InputTagData children has type text.
         if(getParent() instanceof LayoutAreaTag){
          	 if(getChildren().size()==1){
          		 out.write("<input type='text' style='display:none' />");
          	 }else if(getChildren().size()>1){
          		 Vector childs = getChildren();
    			if(null != childs){
    				Iterator iter = childs.iterator();
    				int textNodeCount = 0;
    				while(iter.hasNext()){
    					Object child = iter.next();
    					// Only InputTagData children are counted; a null type is skipped, and
    					// "TEXT" matches because the type is lowercased.
    					if(child instanceof coldfusion.tagext.html.form.InputTagData)
    					{
    						coldfusion.tagext.html.form.InputTagData input = (coldfusion.tagext.html.form.InputTagData)child;
    						String type = input.getType();
    						if(null != type && "text".equals(type.toLowerCase())){
    							textNodeCount++;
    						}
    					}
    				}
    				if(textNodeCount == 1){
          				 out.write("<input type='text' style='display:none' />");
          			}
    			}
          	 }
           }
            out.write("</form>\n");
             //write the js/mask script info into the HTML page
                if (childrenWithMask.size() > 0) {
                    maskScript = new StringBuffer();
                    maskScript.append("// set focus to each field with a mask, to apply default mask to initial value\n");
                    maskScript.append("if( document.getElementById )\n");
                    try {
                        maskScript.append("{\n");
                        Enumeration elementsEnum = childrenWithMask.elements();
                        FormFieldData child;
                        while (elementsEnum.hasMoreElements()) {
                            // Each entry is cast to FormFieldData; a failure is caught, and the
                            // closing brace appended after the catch still keeps the script
                            // balanced.
                            child = (FormFieldData)elementsEnum.nextElement();
                            String id = child.name;
                            if (child instanceof InputTagData) {
                                id = ((InputTagData) child).id;
                            }
                            maskScript.append("    document.getElementById('" +
                                    id + "').focus();\n");
                        }
                        // The first field is focused after all mask fields, so it ends up holding
                        // focus; with mask fields "phone" and "zip" and first field "name", focus
                        // goes to phone, zip, then name if it is a text field.
                        if (firstChild != null) {
                            String id = ((FormFieldData) firstChild).name;
                            if (firstChild instanceof InputTagData) {
                                id = ((InputTagData) firstChild).id;
                            }
                            maskScript.append("    // set focus to first field in the form\n");
                            maskScript.append("    if( document.getElementById('" +
                                    id +
                                    "').type == \"text\" )\n");
                            maskScript.append("    {\n");
                            maskScript.append("        document.getElementById('" +
                                    id +
                                    "').focus();\n");
                            maskScript.append("    }\n");
                        }
                    } catch (Exception e) {
                    }
                    maskScript.append("}\n");
                    maskScript.append("if( document.all )\n");
                    maskScript.append("{\n");
                    try {
                        Enumeration elementsEnum = childrenWithMask.elements();
                        while (elementsEnum.hasMoreElements()) {
                            maskScript.append("    document.all['" + ((FormFieldData)elementsEnum.
                                    nextElement()).name +
                                    "'].focus();\n");
                        }
                        if (firstChild != null) {
                            maskScript.append(
                                    "    // set focus to first field in the form\n");
                            maskScript.append("    if( document.all('" +
                                    ((FormFieldData)firstChild).
                                    name + "').type == \"text\" )\n");
                            maskScript.append("    {\n");
                            maskScript.append("        document.all['" +
                                    ((FormFieldData)firstChild).
                                    name + "'].focus();\n");
                          

                            maskScript.append("    }\n");
                        }
                    } catch (Exception e) {
                    }

                    maskScript.append("}\n");
                    
                }
                HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(pageContext, false);
                
                //write init masks call
                
            	if(null != maskScript && htmlAssembler.isTopPage()){
            		out.write("<script  type=\"text/javascript\">\n");
                	out.write(maskScript.toString());
                	out.write("</script>\n");
                }
                
                try{
                        // Inside a document tag no validation script is written; otherwise it goes
                        // into the page head.
                        if(!isDocumentTagParent()){
                           HtmlheadTag.writeToHead(jHelper.getJSString(),out);

                        if (null!=maskScript && !htmlAssembler.isTopPage()) {
                        	
                        	htmlAssembler.openScriptTag();
            				// openFunction returns the generated function name, which is then
            				// registered to run on load.
            				String fn = htmlAssembler.openFunction(IMPORT_TAGNAME, "maskInit",true,true,null);
            				htmlAssembler.appendContent(maskScript.toString());
            				htmlAssembler.closeFunction();
            				htmlAssembler.setEventOnLoad(fn);
            				htmlAssembler.closeScriptTag();
            	      		htmlAssembler.writeHead(out);
                        }
                            
                        }
                }catch(HtmlheadTag.InvalidHtmlHeadException ex){
                                // When the head cannot be written, the validation script and any
                                // non-top-page mask script are written inline instead.
                                out.write(jHelper.getJSString());
                                if (null!=maskScript && !htmlAssembler.isTopPage()) {
                                        out.write("<script  type=\"text/javascript\">\n");
                                        out.write(maskScript.toString());
                                        out.write("</script>\n");
                                }
                    }

           } catch (IOException e) {
           }
    	}
        else if(format.equals("XML")){
            // An XML form with no action gets it from the CGI scope only while the encoding flag
            // is on.
            if(action.length() == 0 && this.encodeFormAction)
            	populateAction();	
            
            //add itself to the xform Object
            xformObject.addForm(this);
            // With no skin or "none", nothing is written, but the XForm string is still stored
            // below.
            if(skin != null && !skin.equalsIgnoreCase("none")) {
                try {
                    //compile xsl using the input fields, using the skin
                    out.write(xformObject.compile(this));
                }
                catch(IOException ex) {
                    throw new xslCompileException(skin);
                }
            }          
            // The XForm text is exposed as a page attribute keyed by the form name.
            pageContext.setAttribute(name, xformObject.toString());
        }
       // Undoes the script location pushed in doStartTag, so later tags on the page use the
       // default.
       if(isScriptSrcSet) {
                HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(pageContext, false);
                htmlAssembler.resetScriptSrc();
        }
        //cleanup
		name = null;
		action = "";
		method = "post";
		format = "HTML";
                scriptSrc = ((RuntimeServiceImpl)(ServiceFactory.getRuntimeService 
                                        ())).getCFFormScriptSrc();
                codebase = ((RuntimeServiceImpl)(ServiceFactory.getRuntimeService 
                                        ())).getCFFormCodeBaseUrl();
                archive = fsncntx.getRequest().getContextPath() +
                                         "/cf_scripts/classes/cfapplets.jar";
		preserveData = false;
		submitOnce = false;
		children = new Vector();
		childrenWithMask = new Vector();
		firstChild = null;
		formCache = new java.util.HashMap();
		props = new java.util.HashMap();
		mxmlObject = null;
                onTagEnd();
	return EVAL_PAGE;
    }

    public void release() {
        super.release();
    }

    /**
     * Rethrows unchanged so the error propagates while doFinally still runs.
     */
    public void doCatch(Throwable throwable) throws Throwable {
        throw throwable;
    }
    
    /**
     * Turns off the output mode enabled in doStartTag, on both normal and exceptional exits.
     */
    public void doFinally() {
        if(out instanceof CFOutput)
                ((CFOutput)out).cfoutput(false);

        super.release();
    }
    
    /**
     *  Private helpers
     */
    private void outputHiddenFormFields(Object thisForm) {
        // applet tags get an empty hidden field with their name
        if (thisForm instanceof FormField) {
            try {
                FormField item = (FormField)thisForm;
                if (appletTags.indexOf(item.getType()) != -1)
                    out.write("<div><input type=\"hidden\" name=\"" +
                            item.getName() +
                            "\" value=\"\" /></div>\n");
            } catch (IOException e) {}
        }
        // Only server-validated fields emit validation inputs; because of the else below, such a
        // field is not searched for children.
        if (thisForm instanceof coldfusion.tagext.html.form.FormField
                && ((coldfusion.tagext.html.form.FormField)thisForm).getValidateAt_onServer()) {
                    coldfusion.tagext.html.form.FormField item = (
                    coldfusion.tagext.html.form.FormField)thisForm;

            ArrayList types = item.getValidate();
            String type;
            for (int i = 0; i < types.size(); i++) {
                type = (String)types.get(i);
                // Lookup is case-sensitive, so only uppercase validate types produce hidden
                // fields.
                if (this.serverValidationMap.
                        containsKey(type)) {
                    try {
                        // For min 1 and max 10 the value is "MIN=1 MAX=10"; with only max it is "
                        // MAX=10"; with neither, no field is written.
                        if (type.equalsIgnoreCase("RANGE")) {
                            String val = "";
                            if (item.getMin() != null) {
                                val += "MIN=" + item.getMin().toString();
                            }
                            if (item.getMax() != null) {
                                val += " MAX=" + item.getMax().toString();
                            }
                            if (val.length() > 0) {
                                out.write("<input type='hidden' name='" +
                                        item.getName() +
                                        serverValidationMap.get(type) +
                                        "' value='" + val + "'>\n");
                            }

                        } else if (type.equalsIgnoreCase("MAXLENGTH")) {
                            // The hidden value carries the maximum length.
                            out.write("<input type='hidden' name='" +
                                    item.getName() +
                                    serverValidationMap.get(type) + "' value='" +
                                    item.getMaxLength() +
                                    "'>\n");
                        } else if (type.equalsIgnoreCase("REGEX") ||
                                type.equalsIgnoreCase("REGULAR_EXPRESSION")) {
                            // The hidden value carries the pattern.
                            out.write("<input type='hidden' name='" +
                                    item.getName() +
                                    serverValidationMap.get(type) + "' value='" +
                                    item.getPattern() +
                                    "'>\n");
                        } else {
                            // Every other type carries the field's message as its value.
                            out.write("<input type='hidden' name='" +
                                    item.getName() +
                                    serverValidationMap.get(type) + "' value='" +
                                    item.getMessage() +
                                    "'>\n");
                        }
                    } catch (IOException e) {}
                }
            }
            // A required field also gets a REQUIRED input unless NOBLANKS is listed.
            if (item.getRequired() && !types.contains("NOBLANKS")) {
                try {
                    out.write("<input type='hidden' name='" +
                            item.getName() +
                            serverValidationMap.get("REQUIRED") + "' value='" +
                            item.getMessage() +
                            "'>\n");
                } catch (IOException e) {}
            }
        } else if (thisForm instanceof coldfusion.tagext.html.form.FormParent) {
            // A parent that is not a server-validated field has each child visited in order, to
            // any depth.
            for (int i = 0; i < ((FormParent)thisForm)
                    .getChildren().size(); i++) {
                outputHiddenFormFields(((FormParent)thisForm)
                        .getChildren().get(i));
            }
        }
    }

    /**
     * Climbs the parent chain asking the document service whether each ancestor is a document tag;
     * with no service it returns false. Each ancestor must be a GenericTag for the climb to
     * continue.
     */
    public boolean isDocumentTagParent(){
    	javax.servlet.jsp.tagext.Tag parent = getParent();
    	while(parent != null){
    		DocumentService documentService = null;
            documentService = ServiceFactory.getDocumentService();
            boolean isInstanceOfDocumentTag = false;
    	    if(documentService != null){
                isInstanceOfDocumentTag = documentService.isInstanceOfDocumentTag(parent);
    	    }
            if(isInstanceOfDocumentTag){
    			return true;
    		}
    		parent = ((GenericTag) parent).getParent();
    	}
    	return false;
    }
    
		/**
		 * Builds the action from SCRIPT_NAME and PATH_INFO, HTML-attribute encoded, and then adds
		 * a query string rebuilt from the CGI query string.
		 */
		private void populateActionWithEncoding() {
			Scope s =
					(Scope) ((NeoPageContext) pageContext)
							.SymTab_findBuiltinScope("CGI");

			if (s != null) {
				if (s.containsKey("SCRIPT_NAME")) {
					action =
							ESAPIUtils.encodeForHTMLAttribute(
									s.get("SCRIPT_NAME").toString()
											+ (String) s.get("PATH_INFO"),
									false);
					if ((s.get("QUERY_STRING") != null)
							&& (s.get("QUERY_STRING").toString().length() > 0)) {
						String qs = s.get("QUERY_STRING").toString();
						StringBuffer queryParam = new StringBuffer();
						// Each pair must split into exactly two parts on "=", or it is dropped;
						// "a=1&b&c=x=y" keeps only "a=1".
						String[] params = qs.split("&");
						if (params != null && params.length > 0) {
							for (String param : params) {
								String[] paramPart = param.split("=");
								if (paramPart != null && paramPart.length == 2) {
									if (queryParam.length() != 0) {
										queryParam.append("&");
									}
									// Each name and value is canonicalized first and then
									// URL-encoded, so an already-encoded value is encoded only
									// once.
									queryParam
											.append(ESAPIUtils
													.encodeForURL(ESAPIUtils
															.canonicalize(
																	paramPart[0],
																	false,
																	false,
																	true),
															false));
									queryParam.append("=");
									queryParam
											.append(ESAPIUtils
													.encodeForURL(ESAPIUtils
															.canonicalize(
																	paramPart[1],
																	false,
																	false,
																	true),
															false));
								}
							}
						}
						// The "?" is added only if at least one pair survived.
						if (queryParam.length() > 0) {
							action =
									action
											+ "?"
											+ queryParam.toString();
						}
					}
				}
			}
		}
		
    /**
     * Builds the action from the CGI scope without encoding; QUERY_STRING must be present, and a
     * non-empty one is appended after "?".
     */
    private void populateAction() {
        Scope s = (Scope) ((NeoPageContext)pageContext).SymTab_findBuiltinScope("CGI");
        if(s != null) {
            if(s.containsKey("SCRIPT_NAME")) {
                if(s.get("QUERY_STRING").toString().length() > 0) {
                    action = s.get("SCRIPT_NAME").toString() + (String)s.get("PATH_INFO") + "?" +
                        s.get("QUERY_STRING").toString();
                }
                else {
                    action = s.get("SCRIPT_NAME").toString() + (String)s.get("PATH_INFO");
                }
            }
        }
    }

}
