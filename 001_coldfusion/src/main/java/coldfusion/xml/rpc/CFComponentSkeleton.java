/*
 * Base class for web-service skeletons that call a ColdFusion component through a TemplateProxy
 * and adapt what goes in and out of it. A caller sets the proxy and page context, fills params and
 * calls __invoke, which forwards to the component and wraps a failure in a CFCInvocationException
 * whose message lists the cause chain. __convertIn, __convertOut and __cast turn values into the
 * Java types a signature names, including arrays of beans built from query rows and, on Axis2
 * calls, delegate wrappers for structs, arrays and XML documents. __release clears the per-call
 * state and checks the instance back into its pool when one was set.
 */
package coldfusion.xml.rpc;

import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.CFBoolean;
import coldfusion.runtime.CFNumber;
import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.FastHashtable;
import coldfusion.util.Key;
import coldfusion.util.SoftPool;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

public abstract class CFComponentSkeleton {
	protected TemplateProxy proxy;
	protected NeoPageContext pc;
	/**
	 * Named arguments that the one-argument __invoke passes to proxy.invoke; __release clears
	 * them.
	 */
	protected FastHashtable params = new FastHashtable();
	/**
	 * Handed out by __getProps and cleared by __release; no other code here reads it.
	 */
	protected FastHashtable props = new FastHashtable();
	
	/**
	 * Stays null unless __setPool is called, and then __release does not check the instance in.
	 */
	private SoftPool pool = null;

	/**
	 * Passed to every TypeConverter call of this instance, so conversions in and out share one
	 * map; it is identity-keyed, so equal but distinct objects are separate keys.
	 */
	private final Map referenceMap = new IdentityHashMap();

	public void __setTemplateProxy(TemplateProxy tp) {
		proxy = tp;
	}
	
	public TemplateProxy __getTemplateProxy() {
		return this.proxy;
	}
	
	public FastHashtable __getProps() {
		return this.props;
	}
	
	public void __setPageContext(NeoPageContext p) {
		pc = p;
	}
	
	public NeoPageContext __getPageContext() {
		return pc;	
	}	
	
	public void __setPool(SoftPool newPool) {
		this.pool = newPool;
	}	
	
	protected Object __convertIn(Object obj)throws CFCInvocationException {
		return TypeConverter.convertIn(obj, referenceMap, pc);
	}
	
	protected Object __convertOut(Object obj)throws CFCInvocationException {
		return TypeConverter.convertOut(obj, referenceMap, pc, proxy, this.getClass().getClassLoader());
	}
	
	
	protected final Object __cast(Object result,String type)throws CFCInvocationException {
		if (result == null) {
			return null;
		}

		// A struct sent for an array type is read as a 1-based list: {"1":a,"2":b} becomes
		// Object[]{a,b}, and a missing key leaves null in its slot.
		if ( (result instanceof Map) && (type.indexOf("[]") != -1)) {
			Map resMap = (Map) result;
			int size = resMap.size();
			result = new Object[size];
			for (int i = 1; i <= size; i++){
				Array.set(result, i-1, resMap.get(i+""));
			}
			try{
				return strongTypeArray(result, getArrayClass(type).getComponentType());
			} catch (Throwable t) {
				throw __createCFCInvocationException(t);			
			}
		}

		// The array-typed checks come before the Axis2 checks below, so those only ever see
		// non-array target types.
		if (result.getClass().isArray() && (type.indexOf("[]") != -1)) {
			try{
				return strongTypeArray(result, getArrayClass(type).getComponentType());
			} catch (Throwable t) {
				throw __createCFCInvocationException(t);			
			}
		}
		// For a bean array type, each query row becomes one bean built by queryArray.
		if ((result instanceof QueryBean) && (type.indexOf("[]") != -1)){
			try{
				return queryArray((QueryBean)result, getArrayClass(type).getComponentType());
			} catch (Throwable t) {
				throw __createCFCInvocationException(t);								
			}
		}

		if ((result instanceof DocumentQueryBean) && (type.indexOf("[]") != -1)){
			try{
				return queryArray((DocumentQueryBean)result, getArrayClass(type).getComponentType());
			} catch (Throwable t) {
				throw __createCFCInvocationException(t);								
			}
		}

		// On Axis2 calls an array returned as Object becomes an ArrayDelegate, and nested maps,
		// documents and object arrays go back through __cast to become delegates too.
		if (result.getClass().isArray() && type.equals(Object.class.getName()) && 
				coldfusion.filter.FusionContext.getCurrent().isAxis2Call()){
			try{
				int length = Array.getLength(result);
				Object[] array = (Object[]) result;
				ArrayDelegate delegate = new ArrayDelegate();			
				Object[] newArray = new Object[array.length];
				for (int i = 0; i < length; i++){
					Object value = Array.get(result,i);
					if(null != value){
						if(value instanceof Map){
							value = this.__cast(value, Object.class.getName());
						}
						if(value instanceof Document){
							value = this.__cast(value, Object.class.getName());
						}
						if(value instanceof Object[]){
							value = this.__cast(value, Object.class.getName());
						}
					}
					newArray[i] = value;	
				}
				delegate.setArray(newArray);
				return delegate;	
			} catch (Throwable t) {
				throw __createCFCInvocationException(t);								
			}
		}	

		// For Axis2, a DocumentQueryBean asked for as Object or QueryBean is copied into a plain
		// QueryBean with the same columns and data.
		if ((result instanceof DocumentQueryBean) && 
			coldfusion.filter.FusionContext.getCurrent().isAxis2Call() && 
				(type.equals(Object.class.getName()) || type.equals(QueryBean.class.getName()))){
			
			QueryBean bean= new QueryBean();
			bean.setColumnList(((DocumentQueryBean)result).getColumnList());			
			bean.setData(((DocumentQueryBean)result).getData());
			
			return bean;
			
		}	

		// On Axis2 an Object-typed map becomes a StructDelegate of key/value entries, with
		// CFBoolean sent as its image and CFNumber as its string form.
		if((result instanceof Map) && 
				coldfusion.filter.FusionContext.getCurrent().isAxis2Call()){
			if(type.equals(Object.class.getName())){
				try{
					StructDelegate delegate = new StructDelegate();		
					Set entrySet = ((Map)result).entrySet();
					List entries = new ArrayList();
					for(final Iterator itr = entrySet.iterator(); itr.hasNext(); ) {
						Map.Entry entry = (Map.Entry) itr.next();
						EntryDelegate entryDelegate = new EntryDelegate();					
						entryDelegate.setKey(entry.getKey());
						Object value = entry.getValue();
						if(null != value){
							if(value instanceof Map){
								value = this.__cast(value, Object.class.getName());
							}
							if(value instanceof Document){
								value = this.__cast(value, Object.class.getName());
							}
							if(value instanceof Object[]){
								value = this.__cast(value, Object.class.getName());
							}
							if(value instanceof CFBoolean){
								value = ((CFBoolean)value).image;
							}	
							if(value instanceof CFNumber){
								value = ((CFNumber)value).toString();
							}
						}
						entryDelegate.setValue(value);				
						entries.add(entryDelegate);								
					}
					delegate.setEntries(entries);			
					return delegate;						
				} catch(Throwable t){
					throw __createCFCInvocationException(t);			
				}
			}

			// For any other target type the map is kept, with its nested values replaced in place
			// and no Cast step.
			Set entrySet = ((Map)result).entrySet();
			for(final Iterator itr = entrySet.iterator(); itr.hasNext(); ) {
				Map.Entry entry = (Map.Entry) itr.next();
				Object value = entry.getValue();
				if(null != value){
					if(value instanceof Map){
						value = this.__cast(value, Object.class.getName());
					}
					if(value instanceof Document){
						value = this.__cast(value, Object.class.getName());
					}
					if(value instanceof Object[]){
						value = this.__cast(value, Object.class.getName());
					}	
					entry.setValue(value);
				}
			}

			return result;				
		}

		// An Object-typed XML document on Axis2 is wrapped in a DocumentDelegate.
		if((result instanceof Document) && (type.equals(Object.class.getName())) &&
				coldfusion.filter.FusionContext.getCurrent().isAxis2Call()){
			try{
				DocumentDelegate delegate = new DocumentDelegate();
				delegate.setDocument((Document) result);
				return delegate;
			} catch (Throwable t) {
				throw __createCFCInvocationException(t);								
			}
		}					
			
		try{		
			// Every remaining case is cast to the class the type name loads, for example
			// "java.lang.String".
			return Cast._cast(result, getArrayClass(type));
		} catch (Throwable t) {
			throw __createCFCInvocationException(t);								
		}
	}

	public boolean __needQuery(){
		return false;
	}
	
	
	protected Class[] __extraClasses(){
		return null;
	}
		
	/**
	 * Builds one instance of type per row with its no-arg constructor, then for each column calls
	 * a public setter that takes Object: "NAME" or "name" calls setName, and a one-letter "x"
	 * calls setX. A setter that is missing or fails leaves that field unset, and a row whose
	 * instance cannot be made is stored as null.
	 */
	private Object queryArray( QueryBean bean, Class type){
		String[] col_list = bean.getColumnList();
		Object[][] data = bean.getData();
		int row_length = Array.getLength(data);
		Object array = Array.newInstance(type, row_length);
		for (int i = 0; i < row_length; i++){
			Object row = Array.get(data, i);
			Object record = null;
			try{
				record = type.newInstance();
				int col_length = Array.getLength(row);				
				for(int j = 0; j < col_length; j++){
					// The normalized name is written back into col_list on every row; applying it
					// again gives the same name.
					if(col_list[j].length() == 1){
						col_list[j] = col_list[j].toUpperCase();
					}else{
						col_list[j] = col_list[j].substring(0, 1).toUpperCase() + col_list[j].substring(1).toLowerCase();
					}
					try{
						Method m = type.getMethod("set" + col_list[j], Object.class);
						Object f = Array.get(row, j);
						m.invoke(record, f);
					}catch(Throwable t){
					}					
				}				
			}catch(Throwable t){
			}
			Array.set(array, i, record);
		}
		return array;
	}
	
	/**
	 * Same row-to-bean mapping as the QueryBean overload, reading a DocumentQueryBean instead.
	 */
	private Object queryArray( DocumentQueryBean bean, Class type){
		String[] col_list = bean.getColumnList();
		Object[][] data = bean.getData();
		int row_length = Array.getLength(data);
		Object array = Array.newInstance(type, row_length);
		for (int i = 0; i < row_length; i++){
			Object row = Array.get(data, i);
			Object record = null;
			try{
				record = type.newInstance();
				int col_length = Array.getLength(row);				
				for(int j = 0; j < col_length; j++){
					if(col_list[j].length() == 1){
						col_list[j] = col_list[j].toUpperCase();
					}else{
						col_list[j] = col_list[j].substring(0, 1).toUpperCase() + col_list[j].substring(1).toLowerCase();
					}
					try{
						Method m = type.getMethod("set" + col_list[j], Object.class);
						Object f = Array.get(row, j);
						m.invoke(record, f);
					}catch(Throwable t){
					}					
				}				
			}catch(Throwable t){
			}
			Array.set(array, i, record);
		}
		return array;
	}	
	
	
	/**
	 * Copies into an array of the given component type, recursing into nested arrays with the
	 * component type's own component type when it is an array type, else the same type. Null
	 * elements stay null.
	 */
	private Object strongTypeArray(Object array, Class type) throws CFCInvocationException{
		int length = Array.getLength(array);
		Object converted = Array.newInstance(type, length);
		for (int i = 0; i < length; i++){
			Object obj = Array.get(array,i);
			if (obj != null){
				if (obj.getClass().isArray()){
					Array.set(converted, i, strongTypeArray(obj, type.isArray() ? type.getComponentType() : type));
				}else if(Object.class.equals(type) && obj instanceof Map && 
						coldfusion.filter.FusionContext.getCurrent().isAxis2Call()){
					// On Axis2 with Object elements, maps, documents, query beans and object
					// arrays go back through __cast so they become the same delegates as at top
					// level.
					Array.set(converted, i, this.__cast(obj, Object.class.getName()));						
				}else if(Object.class.equals(type) && obj instanceof Document && 
						coldfusion.filter.FusionContext.getCurrent().isAxis2Call()){
					Array.set(converted, i, this.__cast(obj, Object.class.getName()));
				}else if(Object.class.equals(type) && obj instanceof DocumentQueryBean && 
						coldfusion.filter.FusionContext.getCurrent().isAxis2Call()){
					Array.set(converted, i, this.__cast(obj, Object.class.getName()));						
				}else if(Object.class.equals(type) && obj instanceof Object[] && 
						coldfusion.filter.FusionContext.getCurrent().isAxis2Call()){
					Array.set(converted, i, this.__cast(obj, Object.class.getName()));						
				}
				else{
					Array.set(converted, i, obj);
				}
			}
		}
		return converted;
	}

	/**
	 * Turns a type name into a Class: "int[][]" finds "[]" at 3, takes "int", counts two pairs and
	 * returns int[][].class. A name without brackets goes straight to the class loader.
	 */
	private Class getArrayClass(String type) throws Throwable{
		int index = type.indexOf("[]") ;
		if (index == -1){
			return getClass().getClassLoader().loadClass(type);
		}else{
			String typename = type.substring(0,index);
			int count = 1;
			// Each search starts just past the last pair found, so "a[][][]" counts 3.
			while((index = type.indexOf("[]", index + 2))!= -1){
				count ++;
			}
			int[] int_array = new int[count];
			// The array is built with zero-length dimensions only to obtain its class.
			return Array.newInstance(loadClass(typename, getClass().getClassLoader()),int_array).getClass();
		} 
	}

	/**
	 * Array element names may be primitive keywords, which ClassLoader.loadClass cannot resolve,
	 * so they are mapped here first.
	 */
	private Class loadClass(String typename, ClassLoader cl) throws ClassNotFoundException{
		if("boolean".equals(typename)){
			return boolean.class;
		}
		if("char".equals(typename)){
			return char.class;
		}		
		if("int".equals(typename)){
			return int.class;
		}		
		if("long".equals(typename)){
			return long.class;
		}		
		if("short".equals(typename)){
			return short.class;
		}
		if("float".equals(typename)){
			return float.class;
		}		
		if("double".equals(typename)){
			return double.class;
		}		
		if("byte".equals(typename)){
			return byte.class;
		}
		return cl.loadClass(typename);
	}


	protected final Object __invoke(final String method) throws Throwable {
		// Records the function name for request monitoring before the call, so it is set even when
		// the call fails.
		RequestMonitorEventProcessor.setRequestFunctionName(method);
		if(coldfusion.filter.FusionContext.getCurrent().isAxis2Call()){
			TemplateProxy tempProxy = null;
			Boolean scope = this.getScope();
			// With reuseInstance true the held proxy serves the call; otherwise each Axis2 call
			// resolves a new proxy from the component's page path.
			if(null != scope && scope){
				try{
					return proxy.invoke(method, params, pc);
				}catch(Throwable t){
					throw __createCFCInvocationException(t);
				}
			}
			
			try{
				tempProxy = TemplateProxyFactory.resolveFile(coldfusion.filter.FusionContext.getCurrent().pageContext, new File(proxy.page.getPagePath()));	
				return tempProxy.invoke(method, params, pc);
			}catch(Throwable t){
				throw __createCFCInvocationException(t);
			}
		}else{
			try{
				return proxy.invoke(method, params, pc);
			}catch(Throwable t){
				// A ParseException is rethrown as is on non-Axis2 calls; every other failure is
				// wrapped.
				if(t instanceof coldfusion.compiler.ParseException){
					throw t;
				}
				throw __createCFCInvocationException(t);
			}
		}
	}

	/**
	 * Same routing as __invoke(String), but passes the given argument table instead of the params
	 * field.
	 */
	protected final Object __invoke(final String method, final FastHashtable params) throws Throwable {
		RequestMonitorEventProcessor.setRequestFunctionName(method);
		if(coldfusion.filter.FusionContext.getCurrent().isAxis2Call()){
			TemplateProxy tempProxy = null;
			Boolean scope = this.getScope();
			if(null != scope && scope){
				try{
					return proxy.invoke(method, params, pc);
				}catch(Throwable t){
					throw __createCFCInvocationException(t);
				}
			}
			
			try{
				tempProxy = TemplateProxyFactory.resolveFile(coldfusion.filter.FusionContext.getCurrent().pageContext, new File(proxy.page.getPagePath()));	
				return tempProxy.invoke(method, params, pc);
			}catch(Throwable t){
				throw __createCFCInvocationException(t);
			}
		}else{
			try{
				return proxy.invoke(method, params, pc);
			}catch(Throwable t){
				if(t instanceof coldfusion.compiler.ParseException){
					throw t;
				}
				throw __createCFCInvocationException(t);
			}
		}
	}

	/**
	 * reuseInstance in the component metadata wins; only when it is absent is the wssettings map
	 * in the current application's settings checked. The result is null when neither sets it, and
	 * Boolean.valueOf makes any value but "true", in any case, false.
	 */
	private Boolean getScope(){
		AttributeCollection metadata = (AttributeCollection)this.proxy.getMetadata();	
		Boolean scope = null;
		String strScope = null;
		strScope = (String) metadata.get(Key.getInstance("reuseInstance"));
		if(null != strScope){
			scope = Boolean.valueOf(strScope);
		}
		
		if(null == scope){
			ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(coldfusion.filter.FusionContext.getCurrent().getApplicationName());
			if(appScope != null){
				Map appSettings = appScope.getApplicationSettingsMap();
				if(appSettings != null){
					Map wssettings = (Map)appSettings.get("wssettings");
					if(null != wssettings){
						strScope = (String) wssettings.get("reuseInstance");
						if(null != strScope){
							scope = Boolean.valueOf(strScope);
						}
					}							
				}
			}
		}

		return scope;
	}	
	
	/**
	 * Builds a message like "[java.lang.Exception : msg]", with one more bracketed pair for each
	 * nested throwable found. When robust debugging is on it also adds a NeoException's detail and
	 * the innermost stack trace.
	 */
	public static CFCInvocationException __createCFCInvocationException(Throwable t){
		StringBuffer buffer = new StringBuffer();
		try{
			buffer.append("[");
			buffer.append(t.getClass().getName());
			buffer.append(" : ");
			buffer.append(t.getLocalizedMessage());
			
			DebuggingService debuggingService = ServiceFactory.getDebuggingService();
			// ". " is added before the detail only when the message does not already end in a
			// period.
			if(debuggingService != null && debuggingService.isRobustEnabled() && t instanceof NeoException){
				if(buffer.charAt(buffer.length()-1) != '.'){
					buffer.append(". ");
				}
				buffer.append(((NeoException)t).getDetail());
			}
			buffer.append("]");
	
			// Any public method returning a Throwable other than fillInStackTrace, such as
			// getCause, is read; a non-null result different from t becomes t, and the scan
			// restarts on its class.
			Method[] methods = t.getClass().getMethods();
			for(int i = 0; i < methods.length; i++){
				Method m = methods[i];
				Class type = m.getReturnType();
				if(type != null && !"fillInStackTrace".equalsIgnoreCase(m.getName())
						&& Throwable.class.isAssignableFrom(type)){
					Throwable temp = (Throwable) m.invoke(t, Constants.EMPTY_OBJECT_ARRAY);
					if(temp != null  && temp != t){
						t = temp;
						buffer.append("[");
						buffer.append(t.getClass().getName());
						buffer.append(" : ");
						buffer.append(t.getLocalizedMessage());
						buffer.append("]");
						i = 0;
						methods = t.getClass().getMethods();
					}
				}
			}
			
			DebuggingService ds = ServiceFactory.getDebuggingService();
			if(ds != null && ds.isRobustEnabled()){
				buffer.append(coldfusion.util.ExceptionUtils.getStackTraceAsString(t));
			}
		}catch(Throwable th){
		}
		
		// The innermost throwable reached becomes the cause, and an error while building the
		// message leaves the text gathered so far.
		return new CFCInvocationException(buffer.toString(), t);
	}

	/**
	 * Clears per-call state before checking into the pool; the proxy is released and nulled
	 * before check-in, so __release must not be called twice.
	 */
	public void __release(){
		this.params.clear();
		this.props.clear();		
		this.pc = null;
		this.proxy.release();
		this.proxy = null;
		if (pool != null){
			pool.checkIn(this);
		}
	}	

}
