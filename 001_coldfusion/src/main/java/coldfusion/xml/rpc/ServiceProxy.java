/*
 * Adapts CFML values to calls on a generated SOAP stub object that is reached through reflection.
 * A call enters through one of the two invoke overloads. These may unwrap a single struct, query
 * or XML argument into the operation's parameters before invokeImpl runs. invokeImpl picks a
 * public stub method by case-insensitive name and argument count, converts each argument with
 * convertParam, and applies credentials, proxy and timeout settings. It then makes the call
 * through getResult and maps the reply back with convertResult. Engine-specific conversion, header
 * and call logic is abstract and comes from subclasses. The static header helpers pick
 * Axis2ServiceProxy or Axis1ServiceProxy per request. The stub is borrowed from a SoftPool, and
 * close hands it back.
 */
package coldfusion.xml.rpc;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ArgumentCollection;
import coldfusion.runtime.Array;
import coldfusion.runtime.CFBoolean;
import coldfusion.runtime.CFNumber;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.Invokable;
import coldfusion.runtime.NamedInvokable;
import coldfusion.runtime.ObjectDuplicator;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.ProtectedScope;
import coldfusion.runtime.Struct;
import coldfusion.runtime.UDFMethod;
import coldfusion.runtime.java.JavaProxy;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.FastHashtable;
import coldfusion.util.Key;
import coldfusion.util.RB;
import coldfusion.util.SoftPool;
import coldfusion.xml.XmlNodeList;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.servlet.jsp.PageContext;
import javax.xml.rpc.holders.Holder;

import org.w3c.dom.Document;

/**
 * This class provides the invoke() implementation used by CFC Proxy use for consuming webservices.
 * All the difference between Axis 1 and Axis 2 are handled by implementing respective other abstract
 * implementation specific methods.
 */
public abstract class ServiceProxy implements Invokable, NamedInvokable
{
	/**
	 * svc must be non-null because its class is read here. clazz supplies both the methods
	 * findMethod searches and the class loader used to load the generated ArrayOfObject type.
	 */
	protected ServiceProxy(Object svc, MethodParam mparam, SoftPool pool)
	{
		service = svc;
		clazz = svc.getClass();
		method_param = mparam;
		this.pool = pool;
	}
	
	/**
	 * The field is nulled before check-in, so this proxy drops its reference to the stub it
	 * returned. invoke must not run after close, because invokeImpl dereferences service.
	 */
	public void close()
	{
		Object temp = service;
		service = null;
	
		pool.checkIn(temp);
	}
	public void setUsername(String username)
	{
		this.username = username;
	}
	
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	public void setProxyServer(String proxy_server)
	{
		this.proxyServer = proxy_server;
	}
	
	public void setProxyPort(String proxy_port)
	{
		this.proxyPort = proxy_port;
	}
	
	public void setProxyUser(String proxy_user)
	{
		this.proxyUser = proxy_user;
	}
	
	public void setProxyPassword(String proxy_password)
	{
		this.proxyPassword = proxy_password;
	}
	
	/**
	 * The value is in seconds; invokeImpl multiplies it by 1000 before passing it to setTimeOut.
	 * The default is 0.
	 */
	public void setTimeout(int to)
	{
		this.timeout = to;
	}
	
	/**
	 * Only compared case-insensitively with "NTLM". When it matches, invokeImpl does not apply
	 * username and password to the stub.
	 */
	public void setAuthype(String n)
	{
		authType = n;
	}
	
	protected abstract void logInfoMessage();
	
	/**
	 * Read once from a system property when the class loads. When true, CFBoolean and CFNumber
	 * values are sent as Boolean and unwrapped numbers rather than as strings.
	 */
	public static final boolean CF_WS_PRESERVE_DATA_TYPE = Boolean.getBoolean("coldfusion.ws.literal.preservetype");
	
	private SoftPool pool;
	private String username;
	private String password;
	private String proxyServer;
	private String proxyPort;
	private String proxyUser;
	private String proxyPassword;
	private int timeout = 0;
	private Object service;
	private Class clazz;
	/**
	 * Filled lazily by findMethod on first use and then reused for every later call on this proxy.
	 */
	private Method[] methods;
	/**
	 * Source of each operation's parameter names and types. When null, the name and type lookups
	 * return null and arguments pass through in the order given.
	 */
	private MethodParam method_param;
	private String authType;
	
	public Object getService()
	{
		return service;
	}
	
	/**
	 * Invokes the named operation with named arguments, unwrapping a single Map, Query or XML argument where needed.
	 */
	public Object invoke(String method, Map attributes, PageContext pc)
	{	
		// A lone argumentCollection entry is replaced by its map, so argumentCollection={a=1,b=2}
		// behaves like the named arguments a and b.
		if(attributes.size() == 1 && attributes.containsKey("argumentCollection"))
			attributes = (Map) attributes.get("argumentCollection");
		logInfoMessage();
		String paramnames[] = getOperationParamNames(method, attributes.size());
		Class paramtype[] = getOperationParamClasses(method, attributes.size());
		if(isUnwrappingReqd(attributes.values().toArray(), paramnames, paramtype))
		{
			Collection values = attributes.values();
			Object value = values.iterator().next();
			// A protected scope is duplicated so that the null entries added below for missing
			// parameter names land on the copy. If duplication fails, the original scope is used
			// and the error is logged.
			if(value instanceof ProtectedScope)		
				try
				{
					value = ObjectDuplicator.duplicate(value);
				} catch (Exception e)
				{
					if(CFLogs.WEBSERVICE_LOG.isLoggingEnabled())
						CFLogs.WEBSERVICE_LOG.error(RB.getString(this, "ServiceProxy.DuplicationFailed"), e);
				}
			if (value instanceof Map)
			{
				// For an Axis2 map parameter, the struct becomes an array of key/value structs
				// under "entry". For example {a=1} becomes entry=[{key=a,value="1"}] when the
				// preserve-type flag is off. The names and types are then fetched again for one
				// argument.
				if(null != paramnames && "entry".equals(paramnames[0]) && ("org.apache.ws.namespaces.axis2.map").equals((paramtype[0].getComponentType().getPackage() != null? paramtype[0].getComponentType().getPackage().getName():"")))
				{	
					Struct structAttributes = new Struct();
					Array entryArray = new Array();
					Map structMap = (Map)value;
					Set entrySet = structMap.entrySet();
					for (Iterator iterator = entrySet.iterator(); iterator.hasNext();) {
			            Map.Entry entry = (Map.Entry) iterator.next();
			            Struct struct = new Struct();
			            struct.put("key", entry.getKey());
			            struct.put("value", convertCFPrimitives(entry.getValue()));
			            entryArray.add(struct);
		            }
					structAttributes.put("entry", entryArray);
					
					attributes = structAttributes;
					paramnames = getOperationParamNames(method, attributes.size());
					paramtype = getOperationParamClasses(method, attributes.size());
				} else
				{					
					// Otherwise the struct's keys become the named arguments. Passing -1 fetches
					// the operation's full parameter list. Each missing name is added with null so
					// that rearrangeParams does not throw ParameterNameNotFoundException.
					attributes = (Map) value;
					paramnames = getOperationParamNames(method, -1);
					if(paramnames != null)
					{	
						for(String val : paramnames)
						{
							if(val != null && false == attributes.containsKey(val))
								attributes.put(val, null);
						}
					}
					paramtype = getOperationParamClasses(method, -1);
				}
			} 
			// A query becomes a struct holding columnList and data. data is an array with one
			// ArrayOfObject per row, each holding that row's converted cells. QueryTable.getField
			// is 1-based, hence i+1 and j+1. If any reflective step fails, the exception is
			// dropped and only columnList is sent.
			if(value instanceof QueryTable)
			{
				Struct queryStruct = new Struct();
				String[] columnList = ((QueryTable)value).getColumnList();
				queryStruct.put(Key.getInstance("columnList"), columnList);
				try
				{
					// Loaded through the stub's class loader because the generated type is
					// resolved there and not through this class's loader.
					Class arrayOfObjectClazz = clazz.getClassLoader().loadClass("coldfusion.xml.rpc.xsd.ArrayOfObject");
					Method setArrayMethod = arrayOfObjectClazz.getMethod("setArray", Object[].class);
					int count = ((QueryTable)value).getRecordCount();
					
					Object data = java.lang.reflect.Array.newInstance(arrayOfObjectClazz, count);
					for(int i=0; i< count; i++)
					{
						Object row = arrayOfObjectClazz.getDeclaredConstructor().newInstance();
						Object[] rowData = new Object[columnList.length];
						for(int j=0; j < columnList.length; j++)
							rowData[j] = convertCFPrimitives(((QueryTable)value).getField(i+1, j+1));
						setArrayMethod.invoke(row, new Object[]{rowData});
						java.lang.reflect.Array.set(data, i, row);
					}	
					queryStruct.put(Key.getInstance("data"), data);	
				}catch(Exception ex)
				{
				}
				attributes = queryStruct;
				paramnames = getOperationParamNames(method, attributes.size());
				paramtype = getOperationParamClasses(method, attributes.size());
			}
			// XML is sent as the extraElement parameter. paramnames and paramtype are left as
			// fetched for the original single argument.
			if(value instanceof XmlNodeList)
			{
				Struct xmlStruct=new Struct();
				xmlStruct.put(Key.getInstance("extraElement"), value);
				attributes = xmlStruct;
			}	
		}
		// Flattens the map into parallel name and value lists in map iteration order, which
		// rearrangeParams then reorders.
		ArrayList pnames = new ArrayList();
		ArrayList pvalues = new ArrayList();
		Iterator it = attributes.keySet().iterator();
		while (it.hasNext())
		{
			String n = (String) it.next();
			Object val = attributes.get(n);
			pnames.add(n);
			pvalues.add(val);
		}	
		Object[] values = rearrangeParams(paramnames, paramtype, pnames, pvalues);
		try
		{
			return invokeImpl(method, values, pc);
		}
		catch(ServiceMethodNotFoundException ex)
		{
			// Rethrown with the named-argument map, so the message shows names and values instead
			// of the positional array.
			throw new ServiceMethodNotFoundException(method, attributes); 
		}
	}	
   
	/**
	 * In certain cases we do not unwrap values. 
	 */
   private boolean isUnwrappingReqd(Object [] attributes, String[] paramnames, Class[] paramType)
   {
	   // Only a single argument can be unwrapped. With no parameter metadata it returns true,
	   // leaving the callers' type checks to decide. It is also true for an Axis2 map parameter
	   // and for an XmlNodeList bound to an OMElement extraElement. For a struct, it is true only
	   // when the struct contains the sole parameter's name. So for an operation with parameter
	   // "name", {name="x"} unwraps to name="x", while {other=1} is sent whole as that parameter.
	   boolean isSingleAttribute = (attributes.length == 1);
    	if(isSingleAttribute)
    	{
    		if(paramnames == null)
    			return true;
    		if(paramnames.length == 1)
    		{
	    		if("entry".equalsIgnoreCase(paramnames[0]) && paramType[0].isArray() && ("org.apache.ws.namespaces.axis2.map").equalsIgnoreCase((paramType[0].getComponentType().getPackage() != null? paramType[0].getComponentType().getPackage().getName():"")))
	    			{//CFC - Map and WS - Array of Map 
	    				return true;
	    			}
	    			else if("extraElement".equalsIgnoreCase(paramnames[0]) && "org.apache.axiom.om.OMElement".equals(paramType[0].getName()) && attributes[0] instanceof XmlNodeList)
			        {//CFC - XML and WS - Param Named XML
			        	return true;
			        }
			        else if(attributes[0] instanceof Map)
			    	{
			        	//CFC - STRUCT and WS - Param Named STRUCT
			        	Map cfcMap = (Map) attributes[0];
			        	return cfcMap.containsKey(paramnames[0]);
			    	}	    		
    		}
    	}
		return false;
	}

	/**
	 * Invokes the named operation with positional arguments, unwrapping a single Map, Query or XML argument where needed.
	 */
	public Object invoke(String method, Object[] args, PageContext pageContext)
	{	
		logInfoMessage();
		String paramnames[] = getOperationParamNames(method, args.length);
		Class paramType[] = getOperationParamClasses(method, args.length);
		if(isUnwrappingReqd(args, paramnames, paramType))
		{
			Object value = args[0];
			if(value instanceof Map)
			{
				// In the positional form, the entry array replaces the struct directly as the
				// first argument, with no "entry" wrapper.
				if(null != paramnames && "entry".equals(paramnames[0]) && ("org.apache.ws.namespaces.axis2.map").equals(paramType[0].getComponentType().getPackage() != null? paramType[0].getComponentType().getPackage().getName():""))
				{
					Array entryArray = new Array();
					Map structMap = (Map)value;
					Set entrySet = structMap.entrySet();
					for (Iterator iterator = entrySet.iterator(); iterator.hasNext();) {
			            Map.Entry entry = (Map.Entry) iterator.next();
			            Struct struct = new Struct();
			            struct.put("key", entry.getKey());
			            struct.put("value", convertCFPrimitives(entry.getValue()));
			            entryArray.add(struct);
		            }
					args[0] = entryArray;
				} else
				{					
					// The struct's values are picked out in the operation's declared parameter
					// order. A name absent from the struct yields a null argument.
					Map cfcMap = (Map) value;
					paramnames = getOperationParamNames(method, -1);
					if(paramnames != null)
					{
						args = new Object[paramnames.length];
						for(int i=0; i<paramnames.length; i++)
						{
							args[i] = cfcMap.get(paramnames[i]);
						}
					}
				}
			}	
			if(value instanceof XmlNodeList)
			{
				args = new Object[1];
				args[0] = value;
			}		
			// A query becomes two arguments: the column-name array and the array of ArrayOfObject
			// rows. If reflection fails, args is left as it was.
			if(value instanceof QueryTable)
			{
				String[] columnList = ((QueryTable)value).getColumnList();
				try
				{
					Class arrayOfObjectClazz = clazz.getClassLoader().loadClass("coldfusion.xml.rpc.xsd.ArrayOfObject");
					Method setArrayMethod = arrayOfObjectClazz.getMethod("setArray", Object[].class);
					int count = ((QueryTable)value).getRecordCount();
					
					Object data = java.lang.reflect.Array.newInstance(arrayOfObjectClazz, count);
					for(int i=0; i< count; i++)
					{
						Object row = arrayOfObjectClazz.getDeclaredConstructor().newInstance();
						Object[] rowData = new Object[columnList.length];
						for(int j=0; j < columnList.length; j++)
							rowData[j] = convertCFPrimitives(((QueryTable)value).getField(i+1, j+1));
						setArrayMethod.invoke(row, new Object[]{rowData});
						java.lang.reflect.Array.set(data, i, row);
					}	
					args = new Object[2];
					args[0] = columnList;
					args[1] = data;
				}catch(Exception ex)
				{
				}
			}
		}
		return invokeImpl(method, args, pageContext);
	}
	
	private Object invokeImpl(String name, Object[] args, PageContext pageContext)
	{
		// findMethod rewrites its array in place with converted values. It works on a copy so that
		// args keeps the caller's original values, which postProcessParam needs for out-parameter
		// variable names.
		Object cast_args[] = new Object[args.length];
		System.arraycopy(args, 0, cast_args, 0, args.length);
		Method method = findMethod(name, cast_args, pageContext);
		if (method != null)
		{
			Object newargs[] = new Object[args.length];

			// These are the stub method's declared types. preProcessParam wraps holder-typed
			// parameters and unwraps JavaProxy arguments.
			Class classes[] = method.getParameterTypes();
			for (int i = 0; i < newargs.length; i++)
			{
				newargs[i] = preProcessParam(cast_args[i], classes[i]);
			}

			Object retval = null;
			if(username != null && username.length() > 0 && (authType == null || !(authType.equalsIgnoreCase("NTLM"))))
			{
				setUserNameAndPassword(service, username,  password);
			}
			Thread th = Thread.currentThread();
			ClassLoader old = th.getContextClassLoader();
			// The context class loader is switched to the stub's loader before proxy and timeout
			// setup. The finally block restores it once the result has been converted, including
			// when the call throws.
			th.setContextClassLoader(service.getClass().getClassLoader());
			// Without a proxy server, clearProxyAuthentication is called instead, so every call
			// sets the stub's proxy state one way or the other.
			if(proxyServer != null && proxyServer.length() > 0)
				setProxyAuthentication(service, proxyServer, proxyPort, proxyUser, proxyPassword);
			else
				clearProxyAuthentication(service);
			// Seconds to milliseconds: a timeout of 30 becomes 30000, and 0 stays 0.
			setTimeOut(service, timeout*1000);
			try
			{	
				retval = convertResult(getResult(name, service, method, newargs), method.getReturnType());
			}
			finally
			{
				th.setContextClassLoader(old);
			}
			// After the call, each holder's value is written back to the page variable named by
			// the original argument.
			for (int i = 0; i < newargs.length; i++)
			{
				postProcessParam(args[i], classes[i], newargs[i], pageContext);
			}

			return retval;
		}
		else
		{
			// Reached when no stub method matched the name, argument count and argument
			// conversions.
			throw new ServiceMethodNotFoundException(name, args);
		}
	}

	/**
	 * There are two forms. One wraps a cause. The other carries a fault string in which each "["
	 * starts a new indented line, so "a[b" becomes "a\n\t[b".
	 */
	public class ServiceInvocationException extends ApplicationException
	{
		ServiceInvocationException(String name, Throwable ex)
		{
			super(ex);
			this.name = name;
		}
		ServiceInvocationException(String name, String fs)
		{
			this.faultString = CFPage.Replace(fs, "[", "\n\t[");
			this.name = name;

		}
		public String faultString = "";
		public String name;
	}

	public abstract Object getSOAPResponseHeader(String namespace,String name,boolean asXML);
	

	public class ServiceMethodNotFoundException extends ApplicationException
	{
		/**
		 * The arguments are rendered as {v1,v2,...} from each value's string form, so two
		 * arguments 1 and "x" give {1,x}.
		 */
		ServiceMethodNotFoundException(String name, Object[] args)
		{
			this.name = name;
			StringBuffer b = new StringBuffer();
			b.append('{');
			for (int i = 0; i < args.length; i++)
			{
				b.append(args[i]);
				if (i < args.length - 1)
				{
					b.append(',');
				}
			}
			b.append('}');
			this.args = b.toString();
		}
		ServiceMethodNotFoundException(String name, Map args)
		{
			this.name = name;
			this.args = args.toString();
		}
		public String name;
		public String args;
	}

	public class ParameterNameNotFoundException extends ApplicationException
	{
		/**
		 * name is the declared parameter that was not supplied. args lists the names that were
		 * supplied, in braces.
		 */
		ParameterNameNotFoundException(String name, ArrayList args)
		{
			this.name = name;
			StringBuffer b = new StringBuffer();
			b.append('{');
			for (int i = 0; i < args.size(); i++)
			{
				b.append(args.get(i));
				if (i < args.size() - 1)
				{
					b.append(',');
				}
			}
			b.append('}');
			this.args = b.toString();
		}
		public String name;
		public String args;
	}

	/**
	 * Thrown by convertParam when the target bean type cannot be instantiated. Only the cause's
	 * string form is kept.
	 */
	public class AbstractTypeException extends ApplicationException
	{
		/**
		 * Constructs an instance of
		 * <code>AbstractTypeException</code> with the given type name and the cause.
		 * 
		 * @param className
		 *            the abstract type name.
		 * @param e
		 *            the cause.
		 */
		public AbstractTypeException(String className, Throwable e)
		{
			ex = e.toString();
			name = className;
		}
		public String name;
		public String ex;
	}

	public abstract void setTimeOut(Object svc_obj, long timeout);

	public abstract void setUserNameAndPassword(Object svc_obj, String username, String password);

	public abstract void clearProxyAuthentication(Object svc_obj);

	public abstract void setProxyAuthentication(Object svc_obj, String proxyServer, String proxyPort,  String proxyUser, String proxyPassword);

	public abstract Object getResult(String name, Object servicesv, Method method, Object[] newargs) throws ServiceInvocationException;

	/**
	 * Each static SOAP helper dispatches on whether the current request is marked as an Axis2
	 * call. With no current FusionContext, the Axis 1 implementation is used.
	 */
	public static Object getSOAPRequestHeader(String headerNamespace, String headerName,	boolean asXML)
	{
		if(isAxis2Engine())
			return Axis2ServiceProxy.getSOAPRequestHeader(headerNamespace, headerName, asXML);
		return Axis1ServiceProxy.getSOAPRequestHeader(headerNamespace, headerName, asXML);
	}

	public abstract void addSOAPRequestHeader(String headerNamespace, String headerName,
			Object headerValue, boolean mustUnderstand) throws Exception;

	public abstract XmlNodeList _getSOAPRequestUsingProxy();
	
	public static boolean addSOAPResponseHeader(String headerNamespace, String headerName, Object headerValue, boolean mustUnderstand) 
	{
		if(isAxis2Engine())
			return Axis2ServiceProxy.addSOAPResponseHeader(headerNamespace, headerName, headerValue, mustUnderstand);
		return Axis1ServiceProxy.addSOAPResponseHeader(headerNamespace, headerName, headerValue, mustUnderstand);
	}

	public abstract XmlNodeList _getSOAPResponse() throws ExpressionException;

	public static boolean _isSOAPRequest()
	{
		if(isAxis2Engine())
			return Axis2ServiceProxy._isSOAPRequest();
		return Axis1ServiceProxy._isSOAPRequest();
	}

	public static XmlNodeList _getSOAPRequest()
	{
		if(isAxis2Engine())
			return Axis2ServiceProxy._getSOAPRequest();
		return Axis1ServiceProxy._getSOAPRequest();
	}

	public abstract boolean isAssignableBinaryDataType(Object value, Class paramClass);

	
	/**
	 * JAX-RPC Holder types mark out and in-out parameters; for these, the argument is treated as
	 * the name of a page variable.
	 */
	private boolean isOutParam(Class wstype)
	{
		return (Holder.class.isAssignableFrom(wstype));
	}

	/**
	 * For a holder type, a new holder is created with its no-argument constructor, and its public
	 * value field is set to the argument when that is non-null. If creation fails, the stack trace
	 * is printed and null is returned. For other types, a JavaProxy is unwrapped to its Java
	 * object.
	 */
	private Object preProcessParam(Object obj, Class wstype)
	{
		if (isOutParam(wstype))
		{
			Object holder = null;
			try
			{
				holder = wstype.getDeclaredConstructor().newInstance();
				if (obj != null)
				{
					Field field = wstype.getField("value");
					field.set(holder, obj);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			return holder;
		}
		else
		{
			if (obj instanceof JavaProxy)
			{
				JavaProxy jp = (JavaProxy) obj;
				return jp.getObject();
			}
			return obj;
		}
	}

	/**
	 * Convert java to coldfusion bean
	 * @param retval, Object to be processed here
	 * @param rettype, declared return type of the operation
	 * @return the converted value
	 */
	protected Object convertResult(Object retval, Class rettype)
	{
		// The checks run in order and the first match wins. The query-bean checks come before the
		// Map and array checks. The simple-name and package comparisons also catch same-named
		// classes that fail instanceof, such as those loaded through the stub's class loader.
		if(rettype == null)
			return "";
		if (retval == null)
		{
			return retval;
		}
		else if((retval instanceof QueryBean || retval instanceof DocumentQueryBean) ||
		 (("QueryBean").equals(retval.getClass().getSimpleName())&&("coldfusion.xml.rpc.xsd").equals(retval.getClass().getPackage().getName())) ||
		 (("DocumentQueryBean").equals(retval.getClass().getSimpleName())&&("coldfusion.xml.rpc.xsd").equals(retval.getClass().getPackage().getName())))
		{
			return createQuery(retval);
		}
		else if (retval instanceof DataHandler)
		{
			InputStream stream = null;
			try

			{
				DataHandler dh = (DataHandler) retval;
				// Reads stream.available() bytes with a single read call. If an IOException
				// occurs, the DataHandler itself is returned.
				stream = (InputStream) dh.getContent();
				int available = stream.available();
				byte[] result = new byte[available];
				stream.read(result, 0, available);

				return result;
			}
			catch (IOException e)
			{
				return (DataHandler) retval;
			}
		}
		else if(retval instanceof Calendar)
		{
			return new OleDateTime(((Calendar)retval).getTime());
		}
		else if(retval instanceof Date)
		{
			return new OleDateTime((Date)retval);
		}
		else if((retval instanceof Map) || ("org.apache.ws.namespaces.axis2.map").equals(((rettype.getPackage() != null)? rettype.getPackage().getName():"")) || 
		(rettype.isArray() && ("org.apache.ws.namespaces.axis2.map").equals((rettype.getComponentType().getPackage() != null) ? rettype.getComponentType().getPackage().getName() : "")
		&& rettype.getSimpleName().startsWith("Entry")))
		{
			return createStruct(retval);
		}
		else if (rettype.isArray() || retval.getClass().isArray())
		{
			// A Byte[] is unboxed into a new byte[], and null elements become 0.
			if(retval.getClass().isArray() && Byte.class.getName().equals(retval.getClass().getComponentType().getName()))
			{
				Byte[] orig = (Byte[]) retval;
				byte[] copy = new byte[orig.length];
				for (int i = 0; i < orig.length;i++)
				{ 
					if(orig[i] != null)
						copy[i] = orig[i]; // Unboxing
				}
				return copy;
			}	
			// Other arrays are converted element by element in place. The component type comes
			// from the declared return type when that is an array, and otherwise from the value. A
			// converted element that does not fit that type goes through convertParam. Null
			// results leave the slot unchanged.
			int length = java.lang.reflect.Array.getLength(retval);
			Class type = rettype.isArray() ? rettype.getComponentType() : retval.getClass().getComponentType();
			for (int i = 0; i < length;i++)
			{
				Object val = java.lang.reflect.Array.get(retval, i);
				if(val != null)
				{
					Object newval = convertResult(val, type);
					if(newval != null)
					{
						if(type.isAssignableFrom(newval.getClass()))
							java.lang.reflect.Array.set(retval, i, newval);
						else
						{
							Object cast = convertParam(newval, type);
							java.lang.reflect.Array.set(retval, i, cast);	
						}	
					}		
				}
			}	
			return retval;
		}
		else if ("coldfusion.xml.rpc.xsd.StructDelegate".equals(retval.getClass().getName()))
		{
			return handleStruct(retval, rettype);
		}
		else if((retval instanceof Document) || (("Document")).equals(retval.getClass().getSimpleName()) || 
		("coldfusion.xml.rpc.xsd.DocumentDelegate".equals(retval.getClass().getName())))
		{
			return createXmlNodeList(retval);
		}
		else if ("coldfusion.xml.rpc.xsd.ArrayDelegate".equals(retval.getClass().getName())) 
		{
			return handleArray(retval, rettype);
		}
		else
		{
			return retval;
		}
	}
	
	protected abstract Object handleArray(Object retval, Class rettype);

	public abstract Object handleStruct(Object retval, Class rettype);

	protected abstract Object createQuery(Object retval);

	protected abstract Object createXmlNodeList(Object retval);

	protected abstract Object createStruct(Object retval);
	
	/**
	 * Convert Coldfusion to Java bean
	 * @param obj, Object to be processed here
	 * @param target_type, type expected by the web service
	 * @return the converted value
	 */
	protected Object convertParam(Object obj, Class target_type)
	{
		// The type tests run in order, so an object matching several of them is handled by the
		// first one only.
		if(obj instanceof JavaProxy)
			obj = ((JavaProxy)obj).getObject();

		// A component is copied into a new target bean. Each key's setter is found through
		// findSetMethod as "set"+key, matched case-insensitively, and UDF members are skipped. A
		// key with no usable setter makes the whole conversion return null. For example,
		// {name="x"} into a bean with setName calls setName("x").
		if (isCFComponent(obj, target_type))
		{
			try
			{
				Object target = target_type.getDeclaredConstructor().newInstance();
				Map map = (Map) obj;
				Iterator i = map.keySet().iterator();

				while (i.hasNext())
				{
					Object key = i.next();
					Object val = map.get(key);
					Object values[] = new Object[] { val };
					if(values[0] instanceof UDFMethod)
						continue;

					Method m = findSetMethod(target_type, "set" + key, values);
					if (m != null)
					{
						Class classes[] = m.getParameterTypes();
						Object newval = convertParam(val, classes[0]);
						if(null != newval)
							values = new Object[] { newval };
					}
					else
					{
						return null;
					}

					m.invoke(target, values);
				}

				return target;
			}
			catch (InstantiationException instex)
			{
				throw new AbstractTypeException(target_type.getName(), instex);
			}
			catch (ApplicationException appex)
			{
				throw appex;
			}
			catch (Exception ex)
			{
				return null;
			}
		}
		else if(DataHandler.class.isAssignableFrom(target_type) && obj.getClass().isArray() && obj.getClass().getComponentType().equals(byte.class))
		{
			// A byte[] is wrapped in a DataHandler backed by a byte-array data source from the
			// mail spool service.
			DataSource ds = ServiceFactory.getMailSpoolService().getByteArrayDataSource((byte[]) obj, null);
			return new DataHandler(ds);	
		}
		else if (isArray(obj,target_type))
		{
			Array array;
			try
			{
				array = (Array) obj;
				return convertArray(target_type, array, clazz);
			}
			catch (ApplicationException appex)
			{
				throw appex;
			}
			catch (Exception ex)
			{
				return null;
			}
		}
		else if (obj instanceof CFBoolean)
		{
			// The CFBoolean is replaced by a Boolean only when the flag is set. An Object or
			// CFBoolean target then receives that Boolean, or the value's string form when the
			// flag is off. Other targets try Cast._cast and fall back to the string form.
			if (CF_WS_PRESERVE_DATA_TYPE)
				obj = ((CFBoolean)obj).value? Boolean.TRUE : Boolean.FALSE;
			
			if (target_type == Object.class || target_type == CFBoolean.class)
			{
				if(CF_WS_PRESERVE_DATA_TYPE)
					return obj;
				else
					return obj.toString();
			}
			else
			{
				try
				{
					return Cast._cast(obj, target_type);
				}
				catch (Exception e)
				{
					return obj.toString();
				}
			}
		}
		else if (obj instanceof CFNumber)
		{
			// Follows the same pattern as the boolean case. With the flag set, the number is
			// unwrapped first; otherwise Object or CFNumber targets get its string form.
			if (CF_WS_PRESERVE_DATA_TYPE)
				obj = ((CFNumber)obj).unwrap();
			
			if (target_type == Object.class || (CFNumber.class.isAssignableFrom(target_type)))
			{
				if(CF_WS_PRESERVE_DATA_TYPE)
					return obj;
				else
					return obj.toString();
			}
			else
			{
				try
				{
					return Cast._cast(obj, target_type);
				}
				catch (Exception e)
				{
					return obj.toString();
				}
			}
		}
		else if (obj instanceof QueryTable)
		{
			QueryTable query = (QueryTable)obj;
			return convertQuery(target_type, query, clazz);
		}
		else if (isMapType(obj, target_type))
		{
			return convertMap(obj, target_type, clazz);
		}
		else if(isDate(obj, target_type))
		{
			// The date becomes a Calendar with the same epoch milliseconds, in the default time
			// zone.
			OleDateTime odt = (OleDateTime)obj;
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date(odt.getTime()));
			return cal;
		}
		else if(obj instanceof String)
		{
			// Treats the target as an enum-style type that has a one-argument fromString method,
			// invoked with a null receiver. When no such method exists, null is returned, which
			// findSetMethod and findMethod treat as a failed conversion.
			try
			{
				Object[] args = new Object[]{obj};
				Object enumValue = null;
				Method m = findSetMethod(target_type, "fromString", args);
				if (m != null)
					enumValue = m.invoke(null, args);
				return enumValue;
			}
			catch (ApplicationException appex)
			{
				throw appex;
			}
			catch (Exception ex)
			{
				return null;
			}
		}
		else if (obj instanceof XmlNodeList)
		{
			return convertXml(obj, target_type, clazz);
		}
		else
		{
			// As a last resort Cast._cast is tried, and if it throws, the value is passed
			// unchanged.
			try
			{
				return Cast._cast(obj, target_type);
			}
			catch (Exception e)
			{
				return obj;
			}
		}
	}

	protected abstract boolean isDate(Object obj, Class target_type);

	protected abstract boolean isArray(Object obj, Class target_type);

	protected abstract Object convertArray(Class target_type, Array array, Class clazz) throws Exception;

	protected abstract boolean isCFComponent(Object obj, Class target_type);

	protected abstract boolean isMapType(Object obj, Class target_type);

	protected abstract Object convertQuery(Class target_type, QueryTable query, Class clazz);

	protected abstract Object convertXml(Object obj, Class target_type, Class clazz);

	protected abstract Object convertMap(Object obj, Class target_type, Class clazz);

	/**
	 * For holder parameters, obj is the original argument, read as a page variable name. The
	 * holder's value is stored under that name and wrapped in a JavaProxy if the variable held one
	 * before. For example, argument "result" leads to the attribute result being set to the
	 * holder's value.
	 */
	private void postProcessParam(Object obj, Class wstype, Object retval, PageContext pageContext)
	{
		if (isOutParam(wstype))
		{
			try
			{
				Field field = retval.getClass().getField("value");
				Object original = pageContext.findAttribute(obj.toString());
				if (original != null && original instanceof JavaProxy)
				{
					pageContext.setAttribute(obj.toString(), new JavaProxy(field.get(retval)));
				}
				else
				{
					pageContext.setAttribute(obj.toString(), field.get(retval));
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns the first public one-parameter method whose name matches case-insensitively and
	 * whose parameter accepts the argument. As a side effect, args[0] may be replaced with its
	 * converted form. A null argument matches the first such method. A struct bound to a Map
	 * parameter is converted via convertParam. Otherwise it tries direct assignability, then
	 * Cast._cast, then convertParam, and moves on to the next method only when all of these fail.
	 */
	private Method findSetMethod(Class c, String name, Object[] args)
	{
		Method methods[] = c.getMethods();
		for (int i = 0; i < methods.length; i++)
		{			
			Method method = methods[i];
			String m_name = method.getName();
			if (m_name.equalsIgnoreCase(name))
			{
				Class classes[] = method.getParameterTypes();
				if (classes.length == 1)
				{
					Class cls = classes[0];
					Object arg = args[0];

					// check is null arg
					if (arg == null)
					{
						return method;
					}

					// struct arguments for map parameters are converted directly
					if ((arg instanceof FastHashtable || arg instanceof CaseInsensitiveMap) && Map.class.isAssignableFrom(cls))
					{
						args[0] = convertParam(arg, cls);
						return method;
					}

					if (cls.isAssignableFrom(arg.getClass()))
					{
						return method;
					}
					else
					{
						try
						{
							args[0] = Cast._cast(arg, cls);
							return method;
						}
						catch (Exception ex)
						{
							Object cast;
							
							if ((cast = convertParam(arg, cls)) != null)
							{
								args[0] = cast;
								return method;
							}
							else
							{
								continue;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Candidates must match the name case-insensitively and have exactly as many parameters as
	 * arguments. The first overload whose arguments all convert wins, and args is rewritten in
	 * place with the converted values.
	 */
	private Method findMethod(String name, Object[] args, PageContext pageContext)
	{
		if (methods == null)
			methods = clazz.getMethods();

		for (int i = 0; i < methods.length; i++)
		{
			Method method = methods[i];
			String m_name = method.getName();
			if (m_name.equalsIgnoreCase(name))
			{
				Class paramClasses[] = method.getParameterTypes();
				// Needed because the per-parameter loop below never runs for zero parameters, so
				// it could never reach its return.
				if(args.length == 0 && paramClasses.length == 0)
					return method;
				
				if (args.length == paramClasses.length)
				{
					for (int j = 0; j < paramClasses.length; j++)
					{			
						// classes is the same array as paramClasses, so replacing an entry here
						// makes the later checks use the holder's value type. getParameterTypes
						// returns a fresh array, so the Method itself is not changed.
						Class classes[] = paramClasses;		
						if (isOutParam(classes[j]) && args[j].getClass() == String.class)
						{
							// A String argument for a holder parameter names a page variable, and
							// that variable's value is substituted. A holder type with no value
							// field ends the whole search with null, not just this overload.
							args[j] = pageContext.findAttribute(args[j].toString());
							if (args[j] instanceof JavaProxy)
							{
								JavaProxy proxy = (JavaProxy) args[j];
								args[j] = proxy.getObject();
							}
							try
							{
								Field field = classes[j].getField("value");
								classes[j] = field.getType();
							}
							catch (NoSuchFieldException ex)
							{
								return null;
							}
						}

						if (args[j] != null)
						{
							// Structs, queries, XML, CF arrays and booleans always go through
							// convertParam. An ArgumentCollection is converted only when the
							// parameter is a Map.
							if ((args[j] instanceof FastHashtable || args[j] instanceof CaseInsensitiveMap) || ((args[j] instanceof ArgumentCollection) && Map.class.isAssignableFrom(paramClasses[j])))
							{
								args[j] = convertParam(args[j], paramClasses[j]);
							}
							else if ((args[j] instanceof QueryTable))
							{
								args[j] = convertParam(args[j], paramClasses[j]);
							}
							else if ((args[j] instanceof XmlNodeList))
							{
								args[j] = convertParam(args[j], paramClasses[j]);
							}
							else if ((args[j] instanceof Array))
							{
								args[j] = convertParam(args[j], paramClasses[j]);
							}
							else if ((args[j] instanceof CFBoolean))
							{
								args[j] = convertParam(args[j], paramClasses[j]);								
							}
							else if ((args[j] instanceof Date) && Calendar.class.isAssignableFrom(paramClasses[j]))
							{
								try
								{
									Calendar cal = Calendar.getInstance();
									cal.setTime((Date)args[j]);
									args[j] = cal;
								}
								catch(Throwable e)
								{
									//ignore
								}
							}
							else if (checkArrayComponentType(args[j], byte.class))
							{
								args[j] = convertParam(args[j], paramClasses[j]);
							}
							else if (!paramClasses[j].isAssignableFrom(args[j].getClass()))
							{				
								// convert string() to binary type 
								if (isAssignableBinaryDataType(args[j], paramClasses[j]))
								{
									try 
									{
										byte [] bytes = ((String)args[j]).getBytes("UTF-8");
										args[j] = convertParam(bytes, paramClasses[j]);
									} 
									catch (UnsupportedEncodingException e)
									{
									}
								}
								else
								{				
									try
									{
										args[j] = Cast._cast(args[j], paramClasses[j]);
									}
									catch (Exception ex)
									{
										Object cast;
										
										if ((cast = convertParam(args[j], paramClasses[j])) != null)
										{
											args[j] = cast;
										}
										else
										{
											// This overload is rejected and the search moves to
											// the next method. Arguments already converted for
											// this overload stay converted when the next one is
											// tried.
											break;
										}
									}
								}
							}		
						}

						// Reaching the last parameter without a break means every argument was
						// accepted.
						if (j == paramClasses.length - 1)
						{
							return method;
						}			
					}
				}
			}
		}

		return null;
	}

	/**
	 * size is the caller's argument count, or -1 in invoke's unwrapping paths. Its meaning is left
	 * to MethodParam.
	 */
	public String[] getOperationParamNames(String name, int size)
	{
		if(method_param != null)
			return method_param.getParamNames(name, size);
		else
			return null;
	}

	public Class[] getOperationParamClasses(String name, int size)
	{
		if(method_param != null)
			return method_param.getParamTypes(name, size);
		else
			return null;
	}
	
	/**
	 * Matches the component type exactly, so byte[] matches byte.class but Byte[] does not.
	 */
	protected boolean checkArrayComponentType(Object obj, Class clazz)
	{
		return obj.getClass().isArray() && obj.getClass().getComponentType().equals(clazz);
	}

	/**
	 * Without metadata, the values keep the map's iteration order. Otherwise each declared name is
	 * looked up case-insensitively among the supplied names, and supplied names that are not
	 * declared are dropped. For example, names [a,b] with supplied [B,A] and values [2,1] give
	 * [1,2]. A declared name that was not supplied throws ParameterNameNotFoundException.
	 */
	private Object[] rearrangeParams(String[] names, Class[] classes, ArrayList pnames, ArrayList pvalues)
	{
		if (names == null || classes == null)
		{
			return pvalues.toArray();
		}
		else
		{
			Object[] values = new Object[names.length];
			for (int i = 0; i < names.length; i++)
			{
				int index = indexOf(pnames, names[i]);
				if (index == -1)
				{
					throw new ParameterNameNotFoundException(names[i], pnames);
				}

				values[i] = pvalues.get(index);
			}

			return values;
		}
	}

	private int indexOf(ArrayList pnames, String name)
	{
		// A null name or list yields -1. With duplicate names differing only in case, the first
		// one wins.
		for (int i = 0; name != null && pnames != null && i < pnames.size(); i++)
		{
			if (name.equalsIgnoreCase((String) pnames.get(i)))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Checks whether the current request uses the Axis 2 engine.
	 */
	private static boolean isAxis2Engine()
	{
		FusionContext context = FusionContext.getCurrent();
		if(null != context)
			return context.isAxis2Call();
		return false;
	}

	/**
	 * Used for map-entry values and query cells. CFBoolean and CFNumber become a Boolean and an
	 * unwrapped number when the preserve-type flag is set, and strings otherwise. All other values
	 * are returned unchanged.
	 */
	protected Object convertCFPrimitives(Object value)
	{
		if(value instanceof CFBoolean)
		{
			if (CF_WS_PRESERVE_DATA_TYPE)
			{
				return ((CFBoolean)value).value? Boolean.TRUE : Boolean.FALSE;
			}
			return Cast._String((CFBoolean) value);
		}
		if(value instanceof CFNumber)
		{
			if (CF_WS_PRESERVE_DATA_TYPE)
				return ((CFNumber)value).unwrap();
			else
				return value.toString();
		}
		return value;
	}
	
}
