/*
 * Turns component and interface names or paths into compiled template pages and builds the
 * TemplateProxy objects that carry their inherited methods, THIS and SUPER scopes and metadata.
 * Every public entry point ends in the eight-argument resolveName, which loads the page, fills the
 * page's shared metadata once under a lock and hands off to resolveComponentHelper or
 * resolveInterfaceHelper. Those helpers call resolveName again for each parent with the same proxy
 * object, so one proxy is filled from the root ancestor down to the most derived page, and a
 * derivedClasses set carried along catches circular inheritance. Name lookup goes through
 * getTemplateFileHelper and getResolvedFile, which try a per-page resolved-path map, a soft
 * component cache, runtime mappings and import lists in turn. Static fields keep the base
 * component file, its length and its metadata for all later calls.
 */
package coldfusion.runtime;

import coldfusion.cfc.ComponentProxyFactory;
import coldfusion.compiler.RecursiveDefinitionException;
import coldfusion.filter.FusionContext;
import coldfusion.orm.ImplicitRelationUDF;
import coldfusion.orm.PersistentTemplateProxy;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.util.Cache;
import coldfusion.util.Key;
import coldfusion.util.SoftCache;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;
import coldfusion.vfs.VFilePermission;

import java.io.File;
import java.io.FilePermission;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.jsp.PageContext;

/**
 * Every method is static; the nested classes are privileged actions, exceptions and the cache key
 * used by the lookups below.
 */
public final class TemplateProxyFactory
{
    /**
     * Web-application-relative path of the root component; resolveComponentHelper turns it into a
     * canonical file through the servlet context's real path.
     */
    public static final String BASE_COMPONENT="/WEB-INF/cftags/component.cfc";
    /**
     * Dotted name compared against a component's full name to tell the root component apart, which
     * stops the implicit-extends step from recursing into itself.
     */
    public static final String BASE_COMPONENT_NAME="WEB-INF.cftags.component";
    /**
     * Short alias accepted by getResolvedFile for the root component and refused as the parent of
     * an interface.
     */
    public static final String BASE_COMPONENT_SHORT_NAME="component";
    public static final String BASE_INTERFACE_NAME="WEB-INF.cftags.interface";
    public static final String BASE_INTERFACE="/WEB-INF/cftags/interface.cfc";

    /**
     * Set lazily, either the first time a component without extends is resolved or when
     * getResolvedFile finds the root component by name; later lookups return it directly.
     */
    private static File baseComponentCanonicalFile=null;
    /**
     * -1 means the file length has not been read yet; _isBaseComponentEmpty fills it on its first
     * call.
     */
    private static long baseComponentLength = -1;
    /**
     * Millisecond time of the last length check; it starts at 0, so the first call always counts
     * as more than 3 seconds late and reads the length again.
     */
    private static long baseCoponentLastVerifiedTime;
    /**
     * Metadata of the root component page, stored only while the root component file is empty, so
     * later components can link it as EXTENDS without resolving the root again.
     */
    private static Object baseMetaData=null;
    /**
     * Filled once by getInterfaceBaseFile and returned unchanged afterwards.
     */
    private static File baseInterfaceCanonicalFile=null;
    private static RuntimeService runtime=ServiceFactory.getRuntimeService();
    /**
     * Read once when the class loads; when the property is "true" every component's pseudo
     * constructor runs even if the compiler found none.
     */
    private static final boolean sysProp_pseudoConstructor= System.getProperty("coldfusion.cfc.runpseudoconstructor","false").equals("true");
    /**
     * Application-settings key read by registerImplicitMethodsIfEnabled; a String value found
     * under it is replaced by the Boolean it stands for.
     */
    private static final Key REGISTER_IMPLICIT_METHODS=Key.getInstance("REGISTERIMPLICITUDF");

    /**
     * Resolves a template path to a file and builds a fully initialized proxy, deriving the dotted
     * full name from the path itself; for example "/app/model/User.cfc" becomes "app.model.User".
     */
    public static TemplateProxy resolvePath(String path,NeoPageContext pageContext)
            throws Throwable
    {
        File resolvedFile;
        // Under a security manager the lookup runs inside doPrivileged, so the permission check
        // stops at this frame and callers further up the stack need no file permissions of their
        // own.
        if(System.getSecurityManager()==null)
        {
            resolvedFile=runtime.resolveTemplatePath(path);
        }
        else
        {
            resolvedFile=(File)AccessController.doPrivileged(new ResolveTemplatePathPrivilege(runtime,path));
        }

        // A null result means neither the web root nor any mapping holds the path.
        if(resolvedFile==null)
            throw new CfJspPage.NoSuchTemplateException(path);
        return(resolveName(null,pageContext,resolvedFile,componentizePath(path),true,null,null));
    }

    public static TemplateProxy resolveFile(NeoPageContext pageContext,File resolvedFile)
            throws Throwable
    {
        // Passes no full name, so resolveName takes it from the page's NAME metadata or computes
        // it from the file's location.
        return(resolveName(null,pageContext,resolvedFile,null,true));
    }

    /**
	 * Allows to specify the initial THIS scope.
	 */
    public static TemplateProxy resolveFile(NeoPageContext pageContext,File resolvedFile,Map initialThis)
            throws Throwable
    {
        // The file is canonicalized first, because parent files and cycle checks further down
        // compare canonical paths.
        return(resolveName(null,pageContext,Utils.getCanonicalFile(resolvedFile.getPath()),null,true,initialThis,null));
    }

    public static TemplateProxy resolveName(TemplateProxy proxyInstance, NeoPageContext pageContext, File resolvedFile, String fullName, boolean origCFC)
       throws Throwable
	{
		// A null derivedClasses starts a new inheritance chain, so cycle detection begins at this
		// component.
		return(resolveName(proxyInstance, pageContext, resolvedFile, fullName, origCFC, null));
	}

    public static TemplateProxy resolveName(NeoPageContext pageContext,File resolvedFile,String fullName,boolean origCFC,HashSet derivedClasses)
            throws Throwable
    {
        // A fresh proxy is created unless the page is persistent or embedded, in which case
        // resolveName picks a PersistentTemplateProxy.
        return(resolveName(null,pageContext,resolvedFile,fullName,origCFC,null,derivedClasses));
    }

    public static TemplateProxy resolveName(TemplateProxy proxyInstance,NeoPageContext pageContext,File resolvedFile,String fullName,boolean origCFC,HashSet derivedClasses)
            throws Throwable
    {
        return(resolveName(proxyInstance,pageContext,resolvedFile,fullName,origCFC,null,derivedClasses));
    }

	/**
	 * initalThisVars, when not null, is used to pre-fill the THIS scope.
	 */
    private static TemplateProxy resolveName(TemplateProxy proxyInstance,NeoPageContext pageContext, File canonicalResolvedFile, String fullName, boolean origCFC, Map initalThisVars, HashSet derivedClasses)
            throws Throwable
    {
        // Always asks for full initialization, so the pseudo constructor may run.
        return(resolveName(proxyInstance,pageContext,canonicalResolvedFile,fullName,origCFC,initalThisVars,derivedClasses,true));
    }

    /**
	 * Resolves the component of an existing proxy again, reusing that proxy instance.
	 */
    public static TemplateProxy resolveNameForDuplicate(TemplateProxy proxyInstance, NeoPageContext pageContext) throws Throwable {
		// Goes straight to resolveComponentHelper, so the metadata initialization,
		// setCfcFullyQualifiedName and initCompleted steps of resolveName are not run again; the
		// page's own path is reopened as a file object and the existing proxy is filled with
		// origCFC and initializeCFC both true.
		CfJspPage page = proxyInstance.page;
		return(resolveComponentHelper(page,pageContext,VFSFileFactory.getFileObject(page.getPagePath()),null,null,true,proxyInstance,true));
    }

	/**
	 * @param proxyInstance When passed null, a proxy instance is created; this is passed in to reuse an already existing proxy instance
	 * @param initializeCFC When true, the proper CFC initialization is performed, when false, the componentproxy will only be constructed
	 */
    static TemplateProxy resolveName(TemplateProxy proxyInstance,NeoPageContext pageContext, File canonicalResolvedFile, String fullName, boolean origCFC, Map initalThisVars, HashSet derivedClasses, boolean initializeCFC)
            throws Throwable
    {
        // The page is obtained through the template class loader with this servlet context; its
        // metadata object belongs to the page and is shared by every proxy built from the same
        // component.
        ServletContext servletContext=pageContext.getServletContext();
        CfJspPage page = getCFCInstance(servletContext,canonicalResolvedFile,fullName);

        // fall back to the "name" metadata, and compute the full name from the file
        // when it is still missing or not qualified
        AttributeCollection metadata = (AttributeCollection)page.getMetadata();
        // Example: with no fullName and a NAME of "User", which has no dot, the name is recomputed
        // from the file's location, so a file at webroot/app/User.cfc gives "app.User".
        if(fullName==null)
            fullName=(String)metadata.get(Key.NAME);
        if(fullName==null || fullName.indexOf('.')==-1)
            fullName=getFullName(canonicalResolvedFile,pageContext,false);

        TemplateProxy thisScope=null;

		// we need to identify the type of the component so that we can
		// decide whether a "new PersistentTemplateProxy()" should be created instead
		if(proxyInstance==null)
		{
	        // Only when the caller supplied no proxy does the page's type choose the proxy class;
	        // a reused proxy keeps its own class. A missing attribute counts as false, and
	        // Cast._boolean converts a present one.
	        String persistentStr = (String)metadata.get(Key.PERSISTENT);
		    String embeddedStr = (String)metadata.get(Key.EMBEDDED);
	        boolean persistent = (persistentStr!=null && Cast._boolean(persistentStr));
	        boolean embedded = (embeddedStr!=null && Cast._boolean(embeddedStr));
	        if(persistent || embedded)
	        {
	            proxyInstance = new PersistentTemplateProxy();
	        }
		}

		// The canonical path recorded as PATH is what later resolutions read back to find this
		// file without another name lookup.
		String pagePath = canonicalResolvedFile.getPath();
		// the metadata lives on the page, which lasts longer than the proxy
		if(!metadata.isMetaDataInitialized())
		{
			// Double-checked initialization on the metadata object: if two threads load the same
			// page at once, only the one that finds the flag still unset inside the lock writes
			// NAME, PATH and TYPE and builds the proxy, while the other falls through to the
			// uninitialized-thisScope branch below. Parents are resolved while this lock is held.
			synchronized(metadata)
			{
    			if(!metadata.isMetaDataInitialized())
    			{
    				// NAME is written before the helpers run, because both helpers read Key.NAME
    				// from this metadata as the component's full name.
    				metadata.put(Key.NAME,fullName);
    				metadata.put(Key.PATH,pagePath);
    				if (page instanceof CFInterface)
    				{
    					metadata.put(Key.TYPE,"interface");
    					thisScope = resolveInterfaceHelper(page, pageContext, canonicalResolvedFile, derivedClasses, proxyInstance);
    				}
    				else
    				{
    					metadata.put(Key.TYPE,"component");
                        // implicit getter and setter methods
                        initImplicitGettersAndSetters(metadata, page,canonicalResolvedFile.getAbsolutePath());
    					thisScope=resolveComponentHelper(page,pageContext,canonicalResolvedFile,initalThisVars,derivedClasses,origCFC, proxyInstance, initializeCFC);
    				}
    				// FULLNAME is written after the helper, which may itself change NAME for the
    				// root component.
    				metadata.put(Key.FULLNAME,fullName);
    				// The flag is set only after the helper returns, so an exception thrown during
    				// setup leaves it unset and the next resolution repeats the whole
    				// initialization.
    				metadata.metadataInitialized();
    			}
			}
		}

		// A null thisScope means the metadata was already initialized by an earlier call or
		// another thread; the helpers then check isMetaDataInitialized themselves and leave the
		// metadata untouched.
		if(thisScope==null) // metadata was already initialized
		{
			if (page instanceof CFInterface) {
				thisScope = resolveInterfaceHelper(page, pageContext, canonicalResolvedFile, derivedClasses, proxyInstance);
			} else {
				thisScope = resolveComponentHelper(page, pageContext, canonicalResolvedFile, initalThisVars, derivedClasses, origCFC, proxyInstance, initializeCFC);
			}
		}
        // The same proxy was passed through every ancestor's resolveName, each of which set its
        // own name; the outermost call sets it last, so the proxy ends up with the most derived
        // component's name.
        thisScope.setCfcFullyQualifiedName(fullName);
        thisScope.initCompleted();
        return(thisScope);
    }



    /**
     * Loads the compiled page for a canonical file; under a security manager the page is loaded in
     * a privileged block and an execute permission on the file is then checked, for any name
     * except the root component, including a null name. AccessController.checkPermission throws an
     * AccessControlException when the permission is not granted.
     */
    private static CfJspPage getCFCInstance(ServletContext servletContext, File canonicalFile, String fullName) throws Exception{
    	CfJspPage page;
    	if(System.getSecurityManager()!=null)
        {
    		page=(CfJspPage)AccessController.doPrivileged(new TemplateClassLoaderPrivilege(servletContext,canonicalFile,null));
    		// check the execute permission, except for the base component
    		if(fullName == null || !fullName.equals("WEB-INF.cftags.component"))
    		{
    			// Files that the virtual file system handles get its own permission type; all
    			// others are checked with a standard FilePermission.
    			if(VFSFileFactory.checkIfVFile(canonicalFile.getPath()))
    			AccessController.checkPermission(new VFilePermission(canonicalFile.getPath(),"execute"));
    			else
    			AccessController.checkPermission(new FilePermission(canonicalFile.getPath(),"execute"));

    		}
        }
    	else
    	{
    		page=TemplateClassLoader.newInstance(servletContext,canonicalFile.getPath(),null);
    	}
    	return page;
    }

	/**
	 * Builds the proxy of a component: resolves its parent (or the base component), sets up the
	 * THIS and SUPER scopes and runs the pseudo constructor when initializeCFC is true.
	 */
    private static TemplateProxy resolveComponentHelper(CfJspPage page,NeoPageContext pageContext,File resolvedFile,Map initalThisVars,HashSet derivedClasses,boolean origCFC,TemplateProxy proxyInstance, boolean initializeCFC)
            throws Throwable
    {
        // For a first-time resolution this NAME is the value resolveName has just written.
        AttributeCollection metadata = (AttributeCollection)page.getMetadata();
        String fullName=(String)metadata.get(Key.NAME);
        TemplateProxy thisScope;
        // The extends attribute compiled into the page, or null when the component names no
        // parent.
        String superPage=page.getExtends();

        // Starts true and is cleared for the root of the chain, and later when the trusted cache
        // is on or no interface is involved.
        boolean checkIfPageModifiedSinceLastVerification = true;

        // tracks the parent components this component depends on
        TemplateProxyDependencyCache compDepCache = TemplateProxyDependencyCache.getInstance();

        Map thisMeta = null;
        // True when the parent's location came from EXTENDS metadata stored by an earlier
        // resolution; the parent's methods copied into SUPER are then recorded in excludeReload so
        // setupThisAndSuper keeps their existing SUPER scope.
        boolean superReloaded = false;


        if(superPage!=null)
        {
        	// remember the derived classes to detect circular inheritance
            if(derivedClasses==null)
                derivedClasses=new HashSet();
            // Cycle example: resolving A adds A, then B extends A adds B, and B's parent resolves
            // back to A, which is already in the set, so a RecursiveDefinitionException naming A
            // is thrown.
            derivedClasses.add(resolvedFile);

            File canonicalFile = null;
            String superName = null;
            // Once the parent is resolved, EXTENDS holds the parent's metadata map; before that it
            // holds something else, and the parent file must then be found from the extends name.
            Object thisMetaObj = metadata.get(Key.EXTENDS);
            if (thisMetaObj instanceof Map) {
            	thisMeta = (Map)thisMetaObj;
            	String metaPath = (String) thisMeta.get(Key.PATH);
            	String metaName = (String) thisMeta.get(Key.NAME);
            	// The stored PATH locates the parent file directly, skipping the name lookup.
            	if (metaPath != null) {
            		canonicalFile = VFSFileFactory.getFileObject(metaPath);
            		superName = metaName;
            		superReloaded = true;
            	}
            }
            if(canonicalFile==null)
            {
            	Object[] superInfo = null;
            	try {
            		// An extends value with a leading or trailing dot is reported as an invalid
            		// super name for this component.
            		superInfo=resolveSuperPath(resolvedFile,superPage,fullName,pageContext);
            	} catch(InvalidComponentNameException e) {
            		InterfaceRuntimeExceptions.throwInvalidSuperNameException(superPage, fullName);
            	}
                canonicalFile = (File)superInfo[0];
            	// When no qualified parent name could be derived, as when the parent was found
            	// through a mapping or the child name has no dot, the raw extends text is used as
            	// the parent's name.
            	superName = (superInfo[1]==null ? superPage : (String) superInfo[1]);
            }

            if(derivedClasses.contains(canonicalFile))
                throw new RecursiveDefinitionException(superName);

            // The same proxyInstance and initial THIS values go down to the parent, so the whole
            // chain is built into one proxy; the parent is resolved with origCFC true, so its
            // non-private methods reach THIS.
            thisScope=resolveName(proxyInstance,pageContext,Utils.getCanonicalFile(canonicalFile.getPath()),superName,true,initalThisVars,derivedClasses,initializeCFC);

            // A component whose resolved parent page is an interface is rejected.
            if (thisScope.page instanceof CFInterface) {
            	// Check is done only when a component extends another component.
            	InterfaceRuntimeExceptions.throwComponentExtendsInterfaceException(fullName,superName);
            }
            // FINAL is compared case-insensitively with "true" only, so other truthy spellings do
            // not make a parent final.
            if ("true".equalsIgnoreCase((String)((Map)thisScope.page.getMetadata()).get("FINAL")))
            	ComponentRuntimeExceptions.throwFinalComponentExtendsException(fullName,superName);

            page.parentPage = thisScope.page;

            String pagePath = page.getPagePath();
            // The dependency entry is keyed by child path and parent path; when it is missing,
            // this is a first load or the parent changed, so the proxy is flagged and an entry
            // with time 0 is stored.
            if (compDepCache.hasDepedencyInfo(pagePath, thisScope.page.getPagePath()) == false) {
            	// If not cached it means the component is loaded for the first time or its parent changed last time
            	thisScope.setParentComponentChanged(true);
            	compDepCache.setDependencyInfo(pagePath, thisScope.page.getPagePath(), 0);
            }
            //Check if implemented interface changed.
            if(thisScope.implementedInterfacesChanged(pageContext))
            {
            	thisScope.setParentComponentChanged(true);
            }

            // Runs while thisScope still carries the parent page, because setPage switches it to
            // this component only after the branch ends.
            thisScope.verifyInterfacesImpl(pageContext);
            // Identity comparison: when the parent page object has been reloaded, its new metadata
            // map replaces the stored one, so EXTENDS always refers to the current parent.
            Object currentMetadata = thisScope.page.getMetadata();
            // store the parent metadata when it is missing or has changed
            if (thisMeta == null || thisMeta != currentMetadata)
            {
            	thisMeta = (Map)currentMetadata;
            	metadata.put(Key.EXTENDS, thisMeta);
            }
        }
        else if(page instanceof CFComponent && BASE_COMPONENT_NAME.equals(fullName)==false)// if component not extended, treat it implicitly as extending base
        {
            // A component with no extends is treated as extending the root component, whose file
            // is computed once from the servlet context and then reused by all later calls and by
            // getResolvedFile.
            if(baseComponentCanonicalFile == null)
                baseComponentCanonicalFile = new File(pageContext.getServletContext().getRealPath(TemplateProxyFactory.BASE_COMPONENT)).getCanonicalFile();
            // For an empty root component only the first such component actually resolves it, to
            // capture its metadata; every later one just creates or reuses a proxy, seeds the
            // initial THIS values and links the cached metadata.
            if(isBaseComponentEmpty())
            {
            	if(baseMetaData==null)
	            {
	            	// origCFC false means setupThisAndSuper copies no methods into THIS while the
	            	// root component itself is being set up.
	            	thisScope=resolveName(proxyInstance, pageContext,baseComponentCanonicalFile,BASE_COMPONENT_NAME,false,initalThisVars,null,initializeCFC);
	                baseMetaData=thisScope.page.getMetadata();
            	}
	            else
	            {
            		if(proxyInstance!=null)
            			thisScope=proxyInstance;
            		else
            			thisScope=new TemplateProxy();
	                if(initalThisVars!=null)
	                    thisScope.putAll(initalThisVars);
	            }
            	// EXTENDS is written only during first initialization, which is when the caller
            	// holds the metadata lock.
            	if (!metadata.isMetaDataInitialized()) {
            		metadata.put(Key.EXTENDS,baseMetaData);
            	}
            }
            else
            {
            	thisScope=resolveName(proxyInstance, pageContext,baseComponentCanonicalFile,BASE_COMPONENT_NAME,false,initalThisVars,null,initializeCFC);
            	if (!metadata.isMetaDataInitialized()) {
            		metadata.put(Key.EXTENDS,thisScope.page.getMetadata());
            	}
            }
        }
		else
        {
            // Root of the chain, reached by the root component itself or by a page that is not a
            // CFComponent: the proxy is created or reused here and seeded with the initial THIS
            // values before any page registers its methods.
            if(proxyInstance!=null)
                thisScope=proxyInstance;
            else
                thisScope=new TemplateProxy();
            if(initalThisVars!=null)
                thisScope.putAll(initalThisVars);

            // NAME is forced to the root component name only for a CFComponent page during first
            // initialization.
            if (!metadata.isMetaDataInitialized() && page instanceof CFComponent)
            	metadata.put(Key.NAME,TemplateProxyFactory.BASE_COMPONENT_NAME);
            // The root of the chain never takes part in the modification-time check below.
            checkIfPageModifiedSinceLastVerification  = false;
        }

        // The proxy now points at this page, the most derived one resolved so far, and later page
        // calls act on it.
        thisScope.setPage(page);
        // an empty base component needs no further setup
        if(BASE_COMPONENT_NAME.equals(fullName) && isBaseComponentEmpty())
            return(thisScope);

        // the parent's methods are kept in a separate SUPER scope
        VariableScope superScope=new VariableScope();
        // Any UDFMethod already in the proxy's variables at this point came from an ancestor, so
        // it is copied into SUPER under the same name before this page registers its own. Example:
        // the parent defines init and the child overrides it; afterwards variables hold the
        // child's init while SUPER.init stays the parent's.
        SuperScope struct=new SuperScope();
        superScope.bindInternal(Key.SUPER,struct);
        HashMap excludeReload = null;
        // The copy is skipped when the variables scope holds at most one entry.
        if(thisScope.varScope.getBacking().size() > 1)
            for(Iterator iterator = thisScope.varScope.getBacking().values().iterator(); iterator.hasNext();)
            {
                Variable variable1 = (Variable)iterator.next();
                Object value = variable1.getValue();
                if(value instanceof UDFMethod)
                {
                    struct.putInternal(variable1.name,value);
                    if (superReloaded)
                    {
                    	if (excludeReload == null)
                    		excludeReload = new HashMap();
                    	// Keyed by the method's hashCode; setupThisAndSuper looks up an Integer of
                    	// the same value, which matches by value after boxing.
                    	excludeReload.put(value.hashCode(),value);
                    }
                }
            }

        // The page is initialized with this page context before its functions are registered.
        thisScope.page.initialize(pageContext, null);

        FusionContext ctx=FusionContext.getCurrent();
        // Registration binds this component's functions into the variables, replacing ancestor
        // entries of the same name.
        thisScope.page.registerUDFs();
        // static functions and the static { } block, once per component class
        if (page instanceof CFComponent)
            ((CFComponent) page).runStaticBlock();
        
		// First pass: every method visible in the variables gets this SUPER scope unless excluded,
		// and with origCFC each non-private one is also bound into THIS.
		setupThisAndSuper(thisScope,excludeReload,superScope,origCFC,false);
		// the property defaults of a component with accessors, before its pseudo constructor
		if (page._getImplicitMethods() != null)
			thisScope.initProperties();
		// The property defaults were set just above, so the pseudo constructor can read or
		// overwrite them.
		boolean runPseudoConstructor=sysProp_pseudoConstructor||page.hasPseudoConstructor;
		// The pseudo constructor runs when the compiler found one in the CFC; the system property
		// "coldfusion.cfc.runpseudoconstructor" forces it to run as well.
		if(initializeCFC && runPseudoConstructor)
		{
			// make the SUPER scope available to the pseudo constructor
			page.pageContext.pushSuperScope(superScope);
			// push def local scope
			int oldVarScopeSize = thisScope.varScope.getBacking().size();
			// The scopes are pushed as SUPER, function-local, then whitespace setting, and the
			// finally block pops them so the page context is restored even if the pseudo
			// constructor throws.
			page.pageContext.pushNewFunctionLocalScope();
            thisScope.page.pageContext.pushWSManagementSetting(runtime.getWhitespace());

			try
			{
				// Invoking the filter chain executes the page body, which is the pseudo
				// constructor, in the current FusionContext.
				thisScope.filterChain.invoke(ctx);
			}
			// remove local scope
			finally
			{
				page.pageContext.popFunctionLocalScope();

				if(superScope!=null)
					page.pageContext.popSuperScope();

                thisScope.page.pageContext.popWSManagementSetting();
			}
			// the pseudo constructor may have added methods: set up THIS and SUPER again
			if(thisScope.varScope.getBacking().size()!=oldVarScopeSize)
			{
				// Second pass with forIncluded true handles only names not already in THIS.
				// Example: with 5 variables before and 6 after, because the pseudo constructor
				// included a file defining helper, only helper is newly bound.
				setupThisAndSuper(thisScope, excludeReload, superScope, origCFC, true);
			}
		}

	    // The time stamp only needs checking when the component or a parent implements an interface.
	    if(runtime.isTrustedCache() || !thisScope.doesThisOrParentImplementAnyInterface())
	        checkIfPageModifiedSinceLastVerification = false;

	    // Own-file check: the same path is used as both child and parent key to record when this
	    // component was last verified.
	    if (checkIfPageModifiedSinceLastVerification == true)
	    {
            String pagePath = page.getPagePath();
	    	if (compDepCache.hasDepedencyInfo(pagePath, pagePath) == false)
	    	{
	    		// If not cached it means the component is loaded for the first time or its parent changed last time
	    		// Cache its dependency and set the flag that parent component changed.
	    		thisScope.setParentComponentChanged(true);
	    		// A missing entry means a first load, so the proxy is flagged as changed and an
	    		// entry with time 0 is stored.
	    		compDepCache.setDependencyInfo(pagePath, pagePath, 0);
	    	}
	    	else
	    	{
	    		// If cached, then check if its last verified time < last modified time of the template
	    		long lastVerifiedTime = compDepCache.getSuperLastVerifiedTime(pagePath, pagePath);
		        long lastTemplateChangedTime = TemplateClassLoader.getLastModifiedTime(pagePath);
		        // A non-positive modification time counts as changed; otherwise a template
		        // modified at 2000 that was last verified at 1000 is flagged as changed.
		        if (lastTemplateChangedTime <= 0 || lastVerifiedTime < lastTemplateChangedTime) {
		            thisScope.setParentComponentChanged(true);
		        }
	    	}
	    }

        return(thisScope);
    }


	/**
	 * Reading the file length needs read permission under a security manager, so the check runs
	 * privileged there and the result travels back boxed as a Boolean.
	 */
	private static boolean isBaseComponentEmpty() {
		if(System.getSecurityManager()==null)
			return _isBaseComponentEmpty();
		else
			return ((Boolean)AccessController.doPrivileged(new PrivilegedAction()
			        {
			            public Object run()
			            {
			                return _isBaseComponentEmpty()? Boolean.TRUE : Boolean.FALSE;
			            }
			        })).booleanValue();
	}



	/**
	 * The length of the base component is checked again at most every 3 seconds, unless the trusted cache is on.
	 */
	private static boolean _isBaseComponentEmpty() {
		// Requires baseComponentCanonicalFile to be set, which resolveComponentHelper does before
		// calling. File.length returns 0 for a file that does not exist, so a missing root
		// component file also counts as empty.
		if(baseComponentLength == -1)
			baseComponentLength = baseComponentCanonicalFile.length();
		if(runtime.isTrustedCache())
			return baseComponentLength==0;
		// Example: last checked at 10000 ms, a call at 12000 uses the cached length while a call
		// at 13001 reads the file again and moves the timestamp.
		if(System.currentTimeMillis()-baseCoponentLastVerifiedTime >3000)
		{
			if(baseComponentLength!=-1)
				baseComponentLength = baseComponentCanonicalFile.length();
			baseCoponentLastVerifiedTime = System.currentTimeMillis();
		}
		return baseComponentLength==0;
	}



	/**
	 * Returns {parent file, qualified parent name or null}. Example: child /www/app/model/User.cfc
	 * named app.model.User extends "base.Entity"; /www/app/model/base/Entity.cfc is tried first
	 * and, if present, named "app.model.base.Entity". Otherwise getResolvedFile searches mappings
	 * and imports and the name is left null.
	 */
	static Object[] resolveSuperPath(File resovedChildFile, String superName, String childFullName, NeoPageContext pageContext)
            throws Throwable
    {

	    File superFile = null;
	    String superFullName = null;
        String oldSuperName = superName;
    	if(superName.indexOf('.')!=-1)
    		superName=superName.replace('.','/');
    	// look for the parent next to the child first
    	superFile = VFSFileFactory.getFileObject(resovedChildFile.getParentFile(),superName+".cfc");
    	if(superFile.exists())
    	{
    		superFile = Utils.getCanonicalFile(superFile.getPath());
    		// A child name without a dot leaves the parent name null even when the file sits next
    		// to the child.
    		int lastSeparPos=(childFullName!=null ? childFullName.lastIndexOf('.') : -1);
            if(lastSeparPos!=-1)
                superFullName = childFullName.substring(0,lastSeparPos)+'.'+oldSuperName;
    	}
        else
        {
        	// The dotted name is passed unchanged because getResolvedFile converts dots itself; it
        	// may throw InvalidComponentNameException or NoSuchTemplateException to the caller.
        	superFile=getResolvedFile(oldSuperName,pageContext);
        }

		return(new Object[]{superFile,superFullName});
    }

    /**
     * Builds an interface's proxy: it registers the interface's own methods, then resolves or
     * reuses the proxy of each parent interface, checks that methods declared by more than one
     * interface agree, copies the parents' non-private methods into this proxy and replaces each
     * parent's EXTENDS entry with its metadata.
     */
    private static TemplateProxy resolveInterfaceHelper(CfJspPage page,NeoPageContext pageContext,File resolvedFile,HashSet derivedClasses,TemplateProxy proxyInstance)
            throws Throwable
    {
        TemplateProxyDependencyCache compDepCache = TemplateProxyDependencyCache.getInstance();
        AttributeCollection metadata = (AttributeCollection)page.getMetadata();
        String fullName=(String)metadata.get(Key.NAME);
        String superPage=page.getExtends();
        // Example: "app.api.IShape" gives "IShape", which catches an interface listing itself as a
        // parent.
        String shortName=fullName;
        if(fullName!=null)
        {
            int dotPos=fullName.lastIndexOf('.');
            if(dotPos!=-1)
                shortName=fullName.substring(dotPos+1);
        }
        TemplateProxy thisPageProxy;
        if(proxyInstance!=null)
            thisPageProxy=proxyInstance;
        else
            thisPageProxy=new TemplateProxy();
        thisPageProxy.setPage(page);
        thisPageProxy.page.registerUDFs();

        // an interface without extends implicitly extends the base interface
        if(superPage==null && !BASE_INTERFACE_NAME.equals(fullName))
        {
            // An interface without extends gets the base interface as its implicit parent; the
            // root interface itself keeps none.
            superPage=BASE_INTERFACE_NAME;
            if(!metadata.isMetaDataInitialized())
                metadata.put(Key.EXTENDS,superPage);
        }
        if(superPage!=null)
        {
            if(derivedClasses==null)
                derivedClasses=new HashSet();
            // Here the set holds path strings, matching the check on superFile.getPath() further
            // down.
            derivedClasses.add(resolvedFile.getPath());

            // upper case method name -> {method, list of the interfaces declaring it}
            HashMap methodsMap=new HashMap();
            // Method names are upper-cased as keys, so method names match across interfaces
            // regardless of case.
            ArrayList pageMethods=thisPageProxy.getMethods();
            for(Iterator it=pageMethods.iterator(); it.hasNext();)
            {
                UDFMethod method=(UDFMethod)it.next();
                ArrayList interfacesDefiningMethod=new ArrayList();
                interfacesDefiningMethod.add(fullName);
                methodsMap.put(method.getName().toUpperCase(),new Object[]{method,interfacesDefiningMethod});
            }

            // EXTENDS is either a collection of parent name to Boolean.FALSE placeholder or parent
            // metadata, or, on first load, the raw comma-separated list.
            Object parentInfo=metadata.get(Key.EXTENDS);
            if(!(parentInfo instanceof AttributeCollection))
            {
                // comma separated list of parent interfaces
                String extendsStr=(String)parentInfo;
                // Example: "IA, IB" yields the keys "IA" and "IB" after trimming, each marked
                // FALSE as not yet resolved.
                StringTokenizer tokenizer=new StringTokenizer(extendsStr,",");
                // An empty extends string yields no tokens and is reported as an invalid super
                // name.
                if(tokenizer.countTokens()==0)
                    InterfaceRuntimeExceptions.throwInvalidSuperNameException("",fullName);
                parentInfo=new AttributeCollection();
                // The new collection becomes part of the metadata only during first
                // initialization; otherwise it is used only for this call.
                if(!metadata.isMetaDataInitialized())
                    metadata.put(Key.EXTENDS,parentInfo);
                while(tokenizer.hasMoreTokens())
                {
                    String superName=tokenizer.nextToken();
                    // Naming the root component, by full or short name in any case, as an
                    // interface's parent is an error.
                    if(superName.equalsIgnoreCase(BASE_COMPONENT_NAME) || superName.equalsIgnoreCase(BASE_COMPONENT_SHORT_NAME))
                        InterfaceRuntimeExceptions.throwInterfaceExtendsComponentException(fullName,superName);
                    ((AttributeCollection)parentInfo).put(superName.trim(),Boolean.FALSE);
                }
            }

            InterfaceTemplateProxyCache templateProxyCache=InterfaceTemplateProxyCache.getInstance();
            AttributeCollection superAttributes=(AttributeCollection)parentInfo;
            Enumeration superNames=superAttributes.keys();
            while(superNames.hasMoreElements())
            {
                String superName=(String)superNames.nextElement();
                if(shortName.equalsIgnoreCase(superName))
                    throw new RecursiveDefinitionException(fullName);
                Object value=superAttributes.get(superName);
                // Each parent gets its own copy of the chain, so two parents sharing an ancestor
                // do not trip cycle detection: if IC extends IA and IB and both extend IBase,
                // IBase is visited once through each copy without error.
                HashSet parentDerivedClasses=new HashSet();
                parentDerivedClasses.addAll(derivedClasses);
                File superFile;
                String superFullName;
                String superFullPath;
                // A Boolean value marks a parent that has not been resolved yet.
                if(value instanceof Boolean)
                {
                    // parent not resolved yet
                    Object[] superInfo=null;
                    try
                    {
                        superInfo=resolveSuperPath(resolvedFile,superName,fullName,pageContext);
                    }
                    catch(InvalidComponentNameException e)
                    {
                        InterfaceRuntimeExceptions.throwInvalidSuperNameException(superName,fullName);
                    }
                    catch(CfJspPage.NoSuchTemplateException e)
                    {
                        InterfaceRuntimeExceptions.throwInvalidSuperNameException(superName,fullName);
                    }
                    superFile=(File)superInfo[0];
                    superFullName=(superInfo[1]==null ? superName : (String)superInfo[1]);
                    superFullPath=superFile.getPath();
                }
                else
                {
                    // An already resolved entry is the parent's metadata, whose PATH and NAME
                    // locate the file without another lookup.
                    AttributeCollection metaInfo=(AttributeCollection)value;
                    superFullPath=(String)metaInfo.get(Key.PATH);
                    superFullName=(String)metaInfo.get(Key.NAME);
                    superFile=VFSFileFactory.getFileObject(superFullPath);
                }
                if(parentDerivedClasses.contains(superFile.getPath()))
                    throw new RecursiveDefinitionException(superFullPath);

                TemplateProxy superProxy=templateProxyCache.getTemplateProxy(superFullPath);
                // A cached parent proxy is dropped and rebuilt when the cache reports its template
                // unchanged but the proxy reports a change in one of its own parent interfaces.
                if(superProxy!=null && !templateProxyCache.isTemplateChanged(superFullPath)
                        && superProxy.isParentInterfaceChanged(pageContext,parentDerivedClasses))
                    superProxy=null;
                if(superProxy==null)
                {
                    superProxy=resolveName(proxyInstance,pageContext,superFile,superFullName,false,null,parentDerivedClasses);
                    // The rebuilt proxy is cached under its path together with the current time in
                    // milliseconds.
                    templateProxyCache.setTemplateProxy(superFullPath,superProxy,Calendar.getInstance().getTime().getTime());
                }
                // A parent that resolves to a component page cannot be extended by an interface.
                if(superProxy.page instanceof CFComponent)
                    InterfaceRuntimeExceptions.throwInterfaceExtendsComponentException(fullName,superFullName);
                if(!compDepCache.hasDepedencyInfo(page.getPagePath(),superProxy.page.getPagePath()))
                    compDepCache.setDependencyInfo(page.getPagePath(),superProxy.page.getPagePath(),0);

                // take over the non-private methods of the parent, checking methods declared by both
                Iterator names=superProxy.varScope.getNames();
                while(names.hasNext())
                {
                    String name=(String)names.next();
                    Object varValue=superProxy.varScope.get(name);
                    if(varValue instanceof UDFMethod)
                    {
                        UDFMethod function=(UDFMethod)varValue;
                        // Private parent methods are neither inherited nor compared.
                        if(function.getAccess()!=1) // 1: private access
                        {
                            String functionName=function.getName().toUpperCase();
                            // A method declared by both this interface and the parent must match;
                            // any failure from verifyInterfaceMethodImpl becomes a mismatch error.
                            // Example: IC and its parent IA both declare area with different
                            // signatures, so the error names AREA, IC and IA.
                            if(methodsMap.containsKey(functionName))
                            {
                                Object[] methodInterfaceInfo=(Object[])methodsMap.get(functionName);
                                UDFMethod thisInterfaceMethod=(UDFMethod)methodInterfaceInfo[0];
                                try
                                {
                                    thisInterfaceMethod.verifyInterfaceMethodImpl(function,superProxy.getName(),thisPageProxy.getName());
                                }
                                catch(Throwable e)
                                {
                                    ArrayList interfaceNames=(ArrayList)methodInterfaceInfo[1];
                                    StringBuffer interfaces=new StringBuffer();
                                    for(int j=0;j<interfaceNames.size();j++)
                                    {
                                        if(j!=0)
                                            interfaces.append(',');
                                        interfaces.append(interfaceNames.get(j).toString());
                                    }
                                    InterfaceRuntimeExceptions.throwInterfaceMethodsMismatch(functionName,interfaces.toString(),superName);
                                }
                            }
                            else
                            {
                                // The first parent that brings a new method is recorded as the
                                // interface declaring it.
                                ArrayList interfaceList=new ArrayList();
                                interfaceList.add(superName);
                                methodsMap.put(functionName.toUpperCase(),new Object[]{function,interfaceList});
                            }
                            // Binding the inherited method into this proxy's variables lets the
                            // interface expose its parents' methods as its own.
                            Variable var=thisPageProxy.varScope.bind(name);
                            var.setValue(varValue);
                        }
                    }
                }
                // The placeholder is replaced by the parent's metadata, so the next resolution
                // takes the resolved-entry branch.
                superAttributes.put(superName,superProxy.getMetadata());
            }
        }
        // The page is initialized only after all parent methods are bound into the proxy.
        thisPageProxy.page.initialize(pageContext,null);
        return(thisPageProxy);
    }

    /**
     * Resolves a parent by name relative to a child. An unqualified name is tried next to the
     * child first: child app.model.User at /www/app/model/User.cfc with name "Base" gives
     * /www/app/model/Base.cfc named "app.model.Base". Qualified or unfound names go through
     * getResolvedFile. Interfaces come from the interface proxy cache by path; components are
     * resolved into a fresh proxy.
     */
    public static TemplateProxy resolveSuperName(String superName,TemplateProxy childProxy,NeoPageContext pageContext,boolean origCFC,boolean isInterface)
            throws Throwable
    {
        String fullSuperName=superName;
        File superFile;
        if(fullSuperName.indexOf('.')==-1)
        {
            // unqualified name: look next to the child component first
            Map metaData=(Map)childProxy.page.getMetadata();
            String childName=(String)metaData.get("NAME");
            String childPath=(String)metaData.get("PATH");
            File childFile=VFSFileFactory.getFileObject(childPath);
            superFile=VFSFileFactory.getFileObject(childFile.getParentFile(),fullSuperName+".cfc");
            if(superFile.exists())
            {
                superFile=Utils.getCanonicalFile(superFile.getPath());
                // NAME and PATH are always present here, because resolveName writes both during
                // metadata initialization.
                int lastSeparPos=childName.lastIndexOf('.');
                if(lastSeparPos!=-1)
                    fullSuperName=childName.substring(0,lastSeparPos)+'.'+fullSuperName;
            }
            else
            {
                superFile=getResolvedFile(fullSuperName,pageContext);
            }
        }
        else
        {
            superFile=getResolvedFile(fullSuperName,pageContext);
        }
        TemplateProxy theSuperProxy;
        if(isInterface)
            theSuperProxy=InterfaceTemplateProxyCache.getInstance().getTemplateProxyFromPath(superFile.getPath(),pageContext,null);
        else
            theSuperProxy=resolveName(null,pageContext,superFile,fullSuperName,origCFC,null,null);
        return(theSuperProxy);
    }

	/**
	 * Computed once from the servlet context's real path for the base interface and canonicalized;
	 * later calls return the stored file.
	 */
	private static File getInterfaceBaseFile(NeoPageContext pageContext) throws IOException
	{
		if (baseInterfaceCanonicalFile != null)
			return(baseInterfaceCanonicalFile);
		else
		{
			baseInterfaceCanonicalFile = new File(pageContext.getServletContext().getRealPath(TemplateProxyFactory.BASE_INTERFACE)).getCanonicalFile();
			return(baseInterfaceCanonicalFile);
		}
	}

    public static File getResolvedFile(String fullName,NeoPageContext pageContext)
            throws Throwable
    {
    	// No import list, so only the root aliases, mappings and template-name lookup are tried.
    	return getResolvedFile(fullName,pageContext,null);
    }

    /**
     * Lookup order: the stored root component file, the base interface file, name validation, the
     * mapped path "/app/model/User.cfc" for "app.model.User", the runtime's template-name lookup,
     * then the import list, and finally the "component" alias for the root component.
     */
    public static File getResolvedFile(String fullName,NeoPageContext pageContext, String importList)
            throws Throwable
    {
        File path;
        // The shortcut works only after the root component file has been stored once.
        if(BASE_COMPONENT_NAME.equals(fullName) && baseComponentCanonicalFile!=null)
            return(baseComponentCanonicalFile);
        if(BASE_INTERFACE_NAME.equals(fullName))
        {
        	return(getInterfaceBaseFile(pageContext));
        }
        // Names such as ".User" or "app." are rejected; for an empty name both lastIndexOf and
        // length minus one are -1, so it is rejected as well.
        if(fullName.indexOf('.')==0 || fullName.lastIndexOf('.')==(fullName.length()-1))
            throw new InvalidComponentNameException(fullName);
        if(System.getSecurityManager()==null) {
            path=runtime.resolveTemplatePath('/'+fullName.replace('.','/')+".cfc");
            if (path == null) {
                path=runtime.resolveTemplateName(fullName,".cfc");
            }
        }
        else
        {
            path=(File)AccessController.doPrivileged(new ResolveTemplatePathPrivilege(runtime,('/'+fullName.replace('.','/')+".cfc")));
            if (path == null) {
                path=(File) AccessController.doPrivileged(new ResolveTemplateNamePrivilege(runtime,pageContext, fullName,".cfc"));
            }
        }
        if(path==null)
        {
            // The alias "component", in any case, resolves through a recursive call for the root
            // component; any other name without a match is an error.
            if(!fullName.equalsIgnoreCase(BASE_COMPONENT_SHORT_NAME))
            {
            	// check whether one of the imports names this CFC
				if (importList != null && !"".equals(importList))
				{
					Object[] obj = null;
	                // First pass over the imports: each entry not ending in "*" is keyed by its
	                // last segment and removed from the list, leaving only wildcard entries.
	                // Example: "app.model.User,app.util.*" gives {User: app.model.User} and the
	                // list ["app.util.*"].
	                List importArray = CFPage.ListToArray(importList);
					Map specificImports = new HashMap(5);
					Iterator iter = importArray.iterator();
					while (iter.hasNext())
					{
						String importElem = (String)iter.next();
						if (!importElem.endsWith("*"))
						{
							int index = importElem.lastIndexOf(".");
							String key;
							if (index == -1)
							{
								key = importElem;
							}
							else
							{
								key = importElem.substring(index + 1);
							}
							specificImports.put(key, importElem);
							iter.remove();
						}
					}

        			// HashMap lookup with a String key, so the name must match the import's last
        			// segment exactly, including case.
        			if( specificImports.get(fullName) != null)
        			{
						// An empty import list stops the nested lookup from consulting imports
						// again and from writing to the component cache.
						obj = getTemplateFileHelper((String)specificImports.get(fullName), pageContext, "");
        			}

					if (obj != null)
					{
						return((File)obj[0]);
					}

					// try the wildcard imports
					iter = importArray.iterator();
					while (iter.hasNext())
					{
						String completeComponentName;
						String importElem = (String)iter.next();
						// Example: "app.util.*" becomes "app.util." and then "app.util.Strings"
						// for the name Strings; an entry without the trailing dot gets one added.
						if(importElem.lastIndexOf('*') == importElem.length()-1)
						{
							importElem = importElem.substring(0,importElem.length()-1);
						}
						if (importElem.lastIndexOf('.') == importElem.length()-1)
						{
							completeComponentName = importElem + fullName;
						}
						else
						{
							completeComponentName = importElem + "." + fullName;
						}
						// Only a missing template moves on to the next import; any other exception
						// propagates.
						try
						{
							obj = getTemplateFileHelper(completeComponentName, pageContext, "");
						}
						catch (CfJspPage.NoSuchTemplateException templateEx)
						{
							// not in this package, try the next import
						}
						if (obj != null)
						{
							return((File)obj[0]);
						}
					}

				}
                throw new CfJspPage.NoSuchTemplateException(fullName);
            }
            else
                path=getResolvedFile(BASE_COMPONENT_NAME,pageContext);
        }

        // The root component's file is stored for the shortcut at the top.
        if(BASE_COMPONENT_NAME.equals(fullName))
            baseComponentCanonicalFile=path;
        return(path);
    }

    /**
     * Resolves a name relative to the component ref. An unqualified name is tried as a lower-case
     * file name in ref's directory, then, except on Windows, in its given case; other names, or
     * names not found there, go through getResolvedFile with ref's import list.
     */
    public static TemplateProxy resolveName(String name,TemplateProxy ref,NeoPageContext pageContext)
            throws Throwable
    {
        if(name.indexOf('.')==-1)
        {
        	Map refMetadata = (Map)ref.getMetadata();
        	File refFile = VFSFileFactory.getFileObject((String) refMetadata.get("path"));
        	boolean usingRealName=false;
        	File path=VFSFileFactory.getFileObject(refFile.getParentFile(),name.toLowerCase()+".cfc");
            if(!path.exists() && SystemInfo.isWindows() == false)
            {
                usingRealName=true;
                path=VFSFileFactory.getFileObject(refFile.getParentFile(),name+".cfc");
            }
            if(path.exists())
            {

            	    String refFullName=(String)refMetadata.get("name");
            	    // on Windows take the real case of the file name;
            	    // the file name has the extension appended to it.
            	    if(SystemInfo.isWindows())
					{
						// On Windows the canonical file name gives the real case: looking up
						// "order.cfc" may return "Order.cfc", which yields "Order".
						name=Utils.getCanonicalFile(path.getPath()).getName();
						name=name.substring(0,name.lastIndexOf('.'));
						usingRealName=true;
					}
                    int lastSeparPos=refFullName.lastIndexOf('.');
                    if(lastSeparPos!=-1)
                    {
                        // Example: ref "app.model.User" and name "Order" found as Order.cfc on
                        // Linux give "app.model.Order"; found as order.cfc the name is lower-cased
                        // to "app.model.order".
                        name=refFullName.substring(0, lastSeparPos)+'.'+(usingRealName? name : name.toLowerCase());
                    }
                    return(resolveName(null,pageContext,path,name,true));
            }
        }
        // Imports declared on ref's page are consulted only when the relative lookup failed or the
        // name was qualified.
        File path=getResolvedFile(name,pageContext,ref.page.importList);
        return(resolveName(null,pageContext,path,name,true));
    }

    public static TemplateProxy resolveName(String name,NeoPageContext pageContext)
            throws Throwable
    {
        // No proxy is supplied, so resolveName creates one.
        return resolveName(name,pageContext, null);
    }

    /**
     * Builds a proxy with initializeCFC false, so the pseudo constructor never runs; used to read
     * a component's structure and metadata.
     */
    public static TemplateProxy createTemplateProxyForMetaData(String name,NeoPageContext pageContext, String importList)
		throws Throwable
	{
		Object[] retValue=getTemplateFileHelper(name,pageContext,importList);
		File path=(File)retValue[0];
		Object fullNameObj=retValue[1];
		String fullName = (fullNameObj == null ? null : fullNameObj.toString());
		return(resolveName(null,pageContext,path,fullName,true,null,null,false));
	}

    /**
     * The metadata of the component in cfcFile, read from a proxy built without running its
     * pseudo constructor.
     */
    public static ComponentProxyFactory.MetaInfo getMetaInfo(NeoPageContext pageContext, File cfcFile, String fullName)
		throws Throwable
	{
		// Same as createTemplateProxyForMetaData, except the caller already holds the file and
		// name.
		TemplateProxy proxy = resolveName(null,pageContext,cfcFile,fullName,true,null,null,false);
		return new ComponentProxyFactory.MetaInfo(fullName, (Map)proxy.getMetadata());
	}

    public static TemplateProxy resolveName(String name,NeoPageContext pageContext,TemplateProxy proxyInstance) throws Throwable {
        return resolveNameWithImport(name,pageContext,proxyInstance,null);
    }

    public static TemplateProxy resolveNameWithImport(String name,NeoPageContext pageContext,TemplateProxy proxyInstance, String importList) throws Throwable
    {
        // The helper returns {file, full name or null}; a null name lets resolveName derive it
        // from metadata or the file's location.
        Object[] retValue=getTemplateFileHelper(name,pageContext,importList);
        File path=(File)retValue[0];
        Object fullNameObj=retValue[1];
        TemplateProxy tp;
        if(fullNameObj!=null)
        {
        	 tp= resolveName(proxyInstance,pageContext,path,fullNameObj.toString(),true,null,null);
        }
        else
        {
        	tp= resolveName(proxyInstance,pageContext,path,null,true);
        }
        return(tp);
    }


    private static Object[] getTemplateFileHelper(String name,NeoPageContext pageContext)
            throws Throwable
    {
    	return getTemplateFileHelper(name, pageContext, null);
    }

     /**
      * Returns {file, full name or null} for a component name. It tries the current page's
      * resolved-path map, then the shared component cache keyed by name and page path, then the
      * mapped relative path "app/model/User.cfc", then the base template's directory, and finally
      * getResolvedFile with the import list.
      */
     public static Object[] getTemplateFileHelper(String name,NeoPageContext pageContext, String importList)
            throws Throwable
    {
     	Object[] objArr = null;
        CFPage currPage = null;
        if(pageContext.page instanceof CFPage) {
        	currPage = (CFPage)pageContext.page;
            objArr = currPage.getResolvedComponentPath(name);
            if(objArr!=null) {
                return(objArr);
            } else if(runtime.isComponentCache()) {
                objArr  = (Object [])componentCache.get(new ComponentCacheKey(name, currPage.getPagePath()));
                if(objArr!=null) {
                    currPage.setResolvedComponentPath(name,objArr);
                    return(objArr);
                }
            }
        }

        String fullName=null;
        String compName=name.replace('.','/');
    	// Same leading- and trailing-dot check as getResolvedFile.
    	if(name.indexOf('.')==0 || name.lastIndexOf('.')==(name.length()-1))
            throw new InvalidComponentNameException(name);
        File path;
        if(System.getSecurityManager()==null) {
            path=runtime.resolveTemplatePath(compName+".cfc");
        } else {
            path=(File)AccessController.doPrivileged(new ResolveTemplatePathPrivilege(runtime,(compName+".cfc")));
        }

        if(path==null)
        {
            // look relative to the directory of the base template
            path = VFSFileFactory.getFileObject(Utils.getDirectoryFromPath(Utils.getBaseTemplatePath(pageContext))+compName+".cfc");
            // A file next to the base template wins over mapping, import and alias lookups.
            if (!path.exists())
            {
            	path = getResolvedFile(name, pageContext, importList);
            }
        	// The name is kept as the full name only for the fallback lookups with no import list
        	// or with that one fixed package import; in every other case it stays null and
        	// resolveName derives it.
        	if(importList==null || importList.equalsIgnoreCase("com.adobe.coldfusion.*"))
                fullName=name;
        }
        objArr = new Object[]{path,fullName};
        if(currPage != null) {
            currPage.setResolvedComponentPath(name, objArr);
            // Lookups made with an empty import list, as the nested import lookups are, never
            // enter the shared cache, while the page's own map is always updated.
            if(!"".equals(importList) && runtime.isComponentCache()) {
                componentCache.put(new ComponentCacheKey(name,((CFPage)pageContext.page).getPagePath()), objArr);
            }
        }
        return(objArr);
    }

    public static File getTemplateFile(String name,NeoPageContext pageContext)
    throws Throwable
    {
    // Returns only the file part of the helper's result.
    Object[] retValue=getTemplateFileHelper(name,pageContext);
    return (File)retValue[0];
    }


	/**
	 * Builds implicit setters and getters, plus relation methods for persistent components, keyed
	 * by method name; it does nothing unless the component has properties and accessors,
	 * persistent or embedded is true. The map is stored on the page and the methods' metadata is
	 * merged into FUNCTIONS.
	 */
	private static void initImplicitGettersAndSetters(AttributeCollection metadata, CfJspPage comp,String filepath)
    {
		Object[] props = (Object[])metadata.get(Key.PROPERTIES);
		if (props == null || props.length == 0) {
			return;
		}

		Object accessorstr = metadata.get(Key.ACCESSORS);
		boolean accessorsEnabled = (accessorstr!=null && Cast._boolean(accessorstr));
		Object persistentStr = metadata.get(Key.PERSISTENT);
        boolean persistent = (persistentStr!=null && Cast._boolean(persistentStr));
	    Object embeddedStr = metadata.get(Key.EMBEDDED);
        boolean embedded = (embeddedStr!=null && Cast._boolean(embeddedStr));
		if (!persistent && !embedded && !accessorsEnabled) {
			return;
		}
		Map<Key, ImplicitUDFMethod> implicitMethods = new HashMap<Key, ImplicitUDFMethod>();
		for (int i = 0; i < props.length; i++)
	    {
	        AttributeCollection attr = (AttributeCollection)props[i];
		    String attribName = (String)attr.get(Key.NAME);
	        // A property without a NAME gets no methods.
	        if (attribName!=null)
	        {
	            String setter = (String)attr.get(Key.SETTER);
	            // An absent setter attribute means a setter is generated; only a value that casts
	            // to false suppresses it, and the getter attribute below works the same way.
	            if (setter == null || Cast._boolean(setter))
	            {
	                // generate and add a setter method
	                String type = (String)attr.get(Key.TYPE);
	                // A missing or empty type defaults to "any".
	                if (type == null || type.length()==0) {
	                    type = "any";
	                }
	                ImplicitUDFMethod implicitSetter = new ImplicitSetter(attribName, type, (String)attr.get("validate"), (String)attr.get("validateParams"),filepath, (String)metadata.get(Key.NAME));
	                implicitMethods.put(Key.getInstance(implicitSetter.getName()), implicitSetter);
	            }

	            String getter = (String)attr.get(Key.GETTER);
	            if (getter == null || Cast._boolean(getter))
	            {
	                // generate and add a getter method
	                ImplicitGetter implicitGetter = new ImplicitGetter(attribName, (String)attr.get("TYPE"),filepath);
	                implicitMethods.put(Key.getInstance(implicitGetter.getName()), implicitGetter);
	            }

	            // get relationship methods
	            if (persistent)
	            {
	                String fieldType = (String)attr.get("fieldType");
	                if (fieldType != null)
	                {
	                    if (fieldType.equalsIgnoreCase("one-to-many") || fieldType.equalsIgnoreCase("many-to-many"))
	                    {
	                        String targetCFC = (String)attr.get("cfc");
	                        String singularName = (String)attr.get("singularName");
	                        String collectionType = (String)attr.get(Key.TYPE);
	                        // "struct" in any case selects collection type 1; anything else,
	                        // including a missing type, selects 2.
	                        int colType = ("struct".equalsIgnoreCase(collectionType))?1 : 2;
	                        String structKeyType = (String)attr.get("structKeyType");
	                        structKeyType = (structKeyType==null?"string":structKeyType);
	                        // Each to-many property gets three relation methods, built with
	                        // different operation arguments and each keyed by its own name.
	                        ImplicitRelationUDF addMeth = new ImplicitRelationUDF(attribName, singularName, targetCFC, 0, colType, structKeyType,filepath);
	                        implicitMethods.put(Key.getInstance(addMeth.getName()), addMeth);

	                        ImplicitRelationUDF removeMeth = new ImplicitRelationUDF(attribName, singularName, targetCFC, 1, colType, structKeyType,filepath);
	                        implicitMethods.put(Key.getInstance(removeMeth.getName()), removeMeth);

	                        ImplicitRelationUDF hasMeth = new ImplicitRelationUDF(attribName, singularName, targetCFC, 2, colType, structKeyType,filepath);
	                        implicitMethods.put(Key.getInstance(hasMeth.getName()), hasMeth);
	                    }
	                    else if (fieldType.equalsIgnoreCase("one-to-one") || fieldType.equalsIgnoreCase("many-to-one"))
	                    {
	                        String targetCFC = (String)attr.get("cfc");
	                        // A to-one property gets a single relation method, built with the same
	                        // operation argument as hasMeth above.
	                        ImplicitRelationUDF hasMeth = new ImplicitRelationUDF(attribName, targetCFC, 2,filepath);
	                        implicitMethods.put(Key.getInstance(hasMeth.getName()), hasMeth);
	                    }
	                }
	            }
	        }
	    }
		// The map is stored even when it is empty, and a non-null map is what makes
		// resolveComponentHelper call initProperties.
		comp._setImplicitMethods(implicitMethods);

		Object[] funcMetaDatas = (Object[])metadata.get(Key.FUNCTIONS);
		// The HashSet union drops equal metadata entries, and the resulting array does not keep
		// the original order.
		Set newMetadatas = new HashSet();
		for (ImplicitUDFMethod method: implicitMethods.values()) {
			newMetadatas.add(method.getMetadata());
		}
		if (funcMetaDatas != null) {
			for (Object funcMD: funcMetaDatas) {
				newMetadatas.add(funcMD);
			}
		}
		metadata.put(Key.FUNCTIONS, newMetadatas.toArray());
    }

	/**
	 * Registers the implicit UDF methods when the application settings enable it.
	 */
	private static void registerImplicitMethodsIfEnabled(TemplateProxy thisScope, AttributeCollection metadata, FusionContext ctx) {
		// Reads the REGISTERIMPLICITUDF application setting; a String "true" or "yes", in any
		// case, enables registration and is written back as a Boolean so later calls take the
		// Boolean branch. Any other value, or a missing application scope or settings map, leaves
		// registration off.
		if (thisScope.page._getImplicitMethods() == null) {
			return;
		}
		boolean registerImplicitUDFs = false;
			ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(ctx.getApplicationName());
			if (appScope != null) {
				Map appSettings = appScope.getApplicationSettingsMap();
				if (appSettings != null) {
					Object appRegisterImplicitUDFs = appSettings.get(REGISTER_IMPLICIT_METHODS);
					if (appRegisterImplicitUDFs instanceof String) {
						String appRegisterImplicitUDFStr = (String)appRegisterImplicitUDFs;
						registerImplicitUDFs = (appRegisterImplicitUDFStr.equalsIgnoreCase("true") || appRegisterImplicitUDFStr.equalsIgnoreCase("yes"));
						//To avoid the useless comparison again
						appSettings.put(REGISTER_IMPLICIT_METHODS, registerImplicitUDFs);
					} else if (appRegisterImplicitUDFs instanceof Boolean) {
						registerImplicitUDFs = (Boolean)appRegisterImplicitUDFs;
					}
				}
			}
		if (registerImplicitUDFs) {
			registerImplicitUDFs(thisScope.page, metadata);
			thisScope.setImplicitUDFRegistered(true);
		}
	}

	/**
	 * Register the implicit UDFs
	 */
	private static void registerImplicitUDFs(CfJspPage page, AttributeCollection metadata) {
		try {
			Map<Key, ImplicitUDFMethod> implicitMethods = page._getImplicitMethods();
			if (implicitMethods == null) {
				return;
			}

			// checking if this component has an extends and it is not the base component
			Object parentInfo = metadata.get(Key.EXTENDS);
			// Checking the parent applies only when EXTENDS holds a collection whose NAME is not
			// the root component.
			boolean checkInParent = (parentInfo instanceof AttributeCollection &&
					!(((AttributeCollection)parentInfo).get(Key.NAME).equals(TemplateProxyFactory.BASE_COMPONENT_NAME)));

			//bind the implicit methods to the variables scope,
			//filtering out methods already present there when the component extends another one
			for (Key methKey: implicitMethods.keySet()) {
				boolean add = true;
				if (checkInParent) {
					// When the component extends a real parent, a name already bound in the
					// variables scope is not overwritten by the implicit method.
					add = !(page.pageContext.getVariableScope().getBacking().containsKey(methKey));
				}
				if (add) {
					page.pageContext.getVariableScope().bindInternal(methKey, implicitMethods.get(methKey));
				}
			}
		} catch (Exception e) {
			// registration failures are ignored
		}
	}

    /**
     * Only component proxies are checked; interface proxies are returned without verification.
     */
    public static void verifyInterfaceImplementation(TemplateProxy proxy, NeoPageContext pageContext) throws Throwable {
    	if (proxy.isComponent()) {
    		proxy.verifyInterfacesImpl(pageContext);
    	}
    }

    /**
     * Privileged form of the runtime's path lookup for use with doPrivileged; a checked exception
     * from run reaches the caller wrapped in a PrivilegedActionException.
     */
    static class ResolveTemplatePathPrivilege implements PrivilegedExceptionAction
    {
        RuntimeService runtime;
        String path;
        ResolveTemplatePathPrivilege(RuntimeService runtime,String path)
        {
            this.runtime=runtime;
            this.path=path;
        }
        public Object run()
                throws Exception
        {
            return(runtime.resolveTemplatePath(path));
        }
    }

    /**
     * Privileged form of the runtime's template-name lookup; run passes only the name and
     * extension.
     */
    static class ResolveTemplateNamePrivilege implements PrivilegedExceptionAction
    {
        RuntimeService runtime;
        PageContext pageContext;
        String name;
        String ext;
        ResolveTemplateNamePrivilege(RuntimeService runtime,PageContext pageContext,String name,String ext)
        {
            this.runtime=runtime;
            this.pageContext=pageContext;
            this.name=name;
            this.ext=ext;
        }
        public Object run()
                throws Exception
        {
            return(runtime.resolveTemplateName(name, ext));
        }
    }

    /**
     * Thrown for names with a leading or trailing dot; the parent-resolving code catches it and
     * reports an invalid super name instead.
     */
    public static class InvalidComponentNameException extends ApplicationException
    {
        public String componentName;
        InvalidComponentNameException(String componentName)
        {
            this.componentName=componentName;
        }
    }

    /**
     * Carries the component path with the exception.
     */
    public static class InvalidComponentException extends ApplicationException
    {
        public String path;
        public InvalidComponentException(String path)
        {
            this.path=path;
        }
    }

    /**
     * Loads a page class inside doPrivileged; getCFCInstance passes null for the scope.
     */
    static class TemplateClassLoaderPrivilege implements PrivilegedExceptionAction
    {
        ServletContext app;
        File resolvedFile;
        VariableScope s;

        TemplateClassLoaderPrivilege(ServletContext app, File resolvedFile, VariableScope s)
        {
            this.app=app;
            this.resolvedFile=resolvedFile;
            this.s=s;
        }
        public Object run()
                throws Exception
        {
            return(TemplateClassLoader.newInstance(app,resolvedFile.getPath(), s));
        }
    }

    /**
     * Shared cache of name plus requesting page to {file, full name}; fetch returns null, so a
     * miss stays a miss and entries arrive only through put in getTemplateFileHelper.
     */
    private static final Cache componentCache= new Cache(SoftCache.Stats.FALSE)
    {
        protected Object fetch(Object key)
        {// Nothing will fetch from this cache
         return null;
        }
        public String toString()
        {
            return "Component cache";
        }
    };

    static void clearComponentCache() {
     // Clearing forces every later lookup back through the path, mapping and import resolution.
     componentCache.clear();
    }

    /**
     * The requesting page's path is part of the key because the same name can resolve differently
     * from different pages, through relative lookup or imports.
     */
    private static final class ComponentCacheKey {
    private String compPagePath;
    private String name;

        public ComponentCacheKey(String componentName, String compPagePath) {
            this.name = componentName;
            this.compPagePath = compPagePath;
        }

        public String getComponentName(){
        return name;
        }

        public String getCompPagePath(){
        return compPagePath;
        }

        /**
         * Consistent with equals, which compares both fields; both must be non-null.
         */
        public int hashCode() {
       return compPagePath.hashCode() + 31 * name.hashCode();
        }

        public boolean equals(Object obj) {
            if(this == obj)
                return true;
            if(obj instanceof ComponentCacheKey) {
                ComponentCacheKey key = ((ComponentCacheKey )obj);
                if(name.equals(key.getComponentName()) && compPagePath.equals(key.getCompPagePath())) {
                    return true;
               }
            }
            return false;
        }
    }

    /**
     * Walks the proxy's variables and, for each UDFMethod, attaches the SUPER scope where allowed
     * and, when origCFC is true, binds non-private methods into THIS under the same key.
     */
    private static void setupThisAndSuper( TemplateProxy thisScope, HashMap excludeReload, VariableScope superScope, boolean origCFC, boolean forIncluded)
    {
    	for(Iterator iterator = thisScope.varScope.getBacking().entrySet().iterator(); iterator.hasNext();)
    	{
    		Map.Entry entry = (Map.Entry)iterator.next();
    		Variable variable = (Variable)entry.getValue();
    		Map thisScopeTable = thisScope.getBacking();
    		// In the pass after the pseudo constructor, names already in THIS are left alone.
    		if (forIncluded && thisScopeTable.containsKey(entry.getKey())) {
    			continue;
    		}
    		Object value = variable.getValue();
    		if(value instanceof UDFMethod)
    		{
    			UDFMethod function = (UDFMethod)value;
    			// && binds tighter than ||: a method gets this SUPER scope when it has none, or
    			// when an exclusion map exists and does not list it; with no map, existing SUPER
    			// scopes are kept.
    			if (function.getSuperScope() == null ||
    					excludeReload != null &&
    					(excludeReload.containsKey(new Integer(function.hashCode())) != true) )
    			{
    				function.setSuperScope(superScope);
    			}
    			// Access value 1 is private, per the comment on the same check in
    			// resolveInterfaceHelper.
    			if(origCFC && function.getAccess()!=1) // 1: private access
    			{
    				Key key = (Key)entry.getKey();
    				// bind directly instead of going through TemplateProxy.put()
    				thisScope.bindInternal(key, function);
    			}
    		}
    	}
    }



	/**
	 * Example: "\app\model\User.cfc" with backslash separators becomes "app.model.User", and
	 * "/a//b/" becomes "a.b"; only one of a trailing slash or a ".cfc" suffix is removed.
	 */
	private static String componentizePath(String path)
    {
		if(VFSFileFactory.getSeperatorChar(path)=='\\')
			path=path.replace('\\','/');
		if(path.startsWith("/"))
            path=path.substring(1);
        if(path.endsWith("/"))
            path=path.substring(0, path.length()-1);
        else if(path.endsWith(".cfc"))
            path=path.substring(0,path.length()-4);
        // Doubled slashes are collapsed repeatedly until none remain, so no empty segment produces
        // consecutive dots.
        while(path.indexOf("//")!=-1)
            path=Utils.substitute(path,"//","/");
        return(path.replace('/','.'));
    }

    /**
     * Derives a dotted name from a file's location. Example: with web root /www/,
     * /www/app/User.cfc gives "app.User"; with a mapping "/lib" to /opt/lib, /opt/lib/util/Str.cfc
     * gives "lib.util.Str". Files outside the root and mappings fall back to the runtime's tag
     * name, then to the bare file name.
     */
    public static String getFullName(File cfcCanonicalFile,PageContext pageContext,boolean ignoreMappings)
    throws IOException
    {
        String canonicalPath=cfcCanonicalFile.getPath();
        // Lower-cased with forward slashes, for comparison against mapping paths normalized the
        // same way.
        String canonicalPathULC = canonicalPath.toLowerCase().replace('\\','/');
        Map mappings=runtime.getMappings();
        Map perAppMappings=FusionContext.getCurrent().getApplicationCustomMappings();

        // first look below the web root
        boolean found=false;
        String virtPath="/";
        String relPath="";
        ServletContext servletContext = pageContext.getServletContext();
        String root=servletContext.getRealPath(virtPath);
        String tempCanonicalPath = canonicalPath;
        String tempRoot = root;
        // On Windows the web-root comparison ignores case.
        if(SystemInfo.isWindows()){
        	tempCanonicalPath = canonicalPath.toLowerCase();
        	tempRoot = root.toLowerCase();
        }
        if(tempCanonicalPath.startsWith(tempRoot))
        {
        	found=true;
        	relPath=canonicalPath.substring(root.length());
        }
        if(!found)
        {
            // Second candidate root: the directory that contains WEB-INF.
            root=servletContext.getRealPath("/WEB-INF");
            root=root.substring(0,root.indexOf("WEB-INF"));
            if(SystemInfo.isWindows()){
            	tempRoot = root.toLowerCase();
            }
            if(tempCanonicalPath.startsWith(tempRoot))
            {
                found=true;
                relPath=canonicalPath.substring(root.length());
            }
        }

        // then look for the longest matching mapping, per-application mappings first
        boolean virtMappingFound = false;
        if(!ignoreMappings)
        {
        	if (perAppMappings != null) {
            	Iterator i = perAppMappings.keySet().iterator();
            	while(i.hasNext())
            	{
                	String curVirtPath = (String) i.next();
                    String curPhysPath = (String) perAppMappings.get(curVirtPath);
                    // A mapping replaces the current choice when its virtual path is at least as
                    // long, starting against "/" of length 1; the relative part is cut from the
                    // original-case path at the physical path's length.
                    if(canonicalPathULC.startsWith(curPhysPath.toLowerCase().replace('\\', '/')) && curVirtPath.length()>=virtPath.length())
    	            {
    	            	virtMappingFound = true;
    	                virtPath=curVirtPath;
    	                relPath=canonicalPath.substring(curPhysPath.length());
    	            }
            	}
        	}

        	// Server-wide mappings are searched only when no per-application mapping matched.
        	if (!virtMappingFound) {
            	Iterator i=mappings.keySet().iterator();
	            while(i.hasNext())
	            {
	                String curVirtPath=(String)i.next();
	                String curPhysPath=(String)mappings.get(curVirtPath);
	                if(canonicalPathULC.startsWith(curPhysPath.toLowerCase().replace('\\','/')) && curVirtPath.length()>=virtPath.length())
	                {
	                    found=true;
	                    virtPath=curVirtPath;
	                    relPath=canonicalPath.substring(curPhysPath.length());
	                }
	            }
            }
        }
        String fullName;
        if(found || virtMappingFound)
        {
            virtPath=componentizePath(virtPath);
            relPath=componentizePath(relPath);
            // A virtual path of "/" componentizes to an empty string, so no leading dot is added:
            // "/" and "app/User.cfc" give "app.User".
            fullName = virtPath + (virtPath.length() == 0 ? "" : ".") + relPath;
        }
        else
        {
        	// Example of the last fallback: with no tag name for the file, "User.cfc" yields
        	// "User".
        	fullName=runtime.getFullTagName(servletContext, canonicalPath);
        	if(fullName==null)
                fullName=componentizePath(cfcCanonicalFile.getName());
        }
        return fullName;
    }
}
