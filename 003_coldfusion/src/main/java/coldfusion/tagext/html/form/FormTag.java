/*
 * Renders a form tag in the output format chosen by the format attribute. In HTML mode, doStartTag
 * writes the opening form element from the setters and the props map, and doAfterBody copies the
 * buffered body to the enclosing writer. doEndTag then writes hidden validation fields found by
 * walking the child tree, the closing tag, a mask-focus script and the JavaScript built by
 * JavascriptHelper. For FLASH, MXML and XML, doStartTag creates an MxmlObject or XFormObject;
 * doEndTag registers this form with it, compiles or stores it, and sets a page attribute under the
 * form name. At the end, doEndTag resets most fields and advances the request's form counter so a
 * reused instance starts from fresh defaults, and doFinally restores normal output mode.
 */
package coldfusion.tagext.html.form;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.FormCache;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.Scope;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.html.HtmlheadTag;
import coldfusion.tagext.lang.DocumentTag;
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

public class FormTag extends GenericTag implements FormParent, BodyTag, TryCatchFinally
{
	
	/**
	 * The request's FusionContext is captured when the tag is constructed; its formCounter
	 * supplies the default name suffix and is advanced at the end of doEndTag.
	 */
	FusionContext fsncntx = FusionContext.getCurrent();

  /**
   * With a counter of 0 this gives CFForm_0. doStartTag treats a name with this prefix as
   * generated and writes an id from props in place of the name.
   */
  String name = "CFForm_" + fsncntx.formCounter;
  String   action = "";
  String   method = "post";
  String   format = "HTML";
  /**
   * Taken from the runtime service; the constructor replaces a blank value and adds a trailing
   * slash.
   */
  String   scriptSrc = ((RuntimeServiceImpl)ServiceFactory.getRuntimeService()).getCFFormScriptSrc();
  String   passthrough;
  String   codebase;
  String   archive;
  String   width;
  String   height;
  String   skin;
  String   style;
  String   onSubmit;
  String   onError;
  Boolean  accessible = null;
  /**
   * Held in milliseconds and passed to FormCache when a FLASH form stores its cached items; it
   * stays 0 unless setTimeout is called.
   */
  Long     timeout = new Long(0);
  boolean  preserveData = false;
  boolean  submitOnce = false;
  /**
   * Filled through addChild and walked by outputHiddenFormFields. childrenWithMask and firstChild
   * are only read here, in doEndTag, to build the focus script.
   */
  Vector   children = new Vector();
  Vector   childrenWithMask = new Vector();
  Object   firstChild = null;
  /**
   * Extra attributes written onto the form element. An id entry is removed from the map when it is
   * written, so the general attribute loop does not repeat it.
   */
  Map      props = new HashMap();
  
  MxmlObject  mxmlObject;
  XFormObject xformObject;
  PageContext pgcontxt;
  /**
   * Stays "0" until a FLASH form's doEndTag replaces it with the key returned by FormCache.
   */
  String      formCacheID = "0";
  Map         formCache = new HashMap();
  int         formItemCounter = 0;
  
  /**
   * Maps a validation type to the suffix appended to a field name for its hidden server-validation
   * input. REGEX and REGULAR_EXPRESSION share a suffix, as do SSN and SOCIAL_SECURITY_NUMBER.
   * Lookups use the exact key, so only upper-case validate entries match.
   */
  static HashMap serverValidationMap = new HashMap();
  static 
	{
		serverValidationMap.put("TIME","_CFFORMTIME");
		serverValidationMap.put("RANGE","_CFFORMRANGE");
		serverValidationMap.put("MAXLENGTH","_CFFORMMAXLENGTH");
		serverValidationMap.put("REGEX","_CFFORMREGEX");
		serverValidationMap.put("REGULAR_EXPRESSION","_CFFORMREGEX");
		serverValidationMap.put("DATE","_CFFORMDATE");
		serverValidationMap.put("USDATE","_CFFORMUSDATE");
		serverValidationMap.put("EURODATE","_CFFORMEURODATE");
		serverValidationMap.put("FLOAT","_CFFORMFLOAT");
		serverValidationMap.put("INTEGER","_CFFORMINTEGER");
		serverValidationMap.put("REQUIRED","_CFFORMREQUIRED");
		serverValidationMap.put("CREDITCARD","_CFFORMCREDITCARD");
		serverValidationMap.put("EMAIL","_CFFORMEMAIL");
		serverValidationMap.put("SSN","_CFFORMSSN");
		serverValidationMap.put("SOCIAL_SECURITY_NUMBER","_CFFORMSSN");
		serverValidationMap.put("TELEPHONE","_CFFORMTELEPHONE");
		serverValidationMap.put("ZIPCODE","_CFFORMZIPCODE");
		serverValidationMap.put("URL","_CFFORMURL");
		serverValidationMap.put("NOBLANKS","_CFFORMNOBLANKS");
		serverValidationMap.put("UUID","_CFFORMUUID");
		serverValidationMap.put("GUID","_CFFORMGUID");
		serverValidationMap.put("BOOLEAN","_CFFORMBOOLEAN");
		serverValidationMap.put("NUMERIC","_CFFORMNUMERIC");
	}

  /**
   * Field types that get an empty hidden input. They are matched exactly against
   * FormField.getType() through indexOf.
   */
  private static ArrayList appletTags;
  static {
    appletTags = new ArrayList();
    appletTags.add("CFSLIDER");
    appletTags.add("CFTEXTINPUT");
    appletTags.add("CFAPPLET");
    appletTags.add("CFGRID");
    appletTags.add("CFTREE");
    appletTags.add("CFCALENDAR");
  }

  /**
   * Allowed values for setFormat, compared after trimming and upper-casing.
   */
  private static ArrayList formatTypes;
  static {
    formatTypes = new ArrayList();
    formatTypes.add("HTML");
    formatTypes.add("FLASH");
    formatTypes.add("XML");
  }

  /**
   * Skin names checked in doStartTag, upper-cased first, and only when the format is FLASH.
   */
  private static ArrayList skinTypes;
  static {
    skinTypes = new ArrayList();
    skinTypes.add("HALOBLUE");
    skinTypes.add("HALOGREEN");
    skinTypes.add("HALOORANGE");
    skinTypes.add("HALOSILVER");
  }

  /**
   * A null or blank runtime scriptSrc falls back to the context path plus /CFIDE/scripts/; for
   * context /app this gives /app/CFIDE/scripts/. A trailing slash is then added if missing.
   */
  public FormTag()
  {
  	// default scriptSrc to "<context>/CFIDE/scripts/" when blank or null
		if ( scriptSrc == null || scriptSrc.trim().length() == 0 )
		{
			scriptSrc = fsncntx.getRequest().getContextPath() + "/CFIDE/scripts/";
		}
		// add trailing "/" if none.
		if ( !scriptSrc.endsWith("/") )
		{
			scriptSrc = scriptSrc + "/";
		}
    
    // Ensure archive and codebase are set
    codebase = ((RuntimeServiceImpl) ServiceFactory.getRuntimeService()).getCFFormCodeBaseUrl();
    archive = fsncntx.getRequest().getContextPath() + "/CFIDE/classes/cfapplets.jar";
  }

  public void setName( String name ) { this.name = name.trim(); }
  public void setAction( String action ) { this.action = action.trim(); }
  public void setMethod( String method ) { this.method = method.trim(); }

  /**
   * Rejects any value outside formatTypes with IllegalSwitchValueException and stores the trimmed,
   * upper-cased value. For xml with no skin set yet, the skin becomes "default" so doEndTag
   * compiles the XForm output. A skin set before the format is kept, and one set afterwards
   * overrides the default.
   */
  public void setFormat( String str ) 
  {
	 	if( formatTypes.indexOf(str.trim().toUpperCase()) == -1 )
	 	{
	 		throw new IllegalSwitchValueException("CFForm", "Format", str, formatTypes);	 			
	 	}
    if (str.equalsIgnoreCase("xml") && skin == null)
      setSkin("default");
    
    this.format = str.trim().toUpperCase(); 
  }

  public void setAccessible( Boolean accessible ) { this.accessible = accessible; }
  public void setPreserveData( boolean preserveData ) { this.preserveData=preserveData;; }
  public void setPassthrough( String passthrough ) { this.passthrough = passthrough; }
  public void setCodebase( String codebase ) { this.codebase = codebase.trim(); }
  public void setArchive( String archive ) { this.archive = archive.trim(); }
  /**
   * Makes sure the stored path ends with a slash, so /scripts is stored as /scripts/.
   */
  public void setScriptsrc( String scriptsrc ) 
  { 
  	if ( !scriptsrc.trim().endsWith("/") )
  	{
  		scriptsrc = scriptsrc + "/";
  	}
  	this.scriptSrc = scriptsrc.trim(); 
  }
  public void setWidth( String width ) { this.width = width; }
  public void setHeight( String height ) { this.height = height; }
  public void setSubmitOnce( boolean b) { this.submitOnce=b; }
  public void setSkin( String skin ) { this.skin = skin.trim(); }
  public void setStyle( String style ) { this.style = style; }
  public void setOnSubmit( String onSubmit ) { this.onSubmit = onSubmit; }
  public void setOnError( String onError ) { this.onError = onError; }
  /**
   * Converts seconds to milliseconds; 30 becomes 30000.
   */
  public void setTimeout( long sec ) { this.timeout = new Long(sec * 1000); }
  /**
   * Replaces props with the caller's map itself and drops ENABLECAB from it. Later removals, such
   * as id in doStartTag, also change that same map.
   */
  public void setAttributecollection( Map attr ) { this.props = attr; props.remove("ENABLECAB"); }

  public void addChild( Object child )
  {
    children.add( child );
  }
  public Vector getChildren()
  {
    return children;
  }
  public Map getProps()
  {
    return props;
  }
  public FormParent getThisParentObject()
  {
    return this;
  }
  /**
   * Stores the data in the shared FormCache with this form's timeout and returns the key that
   * doEndTag keeps as formCacheID.
   */
  private String populateFormCache( Object data )
  {
    return FormCache.getFormCacheInstance().put( data, timeout );
  }
  /**
   * Collects items into this form's cache map, which a FLASH form's doEndTag hands to FormCache as
   * one object.
   */
  void addFormCacheItem(String name, Object obj)
  {
  	formCache.put(name, obj);
  }

  /**
   * HTML-escapes the five markup-significant characters so a value can sit inside a quoted
   * attribute. For example, a&b"c becomes a&amp;b&quot;c.
   */
  private static String escapeAttribute( String s )
  {
    StringBuffer sb = new StringBuffer(s.length());
    for( int i = 0; i < s.length(); i++ )
    {
      char c = s.charAt(i);
      switch( c )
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
  
	/**
	 * Keeps the page context in pgcontxt and restarts formItemCounter at 1 for each form. A skin
	 * outside skinTypes is rejected only in FLASH format. Switching a CFOutput writer to direct
	 * output here is undone in doFinally.
	 */
	public int doStartTag() throws JspException
	{
		pgcontxt = super.pageContext;
		
		formItemCounter = 1;
          
 	  if ( format.equalsIgnoreCase("FLASH") )
 	  {
 	  	if( skin != null && skinTypes.indexOf(skin.toUpperCase())==-1 )
 	  	{
	 			throw new IllegalSwitchValueException("CFForm", "Skin", skin, skinTypes);	 			
	 	  }
 	  }
 	
 	  // force the writer to output directly
		if ( out instanceof CFOutput )
		{
			((CFOutput)out).cfoutput(true);
		}

    if ( format.equals("HTML") )
    {
      // auto populate action field from CGI
      if( action.length() == 0 )
      {
        // An empty action is filled from the CGI scope, with each part attribute-escaped.
        // SCRIPT_NAME /app/x.cfm with QUERY_STRING a=1&b=2 gives /app/x.cfm?a=1&amp;b=2, and an
        // empty query string gives just the script name.
        Scope sc = (Scope) ((NeoPageContext)super.pageContext).SymTab_findBuiltinScope("CGI");
        if (sc != null && sc.containsKey("SCRIPT_NAME")) {
          if (sc.get("QUERY_STRING").toString().length() > 0)
            action = escapeAttribute(sc.get("SCRIPT_NAME").toString()) + "?" + escapeAttribute(sc.get("QUERY_STRING").toString());
          else
            action = escapeAttribute(sc.get("SCRIPT_NAME").toString());
        }       
      }
      try
      {
        out.write( "<form" );
        
        // For a generated name, an id in props replaces the name attribute; otherwise only the
        // name is written. A user-set name is always written, followed by the id if one is
        // present.
        if (name.startsWith("CFForm_")) {
          if (props.containsKey("id"))
            out.write( " id=\"" + props.remove("id") + "\"" );
          else
            out.write( " name=\"" + name + "\"" );          
        } else {
          out.write( " name=\"" + name + "\"" );
          if (props.containsKey("id"))
            out.write( " id=\"" + props.remove("id") + "\"" );
        }
        
        if( action.length() > 0 )
        	{
				out.write( " action=\"" + action + "\"" );
        	}
        out.write( " method=\"" + method + "\"" );
        
        if (style != null)
         out.write( " style=\"" + style + "\"" );
        
        // Each remaining prop becomes an attribute with a lower-cased key; entries whose value is
        // empty are skipped.
        Iterator keys = props.keySet().iterator();
        while (keys.hasNext()) {
          String thisKey = String.valueOf(keys.next());
          String thisValue = String.valueOf(props.get(thisKey));
          if (thisValue.length() > 0)
            out.write( " " + thisKey.toLowerCase() + "=\"" + thisValue + "\"" );
        }
        
        // Without an onSubmit attribute, the handler calls a check function named after the form,
        // for example _CF_checkCFForm_0(this).
        if( onSubmit == null )
		{
			out.write( " onsubmit=\"return _CF_check"+name +"(this)\"" );
		}
	     else
	    {
         out.write( " onsubmit=\"" + onSubmit +"\"" );
	    }
    	if( passthrough != null )
    	{
      		out.write( " " + passthrough );
      	}
        out.write( ">" );
        
        // Buffering lets doAfterBody decide whether the body reaches the page. If a write fails,
        // the exception is swallowed and control falls through to the same return at the end.
        return EVAL_BODY_BUFFERED;
      }
      catch( Exception e )
      {
      	//ignore
      }
    }
    else if (format.toUpperCase().equals("MXML") || format.toUpperCase().equals("FLASH"))
    {
      // Created for MXML or FLASH and filled in by doEndTag; the XML branch creates an XFormObject
      // instead.
      mxmlObject = new MxmlObject();
    }
    else if (format.equalsIgnoreCase("XML"))
    {
      xformObject = new XFormObject();
    }

    return EVAL_BODY_BUFFERED;
  }

  /**
   * Only HTML forms copy their buffered body to the enclosing writer; in other formats the
   * buffered body is not written by this class. SKIP_BODY stops any repeat evaluation of the body.
   */
  public int doAfterBody() throws JspException
  {
    if( format.equals("HTML") )
    {
      try
      {
				JspWriter enc = bodyContent.getEnclosingWriter();
				bodyContent.writeOut( enc );
      }
      catch(java.io.IOException e)
      {
        //ignore;
      }
    }
    return SKIP_BODY;
  }

  public int doEndTag() throws JspException
  {
    if ( format.equals("HTML") )
    {
    	// output hidden fields for applets and server side validation
    	outputHiddenFormFields( this );
    	
      // Built after the hidden fields are written. Its script goes into the page head unless the
      // form sits inside a DocumentTag, and it is written inline when the head cannot be written.
      JavascriptHelper jHelper = new JavascriptHelper( this );
      try
      {
        out.write("</form>\n");

        // output javascript for focusing between fields
        if( childrenWithMask.size() > 0 )
        {
         // Two blocks follow, one for browsers with getElementById and one for document.all. Each
         // focuses every masked field, so its default mask applies to the initial value, then
         // focuses the first field so the cursor ends there.
         out.write( "<script  type=\"text/javascript\">\n");
         out.write( "// set focus to each field with a mask, to apply default mask to initial value\n");
         out.write( "if( document.getElementById )\n");
         try
         {
         	out.write( "{\n");
         	Enumeration enumeration = childrenWithMask.elements();
         	while(enumeration.hasMoreElements())
         	{
         		FormFieldData fld = (FormFieldData)enumeration.nextElement();
         		out.write("    document.getElementById('"+fld.name+"').focus();\n");
         	}
         	//Return cursor to first field in the form
	        
         	if( firstChild != null )
         	{
	         	out.write("    // set focus to first field in the form\n");
	         	FormFieldData fld = (FormFieldData)firstChild;
	         	out.write( "    document.getElementById('"+fld.name+"').focus();\n");
         	}
         }
         catch( Exception cfe )
         {
            //ignore
         }
         out.write( "}\n");
      		
         out.write( "if( document.all )\n");
         out.write( "{\n");
         
         try
         {
         	Enumeration enumeration = childrenWithMask.elements();
         	while(enumeration.hasMoreElements())
         	{
         		FormFieldData fld = (FormFieldData)enumeration.nextElement();
         		out.write("    document.all['"+fld.name+"'].focus();\n");
         	}
         	
				//Return cursor to first field in the form
		        
				if( firstChild != null )
				{
					out.write("    // set focus to first field in the form\n");
					FormFieldData fld = (FormFieldData)firstChild;
         			out.write( "    document.all['"+fld.name+"'].focus();\n");
				}
         }
         catch( Exception cfe )
         {
            //ignore
         }
         
         out.write( "}\n");
         out.write( "</script>\n");
        }
        try
        {
          if(!isDocumentTagParent())
			HtmlheadTag.writeToHead( jHelper.getJSString(), out );
        }
        catch( HtmlheadTag.InvalidHtmlHeadException e )
        {
          out.write( jHelper.getJSString() );
        }
      }
      catch( IOException ioe )
      {
        //ignore
      }
    }
    else if (format.equals("FLASH"))
    {
      // FLASH forms fill an empty action from CGI the same way as HTML forms, but without
      // attribute escaping.
      if( action.length() == 0 )
      {
        Scope sc = (Scope) ((NeoPageContext)super.pageContext).SymTab_findBuiltinScope("CGI");
        if (sc != null && sc.containsKey("SCRIPT_NAME")) {
          if (sc.get("QUERY_STRING").toString().length() > 0)
            action = sc.get("SCRIPT_NAME").toString() + "?" + sc.get("QUERY_STRING").toString();
          else
            action = sc.get("SCRIPT_NAME").toString();
        }       
      }
      JavascriptHelper jHelper = new JavascriptHelper();
      jHelper.includeJSFiles(this); 
      try
      {
        try
        {
        	if(!isDocumentTagParent())
        		HtmlheadTag.writeToHead( jHelper.getJSString(), out );
        }
        catch( HtmlheadTag.InvalidHtmlHeadException e )
        {
          	out.write( jHelper.getJSString() );
        }
      }
      catch( IOException ioe )
      {
		//ignore
      }
      // The collected cache items are stored and the key is passed as a flash variable. For form
      // CFForm_0 this is __CFForm_0_cacheid. Any failure while compiling the MXML is rethrown as
      // mxmlCompileException.
      formCacheID = populateFormCache ( formCache );
      mxmlObject.getFlashVarProps().put("__" + name + "_cacheid", formCacheID);
      mxmlObject.addForm(this);
      try
      {
      	out.write( new MxmlOutput().compile (super.pageContext , mxmlObject) );
      }
      catch(Exception e)
      {
	        throw new mxmlCompileException (this);
      }

      // Exposes the MxmlObject's string form as a page attribute named after the form.
      super.pageContext.setAttribute(name, mxmlObject.toString() );
    }
    else if (format.equals("MXML"))
    {
	    // MXML forms include the same scripts as FLASH forms, but they only register with the
	    // MxmlObject and expose it; nothing is compiled or cached.
	    JavascriptHelper jHelper = new JavascriptHelper();
	    jHelper.includeJSFiles(this); 
	    try
	    {
		    try
		    {
		    	if(!isDocumentTagParent())
		    		HtmlheadTag.writeToHead( jHelper.getJSString(), out );
		    }
		    catch( HtmlheadTag.InvalidHtmlHeadException e )
		    {
		      	out.write( jHelper.getJSString() );
		    }
	    }
	    catch(IOException ioe)
	    {
	    	//ignore
	    }
      
	    mxmlObject.addForm(this);
	    super.pageContext.setAttribute(name, mxmlObject.toString());
    }
    else if (format.equals("XML"))
    {
      if( action.length() == 0 )
      {
        Scope sc = (Scope) ((NeoPageContext)super.pageContext).SymTab_findBuiltinScope("CGI");
        if (sc != null && sc.containsKey("SCRIPT_NAME")) {
          if (sc.get("QUERY_STRING").toString().length() > 0)
            action = sc.get("SCRIPT_NAME").toString() + "?" + sc.get("QUERY_STRING").toString();
          else
            action = sc.get("SCRIPT_NAME").toString();
        }
      }
      xformObject.addForm(this);
      // The XForm is compiled and written only when a skin is set and is not "none". An
      // IOException becomes xslCompileException carrying the skin. The page attribute is set in
      // either case.
      if (skin != null && !skin.equalsIgnoreCase("none")) {
        try
        {
          out.write(xformObject.compile(this));
        }
        catch (IOException ioe)
        {
          throw new xslCompileException (this, skin);
        }
      }
      super.pageContext.setAttribute(name, xformObject.toString());
    }
    
    // revert to defaults for the next form
  	name = "CFForm_" + ++fsncntx.formCounter;
		action = "";
		method = "post";
		format = "HTML";
    scriptSrc = ((RuntimeServiceImpl)ServiceFactory.getRuntimeService()).getCFFormScriptSrc();
    passthrough = null;
    codebase = ((RuntimeServiceImpl) ServiceFactory.getRuntimeService()).getCFFormCodeBaseUrl();
    archive = fsncntx.getRequest().getContextPath() + "/CFIDE/classes/cfapplets.jar";
		preserveData = false;
    submitOnce = false;
    children = new Vector();
    childrenWithMask = new Vector();
    firstChild = null;
    formCache = new HashMap();
    props = new HashMap();
    mxmlObject = null;

	  return EVAL_PAGE;
	} // do End Tag()

  public void release() 
  {
  	super.release();
  }
    
	/**
	 * Rethrows every throwable so tag errors propagate; doFinally still runs afterwards.
	 */
	public void doCatch( Throwable t ) throws Throwable
	{
		throw t;
	}
	
	/**
	 * Runs after the tag completes or fails, turning off the direct output that doStartTag
	 * switched on.
	 */
	public void doFinally()
	{
		// restore normal output mode
		if ( out instanceof CFOutput )
		{
			((CFOutput)out).cfoutput(false);
		}
		super.release();
	}

  /**
   * Walks the form tree recursively. A FormField of an applet type gets an empty hidden input. A
   * field validated on the server gets one hidden input per validate entry found in
   * serverValidationMap, plus a REQUIRED input when getRequired is true. A FormParent recurses
   * into each child. Objects of neither type are ignored, and an object that is both is handled
   * only as a field.
   */
  private void outputHiddenFormFields( Object obj )
  {
  	// write hidden field for applet based fields
  	
  	if (obj instanceof FormField) 
  	{
      	try
      	{
      		FormField field = (FormField) obj;
	   		if ( appletTags.indexOf(field.getType()) != -1 )
			{
				out.write("<div><input type=\"hidden\" name=\"" + field.getName() + "\" value=\"\" /></div>\n");
			}
      	}
      	catch( IOException e ) {}
    }
  	
    if (obj instanceof FormField && (( (FormField)obj ).getValidateAt_onServer() )) { // write hidden fields for server side validation
      FormField field = (FormField) obj;
      Vector validates = field.getValidate();
      for(int i=0; i<validates.size(); i++)
      {
        String validate = (String) validates.get(i);
        if(serverValidationMap.containsKey(validate))
        {
          try
          {
            // RANGE writes its bounds: min 1 and max 10 give MIN=1 MAX=10, max 10 alone gives "
            // MAX=10", and with neither bound no input is written.
            if (validate.equalsIgnoreCase("RANGE"))
            {
              String val = "";
              if (field.getMin() != null)
                val += "MIN=" + field.getMin().toString();
              if (field.getMax() != null)
                val += " MAX=" + field.getMax().toString();
              if (val.length() > 0)
                out.write("<input type='hidden' name='" + field.getName() + serverValidationMap.get(validate) + "' value='" + val + "'>\n");
            }
            else if (validate.equalsIgnoreCase("MAXLENGTH"))
                out.write("<input type='hidden' name='" + field.getName() + serverValidationMap.get(validate) + "' value='" + field.getMaxLength() + "'>\n");
            else if (validate.equalsIgnoreCase("REGEX") || validate.equalsIgnoreCase("REGULAR_EXPRESSION") )
            {
			  // Regex validation passes the field's pattern as the value, while the other types
			  // below pass the field's message.
			  out.write( "<input type='hidden' name='"+field.getName()+serverValidationMap.get(validate)+"' value='"+field.getPattern()+"'>\n" );
            }
          	else
			{
			  out.write( "<input type='hidden' name='"+field.getName()+serverValidationMap.get(validate)+"' value='"+field.getMessage()+"'>\n" );
			}
          }
          catch( IOException e ){}
        }
      }
      if (field.getRequired()) {
        try {
          out.write("<input type='hidden' name='" + field.getName() + serverValidationMap.get("REQUIRED") + "' value='" + field.getMessage() + "'>\n");
        } catch( IOException e ){}
      }
    }
    else if( obj instanceof FormParent )
    {
    	// recursively call this method
    	for( int x=0; x<(( FormParent )obj).getChildren().size(); x++ )
    	{
    		outputHiddenFormFields( ( (FormParent)obj ).getChildren().get(x) );
    	}
    }
  }
    
    /**
     * Walks up the ancestor chain and returns true at the first DocumentTag. The result decides
     * whether JavaScript is written to the page head.
     */
    public boolean isDocumentTagParent()
    {
    	Object parent = getParent();
    	while( parent != null )
    	{
    		if(parent instanceof DocumentTag)
    		{
    			return true;
    		}
    		else
    		{
    			parent = ((GenericTag) parent).getParent();
    		}
    	}
		return false;
	}
  
  /**
   * Raised when XForm compilation fails; carries the form and the skin name that was used.
   */
  public static class xslCompileException extends ApplicationException
  {
  	public String name;
  	
  	private final FormTag formTag;
  	
  	public xslCompileException(FormTag ft, String str)
    {
      this.formTag = ft;
      this.name = str;
    }
  }

  /**
   * Raised when MXML compilation of a FLASH form fails; carries the form.
   */
  public static class mxmlCompileException extends ApplicationException
  {
  	private final FormTag formTag;
  	
  	public mxmlCompileException(FormTag ft)
    {
      this.formTag = ft;
    }
  }

}
