/*
 * Wraps a compiled CFC bean class so Java code can read its properties and call its methods by
 * name through reflection. A proxy is built in one of three ways: from a class and file path,
 * which creates a fresh instance and fills in its metadata; from an existing bean; or from a bean
 * name plus saved property values after deserialization. In the last case the instance is rebuilt
 * lazily by initIfDeserialized on the first invoke. getProperty and setProperty become get/set
 * calls through invoke, which picks a method, casts the arguments and calls the bean. For
 * persistent beans the ORM primary-key field list drives getIdentifier, equals and hashCode, while
 * writeReplace flattens the bean into a CFCBeanProxyWrapper of serializable property values.
 */
package coldfusion.cfc;

import coldfusion.filter.FusionContext;
import coldfusion.orm.CFCMetadata;
import coldfusion.orm.ORMConfiguration;
import coldfusion.orm.ORMProvider;
import coldfusion.orm.ORMUtils;
import coldfusion.orm.PersistentTemplateProxy;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.CFCBeanProxyWrapper;
import coldfusion.runtime.Cast;
import coldfusion.runtime.Metadata;
import coldfusion.runtime.MetadataUtils;
import coldfusion.runtime.NamedInvokable;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.ObjectDuplicator;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.runtime.java.JavaProxy;
import coldfusion.runtime.java.ObjectHandler;
import coldfusion.runtime.java.ReflectionCache;
import coldfusion.server.StringFormatter;
import coldfusion.util.Key;
import coldfusion.util.RuntimeWrapper;
import coldfusion.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.servlet.jsp.PageContext;

/**
   Class that wraps a bean represented as CFC in CFML. (defined using <cfcomponent> tag)
 */

public class CFCBeanProxy extends JavaProxy implements Metadata, NamedInvokable, Serializable
{

	/**
	 * The inherited mReflector cast to ObjectHandler; it stays unset on the deserialization
	 * constructors until initIfDeserialized loads the class.
	 */
	private ObjectHandler reflector;
	private String path;
	/**
	 * Null marks a proxy that was deserialized and not yet rebuilt; initIfDeserialized and
	 * writeReplace both branch on this.
	 */
	protected CFCBean instance;
	/**
	 * Set only in init, and only for a persistent bean whose FULLNAME has ORM metadata; while
	 * null, getIdentifier returns null and equals/hashCode use identity.
	 */
	private List<String> pkFieldList = null;
	// Maps serialized CFCBeanProxyWrapper objects to the bean proxies they stand for.
	// Used to restore bean-valued properties after deserialization.
	private static WeakHashMap beanWrapperMap = new WeakHashMap() {
		// Each override is synchronized on the map so concurrent deserializations can share it;
		// keys are weakly held, so entries go once a wrapper is no longer referenced elsewhere.
		public synchronized Object get(Object key) { return super.get(key); }
		public synchronized Object put(Object key, Object value) { return super.put(key, value); }
		public synchronized void putAll(Map m) { super.putAll(m); }
		public synchronized Object remove(Object key) { return super.remove(key); }
		public synchronized boolean containsKey(Object key) { return super.containsKey(key); }
		public synchronized boolean containsValue(Object value) { return super.containsValue(value); }
		public synchronized int size() { return super.size(); }
		public synchronized void clear() { super.clear(); }
	};
	private String beanName;
	/**
	 * Property name to saved value from deserialization; nested beans appear as
	 * CFCBeanProxyWrapper values.
	 */
	private Map deserProperties;

	/**
	 * Builds a fresh bean of the given compiled class; path is the CFC file used for metadata and
	 * error messages.
	 */
	public CFCBeanProxy(Class cls, String path)
	{
		super(cls);
		this.init(path, cls);
	}

	/**
	 * Wraps an existing bean without a path or PK list, so such a proxy compares by identity and
	 * has no identifier.
	 */
	public CFCBeanProxy(CFCBean bean)
	{
		super(bean);
		this.instance = bean;
		this.reflector = (ObjectHandler) this.mReflector;
	}

	/**
	 * Loads no class or instance here; that waits until initIfDeserialized runs on first invoke.
	 */
	public CFCBeanProxy( String beanName, Map deserProperties) {
		this.beanName = beanName;
		this.deserProperties = deserProperties;
	}

	public CFCBeanProxy(){

	}

	/**
	 * A no-op once instance is set, so invoke can call it every time. Otherwise it resolves
	 * beanName to a CFC file, loads its class and reflection data, creates the bean through init,
	 * then replays the saved properties through their setters.
	 */
	private void initIfDeserialized(PageContext currentPageContext)
	{
		if (this.instance != null)
			return;
		if(currentPageContext == null)
			currentPageContext = FusionContext.getCurrent().pageContext;
		try
		{
			NeoPageContext pageContext = (NeoPageContext) currentPageContext;
			File f = (File) TemplateProxyFactory.getTemplateFileHelper(this.beanName, pageContext, null)[0];
			String cfcPath = f.getAbsolutePath();
			this.mClazz = TemplateClassLoader.findClass(pageContext.getServletContext(), cfcPath);
			this.mReflector = ReflectionCache.get(this.mClazz);
			this.reflector = (ObjectHandler) this.mReflector;
			// init sets instance before the replay below, so the setProperty calls that re-enter
			// invoke return from this method at once.
			init(cfcPath, this.mClazz);

		} catch (Throwable e)
		{
			throw new RuntimeWrapper(e);
		}
		if(this.deserProperties != null){ //restore CFC properties
			Iterator iter = this.deserProperties.keySet().iterator();
			while(iter.hasNext()){
				String propName = (String) iter.next();
				Object propValue = this.deserProperties.get(propName);
				if(propValue instanceof CFCBeanProxyWrapper){
					// The shared map gives the proxy that a nested wrapper stands for; it is
					// rebuilt with the same page context before being passed to the setter.
					propValue = beanWrapperMap.get(propValue);
					((CFCBeanProxy)propValue).initIfDeserialized(currentPageContext);
				}
				// Saved nulls are skipped, leaving those properties at the bean's defaults.
				if(propValue != null)
					this.setProperty(propName, propValue);
			}
            // Once replayed, the values live on the bean itself.
            this.deserProperties = null;
		}
	}

	/**
	 * Creates the bean through the first constructor the reflector lists, with no arguments. It
	 * fills the class metadata on first use, takes beanName from NAME, and for persistent beans
	 * loads the PK field names keyed by FULLNAME. RuntimeExceptions pass through unchanged; other
	 * Throwables are wrapped in RuntimeWrapper.
	 */
	private void init(String path, Class cls)
	{
		this.reflector = (ObjectHandler) this.mReflector;
		this.path = path;
		try
		{
            Constructor ctor = (Constructor) this.reflector.getConstructors().get(0);
			instance = (CFCBean) ctor.newInstance();

			//This part is needed to initialize the Metadata data sturcture from the CFml Metadata info saved in the Class.
			AttributeCollection metaData = (AttributeCollection) instance.getMetadata();
			// Metadata is filled once; metadataInitialized() at the end of initializeMetadata
			// makes this check skip it afterwards.
			if(!metaData.isMetaDataInitialized()) {
				File beanFile = Utils.getCanonicalFile(path);
				initializeMetadata(beanFile, metaData, cls);
			}
			this.beanName = (String) metaData.get(Key.NAME);

			if(instance._isPersistent()){
				ORMConfiguration ormConfig = ORMProvider.getDefault().getCurrentConfiguration();
				if(ormConfig != null){
					CFCMetadata cfcMetaData = ormConfig.getCFCMetadata((String)metaData.get(Key.FULLNAME));
					if(cfcMetaData != null)
						pkFieldList = cfcMetaData.getPKFieldNames();
				}
			}
		}
		catch (RuntimeException rtE)
		{
			throw rtE;
		}
		catch (Throwable e)
		{
			throw new RuntimeWrapper(e);
		}
	}

	/**
	 * Returns the shared map itself, so other code can register wrapper-to-proxy pairs for
	 * initIfDeserialized to find.
	 */
	public static WeakHashMap getBeanWrapperMap()
	{
		return beanWrapperMap;
	}

    /**
     * Can be shared because convertArgs writes nothing into a zero-length array.
     */
    private static final Object[] noParams = new Object[0];

	/**
	 * Sets NAME and FULLNAME to the component's full name and PATH to its absolute file path. When
	 * EXTENDS is a non-empty string, it resolves the parent file relative to this one, reads the
	 * parent class's static metaData field, initializes that recursively if needed, and puts the
	 * collection in place of the string; writeReplace walks this chain. If the field can't be
	 * read, EXTENDS keeps the string.
	 */
	private static void initializeMetadata(File beanFile, AttributeCollection atts, Class cls) throws IOException
	{
		String name = TemplateProxyFactory.getFullName(beanFile, FusionContext.getCurrent().pageContext, false);
		atts.put(Key.NAME, name);
		atts.put(Key.FULLNAME,  name);
		atts.put(Key.PATH,  beanFile.getAbsolutePath());
		Object bean = atts.get(Key.EXTENDS);
		if(bean instanceof String){
			String extBean = (String)bean;
			if((extBean != null) && (extBean.length() > 0)) {
				Class superClass = cls.getSuperclass();
				// A class directly under Object has no parent CFC class whose metadata could be
				// read.
				if(superClass != Object.class) {
					File f = BeanHelper.resolveRelativePath(beanFile, extBean);
					AttributeCollection superAtts = null;
					try {
						Field f1 = superClass.getField("metaData");
						superAtts = (AttributeCollection)f1.get(null);
					}
					catch(Throwable t) {
					}
					if(null != superAtts) {
						if(!superAtts.isMetaDataInitialized())
							initializeMetadata(f, superAtts,  superClass);
						atts.put(Key.EXTENDS, superAtts);
					}

				}
			}
		}
		atts.metadataInitialized();
	}

	/**
	 * Null for a deserialized proxy until its first invoke.
	 */
	public Object getObject()
    {
        return this.instance;
    }

	/**
	 * Falls back to the metadata "NAME" entry when beanName was never set, as with the bean
	 * constructor.
	 */
	public String getName()
	{
		if(this.beanName == null)
			this.beanName = (String) ((Map) instance.getMetadata()).get("NAME");
		return beanName;
	}

	public boolean isInstanceOf(String type){
		return isInstanceOf(type, FusionContext.getCurrent().getPagePath());
	}

	/**
	 * Resolves type relative to templatePath, loads that class, and walks this bean's class chain
	 * up to Object comparing class names. For example, if the bean's class directly extends the
	 * resolved class, the second step of the loop matches. An unresolved type, a non-CFC class or
	 * any error gives false.
	 */
	public boolean isInstanceOf(String type, String templatePath)
    {
		//NOTE: checking for instanceof is not the same as in java.
		//instanceof will only return true when the component is instance of what you are looking for
		//it wont consider the "implements" relation in account.

		//find a CFC represented by the type and
		// check if the this instance extends the found CFC.
		File f = BeanHelper.resolveRelativePath(new File(templatePath), type);
		if(f != null) {
			String className = f.getAbsolutePath();
			try {
				Class cls = TemplateClassLoader.findClass(FusionContext.getCurrent().getServletContext(), className);
				if(cls != null && CFCBean.class.isAssignableFrom(cls)) {
					Class tocmpCls = cls;

					Class tecmpCls = this.instance.getClass();
					//tocmpCls is the class to check this type against.
					while (tecmpCls != Object.class)
					{
						if (tecmpCls.getName().equals(tocmpCls.getName()))
							return true;
						tecmpCls = tecmpCls.getSuperclass();
					}
					return false;
				}
			}
			catch (Throwable e)
			{
				return false;
			}
		}
		return false;
    }

    /**
     * For example, getProperty("id") invokes "getid" with no arguments; any failure becomes a
     * PropertyGetterSetterException naming "get" and the property.
     */
    public Object getProperty(String name)
    {
		try
        {
            return this.invoke("get" + name, noParams, (PageContext) null);
        }
        catch (Throwable ex)
        {
            throw new PersistentTemplateProxy.PropertyGetterSetterException("get", name, ex);
        }
    }

    public void setProperty(String name, Object value)
    {
        try
        {
            this.invoke("set" + name, new Object[] {value}, (PageContext) null);
        }
        catch (Throwable ex)
        {
            throw new PersistentTemplateProxy.PropertyGetterSetterException("set", name, ex);
        }
    }

	/**
	 * Makes sure the bean exists, then looks up candidates by name, throwing
	 * InvalidMethodNameException with the path when there are none. A single candidate is used
	 * directly; otherwise filterMethods chooses. Exceptions thrown by the bean method are rethrown
	 * unwrapped, while reflection failures are wrapped.
	 */
	public Object invoke(String methodName, Object[] args, PageContext pageContext) throws Throwable
    {
		this.initIfDeserialized(pageContext);
		List<Method> methods = this.reflector.getMethods(methodName);

        if ((methods == null) || (methods.size() == 0))
            throw new TemplateProxy.InvalidMethodNameException(methodName, this.path);
		Method method = null;
		if (methods.size() == 1)
			method = methods.get(0);
		else {
			method = filterMethods(methods, methodName, args);
		}
		args = convertArgs(method, args);
		try
        {
            return method.invoke(this.instance, args);
        }
        catch (InvocationTargetException e)
        {
            throw e.getTargetException();
        }
        catch (Throwable t)
        {
            throw new RuntimeWrapper(t);
        }
    }

	/**
	 * Only names starting with "has" are disambiguated, by argument count: hasChild with one
	 * argument picks the one-parameter overload. Any other name, or no count match, gets the first
	 * candidate, and convertArgs then rejects a count mismatch.
	 */
	private Method filterMethods(List<Method> methods, String methodName, Object[] args) {
		if(methodName.toLowerCase().startsWith("has")){
			//for methods like haschild() and haschild(Object child) the number of args passed is used for disambiguation.
			Iterator<Method> iter = methods.iterator();
			while(iter.hasNext()){
				Method method = iter.next();
				if(method.getParameterTypes().length == args.length){
					return method;
				}
			}
		}
		return methods.get(0);

	}

	/**
	 * A setter name gives the property as the lowercased text after "set", so "setName" reads the
	 * args key "name", and a null or absent value throws MissingArgumentsException. Any other
	 * method is called with no arguments, whatever the map holds.
	 */
	public Object invoke(String methodName, Map args, PageContext pc) throws Throwable
    {
		Object[] invokeArgs = null;
		String methodNameLCase = methodName.toLowerCase();
		if(methodName.toLowerCase().startsWith("set")){
			String propertyName = methodNameLCase.substring(3);
			Object value = args.get(propertyName);
			if(value == null)
				throw new MissingArgumentsException(methodName, propertyName);
			invokeArgs = new Object[]{value};
		}
		invokeArgs = (invokeArgs == null) ? noParams: invokeArgs;
		return this.invoke(methodName, invokeArgs, pc);
    }

	/**
	 * Arity must match exactly. Each argument is replaced in the caller's array by Cast._cast to
	 * the declared parameter type, so the array passed to invoke is changed in place.
	 */
	private Object[] convertArgs(Method method, Object[] args)
	{
		Class[] params = this.reflector.getParams(method);
		if (params.length != args.length)
			throw new InvalidMethodArgumentsException(method.getName(), this.path, params.length, args.length);

		if ((params.length == 0) && (args.length == 0))
			return args;
		for (int i = 0; i < params.length; i++)
		{
			Class cls = params[i];
			Object arg = args[i];
            args[i] = Cast._cast(arg, cls);
		}
		return args;
	}

	public Object getMetadata()
	{
		return this.instance.getMetadata();
	}

	/*
	* Returns the bean's PK value.
	* The identifier is returned as a Map with keys
	* representing the propertyNames that make up the pk and the corresponding values
	* from the object itself.
	* @return pk, or null if the bean has no PK fields
	*/
	public Serializable getIdentifier() {
		if(this.pkFieldList == null)
			return null;
		// When ORM metadata for beanName is found, each value is converted to its mapped property
		// type; otherwise values go in as read.
		Map compositeId = new HashMap();
		ORMConfiguration ormConfig = ORMProvider.getDefault().getCurrentConfiguration();
		CFCMetadata cfcm = ormConfig == null ? null : ormConfig.getCFCMetadata(beanName);
		for(int x=0; x<pkFieldList.size(); x++){
			String fieldName = pkFieldList.get(x);
			Object value  = getProperty(fieldName);
			if(cfcm != null ) {
				Class expectedPropertyType = cfcm.getPropertyType(fieldName);
				value = ORMUtils.getTypedValue(value, expectedPropertyType);
			}
			compositeId.put(fieldName, value);
		}
		return (Serializable)compositeId;
	}

	/**
	 * True for the same proxy or the same wrapped bean. With PK fields, it also needs the same
	 * name and equal PK values, where null matches only null. Without PK fields, distinct beans
	 * are never equal.
	 */
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (!(obj instanceof CFCBeanProxy))
			return false;

		CFCBeanProxy thatObj = (CFCBeanProxy) obj;
		if (thatObj.getObject() == getObject())
			return true;

		if (pkFieldList != null)
		{
			if (!getName().equals(thatObj.getName()))
				return false;
			for (int x = 0; x < pkFieldList.size(); x++)
			{
				String pkfield = pkFieldList.get(x);
				Object thisValue = getProperty(pkfield);
				Object thatValue = thatObj.getProperty(pkfield);
				if (thisValue == null && thatValue != null)
					return false;
				if (thisValue != null && !thisValue.equals(thatValue))
					return false;
			}
			return true;
		}

		return false;
	}


	/*
	* Returns:
	*   1. generic hashCode if there is no PK or
	*   2. hashcode produced by including the hashCodes of the PK values
	*/
	public int hashCode()
	{
		if (pkFieldList == null)
			return super.hashCode();

		// Example: name "Order" and one PK value whose hash is 5 give "Order".hashCode()*29 + 5,
		// and a null value adds 0. Beans that are equal by PK share name and values, so their
		// hashes match.
		int h = getName().hashCode();
		for (String fieldName : pkFieldList)
		{
			Object val = this.getProperty(fieldName);
			h = h * 29 + (val == null ? 0 : val.hashCode());
		}
		return h;
	}

	/**
	 * Serialization writes the returned wrapper in place of this proxy. Otherwise it walks this
	 * component and then each ancestor through EXTENDS, throwing NotSerializableException for any
	 * level whose serializable attribute is set to something other than true/yes. Properties opt
	 * out by the same attribute. Names are lowercased and the first seen wins, so a child property
	 * shadows an ancestor's property of the same name.
	 */
	public Object writeReplace() throws NotSerializableException
	{
		// if this has been deserialized but not used yet write out the
		// previous values.
		if(this.instance == null)
			return new CFCBeanProxyWrapper(this.beanName, this.deserProperties);

		AttributeCollection metaData = (AttributeCollection) instance.getMetadata();
		String name = (String) metaData.get(Key.FULLNAME);
		Map<String,Object> beanProps = new HashMap<String,Object>();
		while(null != metaData) {
			String ser = (String) metaData.get(Key.SERIALIZABLE);
			if((ser != null) && (!ser.equalsIgnoreCase("true")) && (!ser.equalsIgnoreCase("yes"))) {
				throw new NotSerializableException();
			}
			Object[] properties = (Object[]) metaData.get(Key.PROPERTIES);
			for(int i = 0; i < properties.length; i++) {
				AttributeCollection property = (AttributeCollection)properties[i];
				String pname = (String) property.get(Key.NAME);
				ser = (String) property.get(Key.SERIALIZABLE);
				if((ser == null) || (ser.equalsIgnoreCase("true")) || (ser.equalsIgnoreCase("yes"))) {
					// serialize property only.
					pname = pname.toLowerCase();
					if(!beanProps.containsKey(pname)) {
						Object pvalue = getProperty(pname);
						beanProps.put(pname,pvalue);
					}
				}
			}
			// The loop ends when a level has no EXTENDS entry.
			metaData = (AttributeCollection) metaData.get(Key.EXTENDS);
		}
		return new CFCBeanProxyWrapper(name,beanProps );
	}

	/**
	 * Makes a deep copy that shares class, reflector, path and PK list but gets a fresh bean from
	 * the class's no-arg constructor. The copy is put in refCache before any property is copied,
	 * so nested duplication that receives the same cache can find it. Every property from the
	 * inherited metadata is read, duplicated and set. beanName is not copied; getName reloads it.
	 * Any failure becomes UnableToDuplicateCFCException.
	 */
	public Object duplicate(IdentityHashMap refCache)
	{
		CFCBeanProxy cfcb = new CFCBeanProxy();
		if(refCache == null)
			refCache = new IdentityHashMap();
		refCache.put(this, cfcb);
		cfcb.path = this.path;
		cfcb.mClazz = this.mClazz;
		cfcb.reflector = this.reflector;
		cfcb.mReflector = this.mReflector;
		try
        {
			cfcb.instance = (CFCBean) this.mClazz.newInstance();
            cfcb.pkFieldList = this.pkFieldList;
			//Now copy all the properties.
			AttributeCollection coldfusionMetadata = (AttributeCollection) this.instance.getMetadata();
			Map properties = MetadataUtils.getAllProperties(coldfusionMetadata);
			Iterator iter = properties.keySet().iterator();
			while(iter.hasNext()){
				String key = (String) iter.next();
				Object oldValue = this.getProperty(key);
				Object dupValue = ObjectDuplicator.duplicate(oldValue, refCache);
				cfcb.setProperty(key, dupValue);
			}

		}
        catch (Throwable e)
        {
			throw new ObjectDuplicator.UnableToDuplicateCFCException(e);
		}
		return cfcb;
	}

    /**
     * expected is the method's parameter count, passed is the argument count, and the method name
     * is HTML-escaped before it is stored.
     */
    public static class InvalidMethodArgumentsException extends ApplicationException
	{
		public String method;
		public String path;
		public int expected;
		public int passed;

		public InvalidMethodArgumentsException(String method, String path, int expected, int passed)
		{
			this.expected = expected;
			this.passed = passed;
			this.method = StringFormatter.htmlEditFormat(method, 2.0);
			this.path = path;
		}


	}

    /**
     * argName is the lowercased property name taken from the setter name.
     */
    public static class MissingArgumentsException extends ApplicationException
	{
    	public String methodName;
    	public String argName;

		public MissingArgumentsException(String methodName, String argName){
        	this.methodName = methodName;
        	this.argName = argName;
        }
	}

}
