/*
 * Base for the server's JSP-style tags. When the page context is set, it caches the writer,
 * request, response, servlet context and fusion context, then checks the tag's permission. It
 * derives the public tag name from the class name and logs through a logger it fetches lazily. It
 * also validates an attribute map and applies it to the tag through its one-argument setters. The
 * calls run in order: setPageContext, then any _setExplicitAttrInAttrColl calls, then
 * _setArguments. release clears the attribute state after each use, and releaseTag also drops the
 * servlet references.
 */
package coldfusion.tagext;

import coldfusion.compiler.NeoTranslator;
import coldfusion.compiler.TagAttributeNotFoundException;
import coldfusion.compiler.validation.ArgumentAttributeIllegalvalueException;
import coldfusion.compiler.validation.CFMLCodeValidator;
import coldfusion.compiler.validation.TagAttributeInvalidExcpetion;
import coldfusion.filter.FusionContext;
import coldfusion.jsp.JRunTagLibraryInfo;
import coldfusion.log.Logger;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.Cast;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.runtime.TagNodeWrapper;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.lang.ImportedTag;
import coldfusion.tagext.lang.ModuleTag;
import coldfusion.tagext.validation.CFMLTagLibrary;
import coldfusion.tagext.validation.CFMLTagValidator;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.util.CaseInsensitiveHashtable;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.FastHashtable;
import coldfusion.util.RuntimeWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.TagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

/**
 * Implementing TryCatchFinally makes the container call doFinally after the tag body, whether or
 * not it threw, so release runs on every use.
 */
public abstract class GenericTag extends TagSupport implements TryCatchFinally{

    /**
     * The same uppercase key is read from the argument map and from the application settings; it
     * is removed from the arguments before validation so it is never treated as a tag attribute.
     */
    private final static String ALLOW_EXTRA_ATTRIBUTES = "ALLOWEXTRAATTRIBUTES";
    protected JspWriter out;
    protected HttpServletRequest request;
    protected HttpServletResponse response;
    protected ServletContext application;
    protected FusionContext fContext;
    protected long tagStartTime;
    /**
     * Attributes written explicitly alongside attributeCollection, filled by
     * _setExplicitAttrInAttrColl, then merged and cleared by _setArguments; release also nulls it.
     */
    private Map explicitAttrMap;
    /**
     * Set only by _setArguments, which uses it to pick the validator and tag library entry.
     */
    private String tagName;

    /**
     * Passed to the per-attribute value validation in _setArguments.
     */
    protected String calledName = null;

    public void setCalledName(String calledName){
    this.calledName = calledName;
    }

    public String getCalledName(){
    return calledName;
    }

    protected boolean hasEndTag;
    protected int lineNo;
    private Logger logger = null;
    protected BodyContent bodyContent = null;

    /**
     * Static cache from class name to public tag name, shared by every instance and thread.
     */
    private static ConcurrentHashMap tagNames = new ConcurrentHashMap();
    private static final char DOT = '.';
    private static final String TAG = "Tag";
    private static final String CF = "cf";

    public void hasEndTag(boolean b) {
        hasEndTag = b;
    }

    protected String getLoggerName() {
        return "coldfusion.application";
    }

    /**
     * Default of null; setPageContext passes whatever a subclass returns here to the security
     * service.
     */
    protected Permission getPermission() {
        return null;
    }

    /**
     * Checks run only when the file is non-null and both sandbox and JVM security are on. VFS
     * paths are checked with a VFilePermission and other paths with a FilePermission; a denial
     * surfaces as the exception thrown by AccessController.
     */
    protected void checkFilePermission(String actions, String file) {
        if (file != null && ServiceFactory.getSecurityService().isSandboxSecurityEnabled()
                && ServiceFactory.getSecurityService().isJvmSecurityEnabled()) {
            if (file != null && coldfusion.vfs.VFSFileFactory.checkIfVFile(file)) {
                java.security.AccessController.checkPermission(new coldfusion.vfs.VFilePermission(file, actions));
            } else {
                java.security.AccessController.checkPermission(new java.io.FilePermission(file, actions));
            }
        }
    }

    protected void check(Permission permission) {
        ServiceFactory.getSecurityService().checkPermission(permission);
    }

    public void setPageContext(PageContext pageContext) {
        super.setPageContext(pageContext);
        this.out = pageContext.getOut();

	this.request = (HttpServletRequest)pageContext.getRequest();
	this.response = (HttpServletResponse)pageContext.getResponse();
        this.application = pageContext.getServletContext();

        // A NeoPageContext carries its own fusion context; any other page context falls back to
        // the one current for the thread.
        if (pageContext instanceof NeoPageContext) {
            this.fContext = ((NeoPageContext)pageContext).getFusionContext();
        } else {
            this.fContext = FusionContext.getCurrent();
        }

        // Runs last, so the fields above are already set when the security service is consulted.
        this.check(this.getPermission());
    }

    public void doInitBody() throws JspException {
    }

    public  int doAfterBody() throws JspException {
        return Tag.SKIP_BODY;
    }

    public void setBodyContent(BodyContent b) {
        bodyContent = b;
    }


    /**
     * Rethrowing lets the exception reach the page, while doFinally still releases the tag.
     */
    public void doCatch(Throwable throwable) throws  Throwable {
        throw throwable;
    }

    public void doFinally() {
        release();
    }

    /**
     * Clears only per-use attribute state and keeps the servlet references; releaseTag drops those
     * too.
     */
    public void release() {
        this.explicitAttrMap = null;
        this.tagName = null;
    }

    public void releaseTag() {
        this.release();
        this.out = null;
        this.request = null;
        this.response = null;
        this.application = null;
        this.bodyContent = null;
        this.fContext = null;
        super.release();
    }

    /**
     * Worked example: for a class named a.b.OutputTag, dot points before "OutputTag" and tagIndex
     * at the trailing "Tag", so the substring is "Output" and the result is "cfoutput". The result
     * is computed once per class and then served from the cache.
     */
    protected String tagNameFromClass(Class cls) {
        String classname = cls.getName();
        String tagName = (String)tagNames.get(classname);

        if (tagName == null) {
            int dot = classname.lastIndexOf(DOT);
            int tagIndex = classname.lastIndexOf(TAG);
            tagName = CF + classname.substring(dot+1, tagIndex).toLowerCase();

                // tagNames is a ConcurrentHashMap, so no lock is needed; at worst two threads
                // compute the same value and both store it.
                tagNames.put(classname, tagName);
        }
        return tagName;
    }

    protected String tagNameFromClass() {
        return tagNameFromClass(this.getClass());
    }

    public String getTagPublicName() {
        return tagNameFromClass();
    }

    /**
     * The logger name comes from getLoggerName, which subclasses can override. If the logging
     * service returns null, the field stays null and callers fall back to the servlet context log.
     */
    private void initLogger() {
        if (logger == null) {
            logger = ServiceFactory.getLoggingService().getLogger(getLoggerName());
        }
    }

    protected final void warning(String s) {
        initLogger();
        if (logger == null) {
            application.log(s);
        }
        else {
            logger.warn(s);
        }
    }

    /**
     * Through the logger the message is written only when debug is enabled; the servlet context
     * fallback writes it unconditionally.
     */
    protected final void debug(String s) {
        initLogger();
        if (logger == null) {
            application.log(s);
        }
        else if (logger.isDebugEnabled()) {
            logger.debug(s);
        }
    }

    /**
     * True when any enclosing tag, walking up through parents, is an instance of cls.
     */
    public boolean isChildOf(Class cls){
        Tag tag = this.findAncestorWithClass(this,cls);
        if(tag != null)
        return true;
        else
        return false;
    }

    protected void onTagEnd() {
        RequestMonitorEventProcessor.onTagEnd(this);
    }

    protected void onTagStart() {
        // Requires the page context to be a NeoPageContext; the line number is recorded before the
        // monitor is notified so the event can report it.
        lineNo = ((NeoPageContext)pageContext).getCurrentLineNo();
        RequestMonitorEventProcessor.onTagStart(this);
    }

    /** Reflects into the method and sets the arguments passed as attribute argument list */
    public void _setArguments(String attrName, Object arguments,boolean validate){

		// Precedence runs from the server default, through the application setting, to an
		// ALLOWEXTRAATTRIBUTES entry in the arguments themselves, which is checked below.
		boolean allowSuperfluous = isAllowExtraAttributesInAttrColl();
		
        // Module tags validate as CFMODULE unless they are imported tags, which keep their own
        // public name.
        if(!ModuleTag.class.isAssignableFrom(this.getClass()) || ImportedTag.class.isAssignableFrom(this.getClass()))
        tagName = this.getTagPublicName();
        else
        tagName = "CFMODULE";

        Map args = null;
        
        if(!Map.class.isAssignableFrom(arguments.getClass()))
            throw new ArgumentAttributeIllegalvalueException(tagName);

        args = (Map)arguments;

		// Map types other than the three handled here are not cloned, so the puts and removes
		// below act on the caller's map.
		try {
			// Clone the arguments so we don't create side-effects by changing the original map
            if (arguments instanceof CaseInsensitiveMap) {
                args = (CaseInsensitiveMap)((CaseInsensitiveMap)args).clone();
            }
			else if (arguments instanceof Hashtable) {
                args = (Hashtable)((Hashtable)args).clone();
            }
			else if (arguments instanceof HashMap) {
				args = (HashMap)((HashMap)args).clone();
			}

		} catch (CloneNotSupportedException clne) {
			// Not a problem
		} catch (InternalError internalError) {
			// Bad but not fatal
		}

        // The key match is exact unless the map itself is case-insensitive.
        if(args.containsKey(ALLOW_EXTRA_ATTRIBUTES)){
		    allowSuperfluous = Cast._boolean(args.get(ALLOW_EXTRA_ATTRIBUTES));
            args.remove(ALLOW_EXTRA_ATTRIBUTES);
        }
        // If there are explicit attributes specified map them into the map that contains the variables inside the attributeCollection attribute

        if ((explicitAttrMap != null) && (explicitAttrMap.size()>0)) {
            for (Iterator iter = explicitAttrMap.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();
                args.put(entry.getKey(),entry.getValue());
            }
        }

        JRunTagLibraryInfo cftaglibInfo = NeoTranslator.getCftaglibInfo();

        CFMLTagValidator _tagValidator = null;
        CFMLCodeValidator validator = new CFMLCodeValidator();

        // A registered validator takes precedence; the tag library path below is the fallback.
        _tagValidator = CFMLTagLibrary.lookup(tagName);

        // Without a registered validator, fall back to the tag library validation
        if (_tagValidator == null){
            // substring(2) drops the "cf" prefix, so "cfoutput" is looked up as "output".
            TagInfo tagInfo = cftaglibInfo.getTag(tagName.substring(2));
            if (tagInfo == null)
                throw new TagAttributeInvalidExcpetion(tagName, attrName);

            // TagData needs a Hashtable, so other maps are copied into a case-insensitive one.
            Hashtable argsTable = null;
            if (args instanceof Hashtable)
                argsTable =(Hashtable)args;
            else
                argsTable = new CaseInsensitiveHashtable(args);

            TagData tagData = new TagData(argsTable);
                tagInfo.isValid(tagData);
        }
        else if(validate) { // Perform the strict checking if it is a pluggable tag.
            // Both branches differ only in the last argument, which tells the validator whether
            // extra attributes are allowed; without validate no strict check runs.
            if(allowSuperfluous){
                _tagValidator.validateAttrConfiguration(new TagNodeWrapper(args, this.tagName,
                fContext.pageContext.getCurrentLineNo(), fContext.getPagePath()), validator,true);
            }
            else{
                _tagValidator.validateAttrConfiguration(new TagNodeWrapper(args, this.tagName,
                fContext.pageContext.getCurrentLineNo(), fContext.getPagePath()), validator,false);
            }
        }

        // Now the map has to be restored to what was originally passed in i.e. without the evaluated attributes
        if ((explicitAttrMap != null) && (explicitAttrMap.size()>0)) {
            for (Iterator iter = explicitAttrMap.keySet().iterator(); iter.hasNext();) {
                args.remove(iter.next());
            }
        }

        // Cleared so a later call on the same instance does not reapply these explicit attributes.
        explicitAttrMap = null;
        try {
            
            /* Code to deal with extra attributes if any. Start */
            if(!attrName.equalsIgnoreCase("attributecollection"))
                return;

           
                Map setMethods = getSetMethodMap();
                ArrayList attrCollectionList = null;
                Object attrCollectionAttr = null;
                TagInfo tagInfo = null;
                // Module tags share the "module" library entry; other tags use their name minus
                // the "cf" prefix.
                if(ModuleTag.class.isAssignableFrom(this.getClass()))
                    tagInfo = cftaglibInfo.getTag("module");
                else
                    tagInfo = cftaglibInfo.getTag(tagName.substring(2));

                for (Iterator iter = args.entrySet().iterator(); iter.hasNext();) {
                    Map.Entry attr = (Map.Entry) iter.next();
                    String attrCollKey = (String)attr.getKey();

                    // A nested attributecollection entry is held back and passed to
                    // setAttributecollection after the loop.
                    if (attrCollKey.equalsIgnoreCase("attributecollection")) {
                        attrCollectionAttr = attr.getValue();
                        continue;
                    }

                    // Normalises the key to the setter suffix, e.g. "MAXROWS" becomes "Maxrows",
                    // which is looked up as "setMaxrows".
                    String name = Character.toUpperCase(attrCollKey.charAt(0))
                    + attrCollKey.substring(1).toLowerCase();

                    Object attrValue = attr.getValue();

                    CfJspPage._validateTagAttrValue(tagName, name, attrValue, calledName);

                    String setMethodToSearch = "set" + name;

                    Method setMethod = (Method)setMethods.get(setMethodToSearch);

                    // If no setter exists and the tag declares no attributecollection attribute,
                    // the name is an error unless extras are allowed, in which case it is skipped.
                    // Otherwise it is queued for setAttributecollection.
                    if(setMethod == null) {

                        TagAttributeInfo attrInfo = getAttributeInfo(tagInfo, "attributecollection");

                        if(attrInfo == null) {
                            if(!allowSuperfluous)
                                throw new TagAttributeNotFoundException(tagInfo, name);
                            else
                                continue;
                        }

                        if (attrCollectionList == null)
                            attrCollectionList = new ArrayList();

                        // The list holds alternating name and value entries, e.g. [Name1, v1,
                        // Name2, v2].
                        attrCollectionList.add(name);
                        attrCollectionList.add(attrValue);

                        continue;
                    }
                    
                        // The value is cast to the setter's single parameter type. The entry is
                        // then removed through the iterator, which is the only removal that is
                        // allowed during iteration.
                        Class attrClass = getAttributeClass(tagInfo, setMethod, name, tagName);
                        setMethod.invoke(this, Cast._cast(attrValue, attrClass));
                        iter.remove();
                }
                /* Code to deal with extra attributes if any. End */

                Method setAttributecollection = null;
                // The setter is looked up only when something is queued for it. If it is missing,
                // extras-allowed mode returns silently and any other mode throws
                // NoSuchMethodError.
                if(attrCollectionList != null || attrCollectionAttr != null) {
                    try {
                        setAttributecollection =
                            this.getClass().getMethod("setAttributecollection", new Class[] {java.util.Map.class});
                    } catch (NoSuchMethodException e) {
                        if(allowSuperfluous)
                            return;
                        throw new NoSuchMethodError(this.getClass().getName() +
                        ".setAttributecollection()");
                    }
                }

                // Three cases: queued pairs plus a collection yield an AttributeCollection over
                // both; pairs alone yield one over the pairs; a collection alone is cast to the
                // setter's parameter type.
                if (attrCollectionList != null)//If the object contains field names and variable names
                    {
                    if (attrCollectionAttr != null)//Check if the actual collection to set is passed
                    {
                        setAttributecollection.invoke(this,
                            new Object[] {
                                            new AttributeCollection(attrCollectionList.toArray(),
                                (Map)Cast._cast(attrCollectionAttr, Map.class))});
                                return;
                    }
                    //Set the object names<->variable names object to the tag
                    setAttributecollection.invoke(this,
                        new Object[] {
                                        new AttributeCollection(attrCollectionList.toArray())
                    });
                    return;
                }
                if (attrCollectionAttr != null) {
                    //Means we need to pass in the actual collection
                    Class attrClass =
                        getAttributeClass(tagInfo, setAttributecollection, "attributecollection", tagName);
                    setAttributecollection.invoke(this, new Object[] { Cast._cast(attrCollectionAttr, attrClass)});
                    return;
                }
        }catch (IllegalAttributeValueException illegalAttrEx) {
            throw illegalAttrEx;
        }catch (java.lang.IllegalArgumentException ex) {
            throw new RuntimeWrapper(ex);//The attribute value is illegal
        }catch (IllegalAccessException ex) {
            throw new RuntimeWrapper(ex);//Can not access the given method
	    } catch (InvocationTargetException ex) {
                if (ex.getTargetException() != null)
                    throw new RuntimeWrapper(ex.getTargetException());

            throw new RuntimeWrapper(ex);//Given attributes not valid
        }
    }

    /**
     * Any method that does not take exactly one parameter is reported as an unknown attribute of
     * the tag.
     */
    private final Class getAttributeClass(TagInfo tagInfo, Method method, String attrName, String tagName) {
                 Class[] types = method.getParameterTypes();
                 int count = types.length;
                 if (count == 1)
                     return types[0];

                 throw new TagAttributeNotFoundException(tagInfo, attrName);
    }

    /**
     * Case-insensitive linear scan; returns null when the tag declares no attributes or none
     * matches.
     */
    private final TagAttributeInfo getAttributeInfo(TagInfo tagInfo, String attrName) {
         TagAttributeInfo[] attrs = tagInfo.getAttributes();

         for (int i = 0; (attrs != null) && (i < attrs.length); i++) {
             if (attrs[i].getName().equalsIgnoreCase(attrName))
                 return attrs[i];
         }

         return null;
    }

    /**
     * Collects public setters with exactly one parameter, matching "set" in any case. Methods
     * declared by TagSupport or its supertypes are skipped, so the container's own setters cannot
     * be driven from the attribute map.
     */
    private final Map getSetMethodMap() {
        Map setMethodMap = new FastHashtable();

        Method[] methods = this.getClass().getMethods();

        for (int i=0; i<methods.length; i++) {
             Method method = methods[i];
             String name = method.getName();

             if (name.toLowerCase().startsWith("set")) {
                 if (method.getDeclaringClass().isAssignableFrom(TagSupport.class))
                     continue;

                 Class[] params = method.getParameterTypes();
                 int count = params.length;

                 if (count == 1)
                     setMethodMap.put(name, method);
             }
        }

        return setMethodMap;
    }

    public final void _setExplicitAttrInAttrColl(String attrName,Object attrVal) {
        // Created lazily, so a tag without explicit attributes leaves the map null and
        // _setArguments skips the merge.
        if (explicitAttrMap == null)
	    explicitAttrMap = new HashMap(5);

	explicitAttrMap.put(attrName,attrVal);
    }

    /**
     * Reads fContext, so setPageContext must have run first. An application setting overrides the
     * server setting only when it is present and non-null.
     */
    private boolean isAllowExtraAttributesInAttrColl() {
        boolean superfluous = true;

        RuntimeService runtimeSvc = ServiceFactory.getRuntimeService();

        superfluous = runtimeSvc.isAllowExtraAttributesInAttrColl();

        /* An application-specific setting overrides the server default. */
        Scope scope = (Scope) fContext.hiddenScope.get("Application");
        ApplicationScope appScope;
        Map<String, Object> appSpecificSettings;

        if(scope instanceof ApplicationScope) {
            appScope = (ApplicationScope)scope;
            appSpecificSettings = appScope.getApplicationSettings();
            if(appSpecificSettings != null) {
                Object allowExtraAttr = appSpecificSettings.get(ALLOW_EXTRA_ATTRIBUTES);
                if(allowExtraAttr != null)
                    superfluous = Cast._boolean(allowExtraAttr);
            }
        }

        return superfluous;
    }
}
