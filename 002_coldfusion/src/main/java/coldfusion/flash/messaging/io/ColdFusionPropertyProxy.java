/*
 * Adapts ColdFusion values to the Flex MapProxy so that AMF serialization can read and write them
 * as property bags: Structs, compiled components wrapped as TemplateProxy, and bean components
 * wrapped as CFCBeanProxy. createInstance builds the target object, and the public setValue,
 * getValue, getPropertyNames and getAlias methods pick a private overload by the instance's
 * runtime type. Most paths read the per-thread RemotingContext for lower-casing, accessor use and
 * struct or mapping choices, so RemotingContext.setCurrent must already have run on the calling
 * thread. getPropertyNames on a component also caches each property's metadata under
 * PROPERTYSTRUCT, which getValue later uses for fetch rules and type translation. The public
 * static helpers expose the same logic without a proxy instance, and setUpFusionContext must be
 * paired with finalizeSymbolTableAndPageContextForRequest.
 */
package coldfusion.flash.messaging.io;

import coldfusion.cfc.CFCBean;
import coldfusion.cfc.CFCBeanProxy;
import coldfusion.cfc.ComponentProxyFactory;
import coldfusion.filter.FusionContext;
import coldfusion.flash.filter.CFCInvokeContext;
import coldfusion.flash.filter.CFCInvokeFilter;
import coldfusion.flash.messaging.io.amf.TranslationUtil;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.Cast;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.Invokable;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.runtime.UDFMethod;
import coldfusion.util.CaseInsensitiveMap;

import flex.messaging.FlexContext;
import flex.messaging.io.MapProxy;

import java.io.Externalizable;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ColdFusionPropertyProxy extends MapProxy
{

    /**
     * The five string constants below are the property keys that RemotingContext.setProperties
     * reads to set its flags.
     */
    public static final String FORCE_CFC_LOWERCASE = "force-cfc-lowercase";

    public static final String FORCE_QUERY_LOWERCASE = "force-query-lowercase";

    public static final String FORCE_STRUCT_LOWERCASE = "force-struct-lowercase";

    public static final String USE_GETSET = "use-accessors";
    
    public static final String USE_STRUCTS = "use-structs";
    
    private final boolean USE_MAPPINGS_DEFAULT = false;

    private final boolean METHOD_ACCESS_DEFAULT = true;


    private boolean useMappings = false;

    private boolean remoteAccess = true;

    public ColdFusionPropertyProxy() {
        super();
    }

    /**
     * Creates a Struct when no class name is given or structs are forced,
     * otherwise resolves the named component.
     */
    public Object createInstance(String className)
    {
        // When className is null the condition short-circuits before rContext is read, so that
        // case yields a plain Struct with no __type__ entry.
        RemotingContext rContext = RemotingContext.getCurrent();
        if(className == null || rContext.isUseStructs())
            return createStruct(className);
        return createInvokable(className);
    }

    private Object createInvokable(String className)
    {
        // The page path is set to the requested name before resolution, so component lookup and
        // any errors it raises are tied to that name.
        FusionContext fusionContext = FusionContext.getCurrent();
        fusionContext.setPagePath(className);
        RemotingContext rContext = RemotingContext.getCurrent();        

        try {
			Invokable template;
        	// With mappings on, the dotted name is resolved through the component proxy factory.
        	// Otherwise it is converted to a file path under the servlet context's real path, and
        	// the compiled class is checked: a CFCBean subclass gets a CFCBeanProxy, and anything
        	// else is resolved as a regular template.
        	if(rContext.isUseMappings()){
				template = ComponentProxyFactory.getProxy(className, fusionContext.pageContext, null, null);
        	}
			else {
	             String calledPage = CFCInvokeFilter.convertComponentAddress(className);
	             calledPage = fusionContext.getServlet().getServletConfig().getServletContext() .getRealPath(calledPage);
	             File cfcFile = new File(calledPage);
	             Class aClass = TemplateClassLoader.findClass(fusionContext.pageContext.getServletContext(), calledPage);
	             if (aClass != null && CFCBean.class.isAssignableFrom(aClass)) {
	                template = new CFCBeanProxy(aClass, calledPage);
	             }
	             else
	             {
                    template = TemplateProxyFactory.resolveName(null, fusionContext.pageContext, cfcFile, className,true,null);
	             }
			        
			}
             return template; 
        } catch (Throwable ex) {
            throw new CfJspPage.NoSuchTemplateException(className);
        }
    }
    
    // dispatches to the overload for the instance's type
    public void setValue(Object instance, String propertyName, Object value)
    {
        if (instance instanceof Struct)
            setValue((Struct) instance, propertyName, value);
        else if (instance instanceof TemplateProxy)
            setValue((TemplateProxy) instance, propertyName, value);
        else if (instance instanceof CFCBeanProxy)
            setValue((CFCBeanProxy) instance, propertyName, value);
        else
            super.setValue(instance, propertyName, value);
    }
    
    // dispatches to the overload for the instance's type
    public List getPropertyNames(Object instance)
    {
        if (instance instanceof Struct)
            return getPropertyNames((Struct) instance);
        else if (instance instanceof TemplateProxy)
            return getPropertyNames((TemplateProxy) instance);
        else if (instance instanceof CFCBeanProxy)
            return getPropertyNames((CFCBeanProxy) instance);
        else
            return super.getPropertyNames(instance);
    }
    
    // dispatches to the overload for the instance's type
    public String getAlias(Object instance)
    {
        if (instance instanceof Struct)
            return getAlias((Struct) instance);
        else if (instance instanceof TemplateProxy)
            return getAlias((TemplateProxy) instance);
        else if (instance instanceof CFCBeanProxy)
            return getAlias((CFCBeanProxy) instance);
        else
            return super.getAlias(instance);
    }

    // dispatches to the overload for the instance's type
    public Object getValue(Object instance, String propertyName)
    {
        if (instance instanceof Struct)
            return getValue((Struct) instance, propertyName);
        else if (instance instanceof TemplateProxy)
            return getValue((TemplateProxy) instance, propertyName);
        else if (instance instanceof CFCBeanProxy)
            return getValue((CFCBeanProxy) instance, propertyName);
        else
            return super.getValue(instance, propertyName);
    }
    
    /**
     * A TemplateProxy is always reported as not externalizable, even if it implements
     * Externalizable, so components are always written through their properties; every other
     * instance is judged by the interface alone.
     */
    public boolean isExternalizable(Object instance)
    {
        if(instance instanceof TemplateProxy)
            return false;
        return (instance instanceof Externalizable);
    }
    
    private Object getValue(Struct struct, String propertyName)
    {
        RemotingContext rContext = RemotingContext.getCurrent();
        // With struct lower-casing on, a request for "FirstName" looks up "firstname", which
        // matches the keys written by setValue(Struct) under the same flag.
        String lkey = (rContext.isLcaseSTRUCT()) ? 
                propertyName.toString().toLowerCase() 
                : propertyName.toString() ;
        return struct.get(lkey);
    }
    
    
    private Object getValue(CFCBeanProxy result, String propertyName)
    {
        AttributeCollection CFCMetaData = (AttributeCollection)result.getMetadata();

        // Properties excluded by isRemotingFetch read as null rather than invoking the getter.
        if(!isRemotingFetch(CFCMetaData,propertyName))
            return null;

        Object val = getValueFromCFCBean(result, propertyName);
                
        return val;
    }

    public static Object getValueFromCFCBean(CFCBeanProxy result, String propertyName)
    {
        RemotingContext rContext = RemotingContext.getCurrent();
        // The accessor name is "GET" plus the possibly lower-cased property, so "Name" with CFC
        // lower-casing becomes "GETname". Every failure, checked or not, is wrapped in a
        // RuntimeException.
        String name = (rContext.isLcaseCFC()) ? propertyName.toLowerCase() : propertyName;
        Object returnObj = null;
        try{
            returnObj = result.invoke("GET"+name, new Object[0], FusionContext.getCurrent().pageContext);
        }catch(Throwable  ex)
        {
            throw new RuntimeException(ex);
        }
        return returnObj;
    }
    
    private Object getValue(TemplateProxy result,String propertyName) {
        AttributeCollection CFCMetaData = (AttributeCollection)result.getMetadata();
        
        if(!isRemotingFetch(CFCMetaData,propertyName))
            return null;
               
        Object val = getValueFromCFC(result, propertyName, CFCMetaData);        
        
        // Only String results are translated, and only through PROPERTYSTRUCT, which
        // getPropNamesFromMetadata fills; values read before getPropertyNames has run on this
        // metadata are returned untranslated. For example, a "5" read for a property declared with
        // a type is passed to TranslationUtil with that TYPE.
        if(val instanceof String && CFCMetaData.containsKey("PROPERTYSTRUCT"))
        {
            Map propMap = (Map)CFCMetaData.get("PROPERTYSTRUCT");
            if(propMap!=null)
            {
                AttributeCollection prop = (AttributeCollection)propMap.get(propertyName);
                String type = (String)prop.get("TYPE");
                if(type!=null)
                {
                    val = TranslationUtil.translate(val,type);
                }
            }   
        }
        
        return val;
    }

    /**
     * With no PROPERTYSTRUCT the property is always fetched. PERSISTENT counts only when it equals
     * "true" or "yes", ignoring case. For example, a persistent component's many-to-one property
     * is skipped unless remotingFetch="true".
     */
    private boolean isRemotingFetch(AttributeCollection CFCMetaData, String propertyName)
    {
        Map propMap = (Map)CFCMetaData.get("PROPERTYSTRUCT");        
        String persistentStr = (String)CFCMetaData.get("PERSISTENT");        
        boolean persistent = (persistentStr != null
                                && (persistentStr.equalsIgnoreCase("true") || persistentStr.equalsIgnoreCase("yes"))); 
        
        // relationship properties of persistent components are not fetched by default
        boolean rFetchBoolean = true;
        if(propMap!=null)
        {
            AttributeCollection prop = (AttributeCollection)propMap.get(propertyName);
            if(persistent)
            {
                String fieldType  = (String)prop.get("fieldType");
                if(fieldType != null 
                        && (fieldType.equalsIgnoreCase("one-to-many")
                                || fieldType.equalsIgnoreCase("one-to-one")
                                || fieldType.equalsIgnoreCase("many-to-one")
                                || fieldType.equalsIgnoreCase("many-to-many")))
                {
                    rFetchBoolean = false;
                }
            }
            
            if(prop.get("remotingFetch") != null) // an explicit remotingFetch overrides the default
            {
                String rFetch = (String)prop.get("remotingFetch");
                // A remotingFetch value that Cast cannot turn into a boolean is ignored, leaving
                // the default decided above.
                try
                {
                    rFetchBoolean = Cast._boolean(rFetch); 
                }
                catch(Exception e){}
            }                     
        }
        return rFetchBoolean;
    }
    
    
    public static Object getValueFromCFC(TemplateProxy result, String propertyName, AttributeCollection CFCMetaData)
    {
        RemotingContext rContext = RemotingContext.getCurrent();
        String name = (rContext.isLcaseCFC()) ? propertyName.toLowerCase() : propertyName;
        UDFMethod getter = null;
        // The getter is used only when accessors are enabled and a UDF named GET plus the
        // upper-cased name exists; otherwise the value is read directly from the component.
        if(rContext.isUseGetSetMethods())
        {
             getter = findGetMethod(result, name);
        }
        Object val;
        if(getter !=null)
        {
            try
            {
                FusionContext context = FusionContext.getCurrent();    
                // The page path is switched to the component's name before the getter runs, so the
                // UDF executes in that component's page context.
                context.setPagePath(result.getName());
            
                val = getter.invoke(result, "GET"+name.toUpperCase(), result.page, new Object[0]);
            }catch(NeoException ex)
            {
                throw ex;
            }catch(Throwable ex)
            {
                throw new RuntimeException(ex);
            }
        }
        else
        {
            val = result.get(name);
            // A name bound to a function rather than data yields null, so methods are never
            // serialized as property values.
            if (val instanceof UDFMethod)
            {
                val = null;
            }
        }        
        return val;
    }
        
    private List getPropertyNames(Struct struct) {
		RemotingContext rContext = RemotingContext.getCurrent();
        ArrayList list = new ArrayList();
        Iterator itr = (struct.keySet()).iterator();
        while(itr.hasNext())
		{
			Object key = itr.next();
			String lkey = (rContext.isLcaseSTRUCT()) ? 
                    key.toString().toLowerCase() 
                    : key.toString();
			// The __type__ entry holds the alias that createStruct stores, so it is left out of
			// the serialized properties.
			if (lkey.equalsIgnoreCase("__type__"))
				continue;
			list.add(lkey);
		}
        return list;
    }
    
    private List getPropertyNames(CFCBeanProxy template)
    {
        AttributeCollection CFCBeanMetaData = (AttributeCollection)template.getMetadata();
        return getPropNamesFromMetadata(CFCBeanMetaData);
    }
    
    private List getPropertyNames(TemplateProxy template) {
        AttributeCollection CFCMetaData = (AttributeCollection)template.getMetadata();
        return getPropNamesFromMetadata(CFCMetaData);
    }

    /**
     * Returns an empty list when the component's metadata has no PROPERTIES key, even if a parent
     * declares properties. Otherwise ancestors are walked first, stopping at
     * WEB-INF.cftags.component or at a missing EXTENDS. For Child extends Parent, Parent's names
     * come first and Child's after. Every named property is also registered in PROPERTYSTRUCT, so
     * a child property with a parent's name overwrites that entry.
     */
    public static List getPropNamesFromMetadata(AttributeCollection CFCMetaData)
    {
        RemotingContext rContext = RemotingContext.getCurrent();
        ArrayList list = new ArrayList();

        if (CFCMetaData.containsKey("PROPERTIES"))
        {
            Object[] props = (Object[]) CFCMetaData.get("PROPERTIES");
                        
            //Walking the parent hierarchy
            AttributeCollection parentCFCMetadata = (AttributeCollection)CFCMetaData.get("EXTENDS");
            if (parentCFCMetadata != null) {
                String parentCFCName = parentCFCMetadata.get("NAME").toString();
                
                // The loop stops at the base component so its own metadata is never added as
                // properties.
                while (parentCFCMetadata != null && !parentCFCName.equalsIgnoreCase("WEB-INF.cftags.component")) {
                    Object[] parentProps = (Object[]) parentCFCMetadata.get("PROPERTIES");
                    if (parentProps != null) {
                        for(int i=0;i<parentProps.length;i++)
                        {
                            AttributeCollection prop = (AttributeCollection) parentProps[i];
                            if(prop.containsKey("NAME"))
                            {
                                String name = (rContext.isLcaseCFC()) ? 
                                        ((String)prop.get("NAME")).toLowerCase()
                                        : (String)prop.get("NAME");
                                addPropMapToCFCMetaData(CFCMetaData, name, prop);
                                list.add(name);
                            }
                        }
                    }
                    
                    parentCFCMetadata = (AttributeCollection)parentCFCMetadata.get("Extends");
                    if (parentCFCMetadata != null) {
                        parentCFCName = parentCFCMetadata.get("NAME").toString();
                    }
                }
            }
            
            //Adding the properties in the child later, so that if there is a clash the child takes a priority.
            if(props!=null)
            {
                for(int i=0;i<props.length;i++)
                {
                    AttributeCollection prop = (AttributeCollection) props[i];
                    if(prop.containsKey("NAME"))
                    {
                        String name = (rContext.isLcaseCFC()) ? 
                                ((String)prop.get("NAME")).toLowerCase()
                                : (String)prop.get("NAME");
                        addPropMapToCFCMetaData(CFCMetaData, name, prop);
                        list.add(name);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Mutates the component's metadata in place, creating PROPERTYSTRUCT lazily. Because it is a
     * CaseInsensitiveMap, later lookups succeed with either the original or the lower-cased name.
     */
    private static void addPropMapToCFCMetaData(AttributeCollection CFCMetaData, String name, AttributeCollection prop)
    {
        if(!CFCMetaData.containsKey("PROPERTYSTRUCT"))
        {
            CFCMetaData.put("PROPERTYSTRUCT",new CaseInsensitiveMap());
        }
        Map propMap = (Map)CFCMetaData.get("PROPERTYSTRUCT");
        if(propMap!=null)
            propMap.put(name,prop);
    }

	private String getAlias(Struct struct) {
		// Structs made by createStruct with a class name carry it here. Structs without __type__
		// have no alias, so they serialize untyped.
		Object type = struct.get("__type__");
		return (type != null) ? type.toString() : null;
	}
	
	private String getAlias(CFCBeanProxy template)
	{
		AttributeCollection CFCBeanMetaData = (AttributeCollection)template.getMetadata();		
		String alias;
		RemotingContext rContext = RemotingContext.getCurrent();
		// An explicit ALIAS wins over FULLNAME. With CFC lower-casing on, "com.app.User" becomes
		// "com.app.user".
		if (CFCBeanMetaData.containsKey("ALIAS"))
			alias = CFCBeanMetaData.get("ALIAS").toString();
		else 
			alias = CFCBeanMetaData.get("FULLNAME").toString();
		return (rContext.isLcaseCFC()) ? 
				alias.toLowerCase() : alias;	
	}
	
	private String getAlias(TemplateProxy template) {
		AttributeCollection CFCMetaData = (AttributeCollection)template.getMetadata();		
		String alias;
		RemotingContext rContext = RemotingContext.getCurrent();
		if (CFCMetaData.containsKey("ALIAS"))
            alias = CFCMetaData.get("ALIAS").toString();
        else 
            alias = CFCMetaData.get("FULLNAME").toString();
		return (rContext.isLcaseCFC()) ? 
                alias.toLowerCase() : alias;
	}
	
	private void setValue(CFCBeanProxy template, String propertyName, Object value)
	{				
        setValueinCFCBean(template, propertyName, value);
    }

    public static void setValueinCFCBean(CFCBeanProxy template, String propertyName, Object value)
    {
        RemotingContext rContext = RemotingContext.getCurrent();        
        String name = (rContext.isLcaseCFC()) ? propertyName.toLowerCase() : propertyName;        
        try
        {
            // The setter name is "SET" plus the possibly lower-cased property, and it gets the
            // value as its single argument. Any failure is wrapped in a RuntimeException.
            template.invoke("SET"+name, new Object[]{value}, FusionContext.getCurrent().pageContext);            
        }catch(Throwable ex)
        {
            throw new RuntimeException(ex);
        }        
    }
    
    
	private void setValue(TemplateProxy template,String propertyName,Object value)
	{				
        setValueinCFC(template, propertyName, value);
    }

    public static void setValueinCFC(TemplateProxy template, String propertyName, Object value)
    {
        RemotingContext rContext = RemotingContext.getCurrent();        
        String lkey = (rContext.isLcaseCFC()) ? 
                propertyName.toLowerCase()
                : propertyName;
        
		// A null value is ignored entirely, so the component keeps whatever it held before;
		// setValue(Struct) stores nulls instead.
		if (value != null) 
        {
            // When accessors are on but no SET UDF exists, and when accessors are off, the value
            // is bound directly under the possibly lower-cased key.
            if(rContext.isUseGetSetMethods())
            {
			    UDFMethod setter = findSetMethod(template, lkey);
		        if(setter != null)
		        {
		            try
		            {
		                Object[] args = new Object[1];
		                args[0] = value;
		                FusionContext context = FusionContext.getCurrent();    
		                // As in getValueFromCFC, the page path is set to the component before its
		                // UDF runs, and runtime errors pass through while others are wrapped.
		                context.setPagePath(template.getName());
		                setter.invoke(template, "SET"+lkey.toUpperCase(), template.page, args);
                    }catch(NeoException ex)
                    {
                        throw ex;
                    }catch(Throwable ex)
		            {
		                throw new RuntimeException(ex);
		            }
		        }
		        else
		        {
                    template.bind(lkey, value);
		        }
            }
            else
            {
                template.bind(lkey, value);
            }
		}
    }
	
	private void setValue(Struct struct,String propertyName,Object value)
	{
        RemotingContext rContext = RemotingContext.getCurrent();        
        String lkey = (rContext.isLcaseSTRUCT()) ? 
                propertyName.toLowerCase()
                : propertyName;
        
		// Unlike the component path, nulls are stored here under the key.
		struct.put(lkey,value);
	}
    
    private Object createStruct(String className) {

        Struct struct = new Struct();
        String type = className;
        if(type != null)
        {
            // Storing the requested class name lets getAlias return it when the struct is
            // serialized back.
            struct.put("__type__",type);
        }
        return struct;
    }
    
    /**
     * Builds an invoke context for the given component with debugging enabled and the alias equal
     * to the component name. It binds that context to the current Flex HTTP request and response,
     * then initializes the symbol table for the request. The returned context must later be passed
     * to finalizeSymbolTableAndPageContextForRequest.
     */
    public static FusionContext setUpFusionContext(String sourceCFC, boolean useMappings, boolean remoteAccess) throws Throwable
    {                
        CFCInvokeContext cfcContext = new CFCInvokeContext();
        cfcContext.useMappings = useMappings;
        cfcContext.remoteAccess = remoteAccess;
        cfcContext.enableDebug = true;
        cfcContext.cfc = sourceCFC;
        cfcContext.cfcAlias = cfcContext.cfc;
        
        FusionContext fusionContext = CFCInvokeFilter.initializeCFCFusionContext
        (cfcContext, FlexContext.getHttpRequest(), FlexContext.getHttpResponse());
        
        fusionContext.SymTab_initForRequest(false); 
        return fusionContext;
    }


    public static void finalizeSymbolTableAndPageContextForRequest(FusionContext fusContext)
    {
        fusContext.SymTab_finalizeAfterRequest(false);
    }
    
    /**
     * Looks up GET plus the upper-cased property on the component. A missing entry, or a
     * non-function value stored under that name, gives null, and callers then fall back to direct
     * access.
     */
    public static UDFMethod findGetMethod(TemplateProxy cfc, String property)
    {
        String methodName = "GET"+property.toUpperCase();
        UDFMethod method = null;
        Object obj = cfc.get(methodName);
        if(obj != null && obj instanceof UDFMethod)
        {
            method = (UDFMethod) obj;
        }
        return method;
    }
    
    public static UDFMethod findSetMethod(TemplateProxy cfc, String property)
    {
        String methodName = "SET"+property.toUpperCase();
        UDFMethod method = null;
        Object obj = cfc.get(methodName);
        if(obj != null && obj instanceof UDFMethod)
        {
            method = (UDFMethod) obj;
        }
        return method;
    }
}
