/*
 * Turns a ColdFusion component into a JavaScript client proxy, or wires a bind expression to a
 * success or error callback, and writes the generated script into the page head. doStartTag checks
 * the attribute combination first and then takes one of two paths. Both paths build their output
 * in the page's HtmlAssembler, which is written out at the end of the tag. The proxy path loads
 * the component through ProxyFactory, reads its runtime metadata, and walks the Extends chain to
 * collect inherited functions. It then emits a constructor line plus one prototype method per
 * remote function. getCallParameters reuses the same lookup helpers to return the component URL
 * followed by one function's parameter names.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.compiler.ParseException;
import coldfusion.compiler.validation.TagValidationException;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.ProxyFactory;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.tagext.GenericTag;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Tag handler for CFAJAXPROXY. The five attribute fields are filled by the setters, read by
 * doStartTag and cleared by release.
 */
public class AjaxProxyTag extends GenericTag implements AjaxImport
{
    public void setCfc( String cfc ) { this.cfc = cfc; }
    public void setOnerror( String onerror ) { this.onerror = onerror; }
    public void setOnsuccess( String onsuccess ) { this.onsuccess = onsuccess; }
    public void setBind( String bind ) { this.bind = bind; }
    public void setJsclassname( String jsClassname ) { this.jsClassname = jsClassname; }
    
    /**
     * Clears every attribute so a reused handler instance carries no cfc or bind value into its
     * next use; super.release() runs last.
     */
    public void release()
    {
        cfc = null;
        jsClassname = null;
        bind = null;
        onsuccess = null;
        onerror = null;
        
        super.release();
    }
    
    /**
     * Validation runs before any output, so a bad attribute set throws before anything reaches the
     * assembler. With bind the tag only registers a bound call; otherwise it builds the full proxy
     * with every remote function (generateFunctions true, no specific function). writeHead then
     * writes the assembled head content to out, and EVAL_PAGE lets the rest of the page run.
     */
    public int doStartTag()
        throws JspException
    {
        onTagStart();
        validateAttributes();
        if ( bind != null ) {
            handleBind( pageContext, bind, onsuccess, onerror );
        } else {
            generateAjaxProxy( pageContext, cfc, jsClassname, null, true );
        }
        HtmlAssembler.getInstance( pageContext, false ).writeHead( out, true );
        onTagEnd();
        return EVAL_PAGE;
    }
    
    /**
     * Implements AjaxImport; the only import this tag adds is cfajax.js.
     */
    public void generateImports( String tagName, HtmlAssembler htmlAssembler )
    {
        htmlAssembler.importJS( "/package/cfajax.js" );
    }
    
    /**
     * A missing onsuccess becomes ColdFusion.empty, so the bind always names a function to call.
     * onerror is passed to the processor only when it is given; otherwise no error handler is set
     * here.
     */
    public static void handleBind( PageContext pageContext, String bind,
                                   String onsuccess, String onerror )
        throws JspException
    {
        BindProcessor bindProcessor = new BindProcessor();
        HtmlAssembler htmlAssembler = HtmlAssembler.getInstance( pageContext, false );
        String bindToFunction = onsuccess;
        if ( bindToFunction == null )
            bindToFunction = EMPTY_FUNCTION;
        bindProcessor.setBindToFunction( true );
        if ( onerror != null )
            bindProcessor.setErrorHandler( onerror );
        bindProcessor.processBind( bindToFunction, "true", null, bind, false,
                                   htmlAssembler, -1, pageContext );
    }
    
    /**
     * Enforces the attribute rules. At least one of bind or cfc must be set. bind excludes cfc and
     * jsclassname, and must give bind type 1, 2 or 3; onerror is rejected for type 1. cfc excludes
     * both onsuccess and onerror. Each broken rule throws its own TagValidationException subclass.
     */
    private void validateAttributes()
    {
        if ( bind == null && cfc == null )
            throw new AjaxProxyRequiredAttributesException();
        
        if ( bind != null ) {
            if ( cfc != null )
                throw new AjaxProxyInvalidAttributesCombinationException();
            
            if ( jsClassname != null )
                throw new AjaxProxyBindInvalidAttributeException();
            
            int bindType = BindProcessor.getBindType( bind );
            if ( bindType != 2 &&
                 bindType != 1 &&
                 bindType != 3 )
                throw new InvalidAjaxProxyBindTypeException();
            
            if ( bindType == 1 &&
                 onerror != null )
                throw new InvalidAjaxProxyOnErrorUsageException();
        } else {
            if ( cfc != null ) {
                if ( onerror != null ||
                     onsuccess != null )
                    throw new AjaxProxyCfcInvalidAttributeException();
            }
        }
    }
    
    /**
     * Emits a script block declaring var _cf_<short name> from ColdFusion.AjaxProxy.init(component
     * URL, JS class name). When generateFunctions is true it adds one prototype method per remote
     * function. When only function is given, no methods are emitted; the call just checks that the
     * named remote function exists.
     */
    public static void generateAjaxProxy( PageContext pageContext,
                                           String cfc, String jsClassname,
                                           String function, boolean generateFunctions )
        throws JspException
    {
        // Resolve the name of the JS client-side proxy
        if ( jsClassname == null )
            jsClassname = cfc;
        
        // Get the path of the CFC file that will be used to invoke
        // the methods proxied by the client-side proxy
        String cfcPath = getCFCInvocationPath( cfc, pageContext );
        
        // Retrieve the metadata of the CFC
        AttributeCollection metadata = getCFCMetaData( cfc, pageContext );
        
        // Strip out the package information from the CFC's name, only
        // the name of the CFC is used to create the client-side proxy object name
        String cfcName = ( String )metadata.get( "name" );
        // Only the last dotted segment names the JS variable. Metadata name util.Math gives
        // cfcName Math and the variable _cf_Math, while jsClassname still defaults to the full cfc
        // attribute, e.g. util.Math.
        int dotIdx = cfcName.lastIndexOf( '.' );
        if ( dotIdx != -1 )
            cfcName = cfcName.substring( dotIdx + 1 );
        
        // Generate the client-side proxy JS code
        HtmlAssembler htmlAssembler = HtmlAssembler.getInstance( pageContext, false );
        // The script imports registered under the CFAJAXPROXY name are requested before the proxy
        // script is written.
        AjaxImportTag.generateImports( IMPORT_TAGNAME, htmlAssembler );
        htmlAssembler.openScriptTag();
        // Example: component URL /util/Math.cfc and jsClassname util.Math produce var
        // _cf_Math=ColdFusion.AjaxProxy.init('/util/Math.cfc','util.Math');
        htmlAssembler.appendContent( "var " ).appendContent( "_cf_" )
            .appendContent( cfcName ).appendContent( "=" )
            .appendContent( INIT_PREFIX ).appendContent( cfcPath ).appendContent( INIT_INFIX )
            .appendContent( jsClassname ).appendContent( INIT_SUFFIX );
        
        // Function metadata is read only when methods must be emitted or a named function must be
        // checked; otherwise the script holds just the constructor line.
        if ( generateFunctions ||
             function != null ) {
            boolean functionExists = false;
            Object[] functionsMetadata = ( Object[] )metadata.get( "Functions" );
            
            // the function metadata does not contain any inherited functions
            // so walk up the inheritence tree to find all inherited functions
            if ( metadata.get( "Extends" ) != null ) {
                // When a parent exists, a missing local list becomes empty so the concatenation
                // below has an array to copy from.
                if ( functionsMetadata == null )
                    functionsMetadata = new Object[ 0 ];
                
                AttributeCollection parentsMetadata =
                    ( AttributeCollection )metadata.get( "Extends" );
                String parentCFCName = parentsMetadata.get( "name" ).toString();
                // Walks up Extends until the chain ends or reaches the parent named
                // WEB-INF.cftags.component (compared case-insensitively); that parent's functions
                // are not added.
                while ( parentsMetadata != null &&
                        !parentCFCName.equalsIgnoreCase( "WEB-INF.cftags.component" ) ) {
                    Object[] parentFunctionsMetadata =
                        ( Object[] )parentsMetadata.get( "Functions" );

                    if ( parentFunctionsMetadata != null &&
                         parentFunctionsMetadata.length > 0 ) {
                        // Each ancestor's functions are appended after those already gathered, so
                        // the list runs child, then parent, then grandparent. Ancestors with no
                        // functions are skipped without reallocating.
                        Object[] newFunctionsMetadata =
                            new Object[ functionsMetadata.length +
                                        parentFunctionsMetadata.length ];
                        System.arraycopy( functionsMetadata, 0, newFunctionsMetadata, 0,
                                          functionsMetadata.length );
                        System.arraycopy( parentFunctionsMetadata, 0, newFunctionsMetadata,
                                          functionsMetadata.length, parentFunctionsMetadata.length );
                        functionsMetadata = newFunctionsMetadata;
                    }
                    
                    parentsMetadata = ( AttributeCollection )parentsMetadata.get( "Extends" );
                    parentCFCName = parentsMetadata.get( "name" ).toString();
                }
            }
            
            // Can still be null only when the metadata has no Extends and declares no functions;
            // that case is reported as the function not being remote.
            if ( functionsMetadata == null ) {
                throw new CFCFunctionNotRemoteException( cfc, function );
            }
            
            for ( int i = 0; i < functionsMetadata.length; i ++ ) {
                AttributeCollection functionMetadata = ( AttributeCollection )functionsMetadata[ i ];
                // Only functions whose access is remote, in any letter case, are matched or
                // emitted; other access levels are skipped silently.
                String access = ( String )functionMetadata.get( "access" );
                if ( access != null &&
                     access.equalsIgnoreCase( "REMOTE" ) ) {
                    String functionName = ( String )functionMetadata.get( "name" );
                    // The match ignores case and counts only remote functions, so a named function
                    // that exists but is not remote still fails the check below.
                    if ( function != null &&
                         function.equalsIgnoreCase( functionName ) ) {
                        functionExists = true;
                    }
                    
                    if ( generateFunctions ) {
                        // Generate the function body
                        Object[] parameters = ( Object[] )functionMetadata.get( "Parameters" );
                        // Example output for a remote add(a,b):
                        // _cf_Math.prototype.add=function(a,b) { return
                        // ColdFusion.AjaxProxy.invoke(this, "add","<app>", {a:a,b:b});};
                        htmlAssembler.newLine();
                        htmlAssembler.appendContent( "_cf_" ).appendContent( cfcName )
                            .appendContent( "." ).appendContent( "prototype" ).appendContent( "." )
                            .appendContent( functionName ).appendContent( "=" )
                            .appendContent( "function(" );
                        
                        // The parameter names become the JS function's formal parameters, in
                        // declaration order and separated by commas.
                        for ( int j = 0; j < parameters.length; j ++ ) {
                            if ( j != 0 )
                                htmlAssembler.appendContent( ',' );
                    
                            String parameterName = ( String )( ( AttributeCollection )parameters[ j ] ).get( "NAME" );
                            htmlAssembler.appendContent( parameterName );
                        }
                        
                        // The application name is passed through AjaxUtils.encryptAppName with the
                        // assembler's client id, not written as is, and it is computed again for
                        // each emitted function.
                        String appname = AjaxUtils.encryptAppName(
                            FusionContext.getCurrent().getApplicationName(), htmlAssembler.getClientId() );
                        
                        htmlAssembler.appendContent( FUNCTION_BODY_1 ).appendContent( functionName )
                            .appendContent("\",\"").appendContent( appname )
                            .appendContent( FUNCTION_BODY_2 );
                        
                        // The same names are repeated as name:name pairs to build the object
                        // literal of arguments given to ColdFusion.AjaxProxy.invoke.
                        for ( int j = 0; j < parameters.length; j ++ ) {
                            if ( j != 0 )
                                htmlAssembler.appendContent( ',' );
                    
                            String parameterName = ( String )( ( AttributeCollection )parameters[ j ] ).get( "NAME" );
                            htmlAssembler.appendContent( parameterName ).appendContent( ':' )
                                .appendContent( parameterName );
                        }
                        
                        htmlAssembler.appendContent( PROXY_FUNCTION_CLOSE );
                    }
                }
            }
            
            // Reached only after every function has been scanned, so the error is raised once if
            // the named function never appeared among the remote ones.
            if ( function != null &&
                 !functionExists ) {
                throw new InvalidCFCFunctionException( cfc, function );
            }
        }
        htmlAssembler.closeScriptTag();
    }
    
    /**
     * Returns the component URL followed by one remote function's parameter names, e.g.
     * /app/util/Math.cfc, a, b for add(a,b). Unlike generateAjaxProxy, it searches only the
     * component's own Functions metadata, not inherited functions. It stops at the first name
     * match, ignoring case.
     */
    public static final String[] getCallParameters( String cfc, String function,
                                                    PageContext pageContext )
        throws JspException
    {
        String cfcPath = getCFCInvocationPath( cfc, pageContext );
        AttributeCollection metadata = getCFCMetaData( cfc, pageContext );
        
        Object[] cfcArgs = null;
        Object[] functionsMetadata = ( Object[] )metadata.get( "Functions" );
        if ( functionsMetadata == null ) {
            throw new CFCFunctionNotRemoteException( cfc, function );
        }
        
        // Find the requested CFC function in the function metadata
        for ( int i = 0; i < functionsMetadata.length; i ++ ) {
            AttributeCollection functionMetadata = ( AttributeCollection )functionsMetadata[ i ];
            // A name match that is not remote throws at once instead of searching further.
            if ( ( ( String )functionMetadata.get( "name" ) ).equalsIgnoreCase( function ) ) {
                String access = ( String )functionMetadata.get( "access" );
                // The function is not exposed as a remote access function
                if ( access == null || !access.equalsIgnoreCase( "REMOTE" ) )
                    throw new CFCFunctionNotRemoteException( cfc, function );
                
                // A matched function with no Parameters metadata leaves cfcArgs null and is then
                // reported as an invalid function.
                cfcArgs = ( Object[] )functionMetadata.get( "Parameters" );
                break;
            }
        }
        
        // The CFC function is not found in the function metadata
        if ( cfcArgs == null )
            throw new InvalidCFCFunctionException( cfc, function );
        
        // The function is exposed as a remote function
        // and found in the function metadata, now create 
        // the call parameters to return, the first parameter
        // is the "cfc" parameter which is always the path of
        // the CFC, the rest of the parameters are based off the
        // CFC function's parameter list
        String[] result = new String[ cfcArgs.length + 1 ];
        result[ 0 ] = cfcPath;
        
        for ( int argIndex = 0; argIndex < cfcArgs.length; argIndex++ ) {
            String parameterName = ( String )( ( AttributeCollection )cfcArgs[ argIndex ] ).get( "NAME" );
            // Parameter i lands at index i + 1, so the second parameter sits at index 2.
            result[ argIndex + 1 ] = parameterName;
        }
        return result;
    }
    
    /**
     * Loads the component through ProxyFactory, passing the page context and the current CFPage's
     * import list, and returns its runtime metadata. RuntimeExceptions pass through unchanged, any
     * other failure is wrapped in a JspException, and null metadata becomes InvalidCFCException.
     */
    private static AttributeCollection getCFCMetaData( String cfc, PageContext pageContext )
        throws JspException
    {
        AttributeCollection metadata = null;
        try {
            String importList = ( (CFPage) pageContext.getPage() ).importList;    
            HashMap props = new HashMap();
            props.put("pageContext", pageContext);
            props.put("importList", importList);        
            TemplateProxy tp = (TemplateProxy)ProxyFactory.getProxy("COMPONENT", cfc, props);
            metadata = (AttributeCollection) tp.getRuntimeMetadata();
        } catch ( RuntimeException r ) {
            throw r;
        } catch ( Throwable t ) {
            throw new JspException( t );
        }

        if ( metadata == null )
            throw new InvalidCFCException( cfc );
        return metadata;
    }

    /**
     * Produces the URL that the client proxy calls for the component. It maps the fully qualified
     * name to /a/b/C.cfc and resolves it as a template, falling back to the cfc attribute as
     * written. A component outside the webroot gets that template path back. A component inside
     * gets a path rebuilt from TemplateProxyFactory.getFullName. Both forms get the servlet
     * context path prefixed when it is non-empty.
     */
    private static String getCFCInvocationPath( String cfc, PageContext pageContext ) 
        throws JspException
    {
        TemplateProxy tp = null;
        try {
            String importList = ( (CFPage) pageContext.getPage() ).importList;    
            HashMap props = new HashMap();
            props.put("pageContext", pageContext);
            props.put("importList", importList);    	    
            // A ParseException from this call is reported as a syntax error. Any other Throwable
            // is ignored and leaves tp null, which is then reported as InvalidCFCException.
            tp = (TemplateProxy)ProxyFactory.getProxy( "COMPONENT", cfc, props );
        } catch (ParseException pe){
            throw new InvalidCFCSyntaxException( cfc );
        }
        catch ( Throwable e ) { /* ignore */ }

        if ( tp == null )
            throw new InvalidCFCException( cfc );
        String cfcFQ = tp.getCfcFullyQualifiedName();
        
        // Example: fully qualified name util.Math becomes util/Math.cfc, then /util/Math.cfc for
        // template resolution.
        String cfcFilePath = cfcFQ.replace( DOT, SLASH ) + CFC_EXT;
        cfcFilePath = '/' + cfcFilePath;
        File cfcFile = ServiceFactory.getRuntimeService().resolveTemplatePath( cfcFilePath );
        
        if ( cfcFile == null ) {
            // The fallback uses the cfc attribute itself and has no leading slash, so if the
            // outside-webroot branch returns it, the context path is not prepended.
            cfcFilePath = cfc.replace( DOT, SLASH ) + CFC_EXT;
            cfcFile = ServiceFactory.getRuntimeService().resolveTemplatePath( cfcFilePath );
            if ( cfcFile == null )
                throw new InvalidCFCException( cfc );
        }
        
        // Check whether the CFC is located inside the application's webroot;
        // if it is not, the file path (prefixed with the context path) is returned
        try {
            // The webroot is the servlet context's real path for /. The component counts as inside
            // only when its canonical path starts with that string.
            String root = pageContext.getServletContext().getRealPath( "/" );
            String cfcCanonicalPath = cfcFile.getCanonicalPath();
            
            // Windows file paths ignore case, so both sides are lowercased before the prefix test.
            if ( SystemInfo.isWindows() ) {
                cfcCanonicalPath = cfcCanonicalPath.toLowerCase();
                root = root.toLowerCase();
            }
            
            if ( !cfcCanonicalPath.startsWith( root ) ) {
                // Example outside the webroot: context path /app and file path /util/Math.cfc
                // return /app/util/Math.cfc.
                String contextPath = ( (HttpServletRequest) pageContext.getRequest() ).getContextPath();
                if ( contextPath != null &&
                     contextPath.length() > 0 &&
                     cfcFilePath.startsWith( "/") ) {
                    cfcFilePath = contextPath + cfcFilePath;
                }
                return cfcFilePath;
            }
        } catch ( IOException e ) {
            // A failure to get a canonical path is reported as an invalid component rather than as
            // an I/O error.
            throw new InvalidCFCException( cfc );
        }
        
        String cfcPath = null;
        try {
            // Inside the webroot, the dotted full name from TemplateProxyFactory is used instead
            // of the resolved template path.
            cfcPath = TemplateProxyFactory.getFullName( cfcFile, pageContext, true );
        } catch ( RuntimeException r ) {
            throw r;
        } catch ( Throwable t ) {
            throw new JspException( t );
        }
        // Example: context path /app and full name util.Math give /app/util/Math.cfc; with an
        // empty context path the result is /util/Math.cfc.
        StringBuffer cfcPathBuffer = new StringBuffer();
        String contextPath = ( ( HttpServletRequest )pageContext.getRequest() ).getContextPath();
        if ( contextPath != null && contextPath.length() > 0 )
            cfcPathBuffer.append( contextPath );
        cfcPathBuffer.append( '/' ).append( cfcPath.replace( DOT, SLASH ) )
            .append( CFC_EXT );
        return cfcPathBuffer.toString();
    }   
    
    /**
     * Marker exceptions, one for each rule in validateAttributes; they carry no data.
     */
    public static class AjaxProxyRequiredAttributesException extends TagValidationException {}
    public static class AjaxProxyInvalidAttributesCombinationException extends TagValidationException {}
    public static class AjaxProxyBindInvalidAttributeException extends TagValidationException {}
    public static class AjaxProxyCfcInvalidAttributeException extends TagValidationException {}
    public static class InvalidAjaxProxyOnErrorUsageException extends TagValidationException {}
    public static class InvalidAjaxProxyBindTypeException extends TagValidationException {}
    /**
     * Raised when the component cannot be loaded, located or resolved. The public cfc field holds
     * the name as passed to the failing call.
     */
    public static class InvalidCFCException extends ApplicationException
    {
        public InvalidCFCException( String cfc )
        {
            this.cfc = cfc;
        }
        public String cfc;
    }
    
    /**
     * Raised only from getCFCInvocationPath, when loading the component throws a ParseException.
     */
    public static class InvalidCFCSyntaxException extends ApplicationException
    {
        public InvalidCFCSyntaxException( String cfc )
        {
            this.cfc = cfc;
        }
        public String cfc;
    }
    
    /**
     * Raised when a named function is absent, or, in generateAjaxProxy, when it is not among the
     * remote ones.
     */
    public static class InvalidCFCFunctionException extends ApplicationException
    {
        public InvalidCFCFunctionException( String cfc, String function )
        {
            this.cfc = cfc;
            this.function = function;
        }
        public String cfc, function;
    }
    
    /**
     * Raised when the function is found but not remote, and also when the component has no
     * Functions metadata at all.
     */
    public static class CFCFunctionNotRemoteException extends ApplicationException
    {
        public CFCFunctionNotRemoteException( String cfc, String function )
        {
            this.cfc = cfc;
            this.function = function;
        }
        public String cfc, function;
    }
    
    /**
     * Attribute values from the tag; validateAttributes makes bind and cfc mutually exclusive.
     */
    private String bind;
    private String onsuccess;
    private String onerror;
    private String cfc;
    private String jsClassname;
    
    public static final String IMPORT_TAGNAME = "CFAJAXPROXY";
    /**
     * Fragments of the JavaScript emitted by generateAjaxProxy; the worked output there shows how
     * they join.
     */
    private static final String INIT_PREFIX = "ColdFusion.AjaxProxy.init('";
    private static final String INIT_INFIX = "','";
    private static final String INIT_SUFFIX = "');";
    private static final String FUNCTION_BODY_1 = ") { return ColdFusion.AjaxProxy.invoke(this, \"";
    private static final String FUNCTION_BODY_2 = "\", {";
    private static final String PROXY_FUNCTION_CLOSE = "});};";
    /**
     * Default success callback name that handleBind uses when onsuccess is absent.
     */
    private static final String EMPTY_FUNCTION = "ColdFusion.empty";
    /**
     * Used to turn dotted component names into URL paths.
     */
    private static final char DOT = '.';
    private static final char SLASH = '/';
    private static final String CFC_EXT = ".cfc";
}
