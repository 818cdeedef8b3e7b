/*
 * Adapts the generic ServiceProxy to Axis 1 stubs in two ways. Most SOAP operations (credentials,
 * HTTP proxy settings, timeouts, headers, request and response capture, logging) are forwarded to
 * the XmlRpcService that ServiceFactory returns on each call; when none is registered they do
 * nothing or return null or false. The protected methods convert values in both directions.
 * Outgoing, CFML maps, arrays, queries and XML become Java maps, typed arrays, QueryBean or
 * DocumentQueryBean objects and DOM nodes. Incoming, results become Struct, QueryTable and
 * XmlNodeList, with each element converted in turn through convertParam or convertResult.
 */
package coldfusion.xml.rpc;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ArgumentCollection;
import coldfusion.runtime.Array;
import coldfusion.runtime.CFBoolean;
import coldfusion.runtime.CFNumber;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.Struct;
import coldfusion.server.ServiceFactory;
import coldfusion.server.XmlRpcService;
import coldfusion.sql.QueryTable;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.FastHashtable;
import coldfusion.util.SoftPool;
import coldfusion.xml.XmlNodeList;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

public class Axis1ServiceProxy extends ServiceProxy {
	
	public Axis1ServiceProxy(Object service, MethodParam mParam, SoftPool mPool) {
		super(service, mParam, mPool);
	}
	
	public void setUserNameAndPassword(Object service, String username, String password) {
		XmlRpcService soapHelper = ServiceFactory.getXmlRpcService();
		if (soapHelper != null) {
			soapHelper.setUserNameAndPassword(service, username, password);
		}
	}
	
	/**
	 * True only when target_type is an array with byte components and obj's runtime class is
	 * String or a supertype of it, so a String argument is accepted where a byte array is
	 * declared.
	 */
	public boolean isAssignableBinaryDataType(Object obj, Class target_type) {
		if(checkArrayComponentType(target_type, byte.class)) {
			if(obj.getClass().isAssignableFrom(String.class)) {
				return true;
			}
		}
		return false;
	}	
	
	public void setProxyAuthentication(Object service, String proxyServer,
			String proxyPort, String proxyUser, String proxyPassWord) {
		XmlRpcService soapHelper = ServiceFactory.getXmlRpcService();
		if (soapHelper != null) {
			soapHelper.setProxyAuthentication(service, proxyServer, proxyPort,
					proxyUser, proxyPassWord);
		}
	}

	public void clearProxyAuthentication(Object service) {
		XmlRpcService soapHelper = ServiceFactory.getXmlRpcService();
		if (soapHelper != null) {
			soapHelper.clearProxyAuthentication(service);
		}
	}

	public void setTimeOut(Object service, long timeout) {
		XmlRpcService soapHelper = ServiceFactory.getXmlRpcService();
		if (soapHelper != null) {
			soapHelper.setTimeOut(service, timeout);
		}
	}

	/**
	 * Reflection wraps whatever the stub throws in InvocationTargetException, so the real cause is
	 * unwrapped first. Axis faults are reported through the helper's dumpToString, which passes
	 * the fault details on as text. Other causes are wrapped as they are, and reflection failures
	 * themselves, such as bad argument types, reach the last catch.
	 */
	public Object getResult(String name, Object svc, Method mProxyMethod, Object[] newargs) throws ServiceInvocationException
	{
		try {
			return mProxyMethod.invoke(svc, newargs);
		} catch(InvocationTargetException ex) {
			Throwable t	 = ex.getTargetException();
			XmlRpcService soapHelper = ServiceFactory.getXmlRpcService();
			if(soapHelper!=null && soapHelper.isInstanceOfAxisFault(t)){
				throw new ServiceInvocationException(name, soapHelper.dumpToString(t));	
			}
			
			throw new ServiceInvocationException(name, t);					
		} catch(Throwable ex) {
			throw new ServiceInvocationException(name, ex);
		}
	}
	
	public void addSOAPRequestHeader(String nameSpace, String qName, Object value, boolean mustUnderStand) throws Exception {
		XmlRpcService soapHelper = ServiceFactory.getXmlRpcService();
		if (soapHelper != null) {
			soapHelper.addSOAPRequestHeader(getService(), nameSpace, qName, value, mustUnderStand);
		}
	}
	
	public XmlNodeList _getSOAPRequestUsingProxy() {
		XmlRpcService soapHelper = ServiceFactory.getXmlRpcService();
		if (soapHelper != null) {
			return soapHelper._getSOAPRequestUsingProxy(getService());
		}
		return null;
	}
	
	public XmlNodeList _getSOAPResponse() throws ExpressionException {
		XmlRpcService soapHelper = ServiceFactory.getXmlRpcService();
		if (soapHelper != null) {
			return soapHelper._getSOAPResponse(getService());
		}
		return null;
	}
	
	public Object getSOAPResponseHeader(String nameSpace, String qName, boolean convToString) {
		XmlRpcService soapHelper = ServiceFactory.getXmlRpcService();
		if (soapHelper != null) {
			return soapHelper.getSOAPResponseHeader(getService(), nameSpace, qName, convToString);
		}
		return null;
	}
	
	/**
	 * Static and takes no service object, unlike the instance header methods, so the helper alone
	 * decides which message the header is read from.
	 */
	public static Object getSOAPRequestHeader(String nameSpaceURI, String qName, boolean convToString) {
		XmlRpcService soapHelper = ServiceFactory.getXmlRpcService();
		if (soapHelper != null) {
			return soapHelper.getSOAPRequestHeader(nameSpaceURI, qName, convToString);
		}
		return null;
	}

	public static boolean addSOAPResponseHeader(String namespace, String qName, Object headerValue, boolean mustUnderstand) {
		XmlRpcService soapHelper = ServiceFactory.getXmlRpcService();
		if (soapHelper != null) {
			return soapHelper.addSOAPResponseHeader(namespace, qName, headerValue, mustUnderstand);
		}
		return false;
	}
		
	public static boolean _isSOAPRequest() {
		XmlRpcService soapHelper = ServiceFactory.getXmlRpcService();
		if (soapHelper != null) {
			return soapHelper._isSOAPRequest();
		}
		return false;
	}
	
	public static XmlNodeList _getSOAPRequest() {
		XmlRpcService soapHelper = ServiceFactory.getXmlRpcService();
		if (soapHelper != null) {
			return soapHelper._getSOAPRequest();
		}
		return null;
	}

	

	/**
	 * Plain Map targets and FastHashtable subtypes are filled as a HashMap; any other target type
	 * is created through its no-argument constructor. Each non-null value is converted by
	 * convertParam using its own runtime class, and the original is kept when that returns null.
	 */
	protected Object convertMap(Object obj, Class target_type, Class stubClazz) {
		try {
			Map s;
			if (target_type == Map.class || FastHashtable.class.isAssignableFrom(target_type)) {
				s = new HashMap();
			} else {
				s = (Map) target_type.getDeclaredConstructor().newInstance();
			}

			Map map = (Map) obj;
			Iterator i = map.keySet().iterator();
			while (i.hasNext()) {
				Object key = i.next();
				Object val = map.get(key);
				if (val != null) {
					Object newval = convertParam(val, val.getClass());
					if (newval == null) {
						s.put(key, val);
					} else {
						s.put(key, newval);
					}
				} else {
					// Some Map implementations, Hashtable among them, reject null values, so a
					// failed put simply leaves the key out.
					try {
						s.put(key, null);
					} catch (Exception e) {
					}
				}
			}
			return s;
		} catch (ApplicationException appex) {
			throw appex;
		}
		
		catch (Exception ex) {
		}
		
		return obj;
	}

	/**
	 * Reverse of convertMap for results: each non-null value goes through convertResult and null
	 * values are kept where the Struct allows it. Non-Map results pass through untouched.
	 */
	protected Object createStruct(Object retval) {
		Struct s = new Struct();
		if (retval instanceof Map) {
			Map map = (Map) retval;
			Iterator i = map.keySet().iterator();
			while (i.hasNext()) {
				Object key = i.next();
				Object val = map.get(key);
				if (val != null) {
					s.put(key, convertResult(val, val.getClass()));
				} else {
					try {
						s.put(key, null);
					} catch (Exception e) {
					}
				}
			}
			return s;
		} else {
			return retval;
		}
	}

	/**
	 * Only the first node of an XmlNodeList is sent to the stub.
	 */
	protected Object convertXml(Object obj, Class target_type, Class stubClazz) {
		if (obj instanceof XmlNodeList) {
			XmlNodeList nl = (XmlNodeList) obj;
			return nl.getFirstNode();
		} else {
			return obj;
		}

	}

	protected Object createXmlNodeList(Object retval) {
		if (retval instanceof Document) {
			return new XmlNodeList((Document) retval, true);
		} else {
			return retval;
		}
	}

	/**
	 * QueryTable rows and columns are 1-based, while the bean arrays are 0-based. For 2 rows by 3
	 * columns, data is [2][3] and data[1][2] comes from getField(2, 3). Booleans and numbers
	 * become Java Boolean or unwrapped numbers when CF_WS_PRESERVE_DATA_TYPE is set, and strings
	 * otherwise.
	 */
	protected Object convertQuery(Class target_type, QueryTable query, Class stubClazz) {
		String[] collist = query.getColumnList();
		int count = query.getRecordCount();
		Object[][] data = new Object[count][collist.length];
		for (int i = 0; i < count; i++) {
			for (int j = 0; j < collist.length; j++) {
				data[i][j] = query.getField(i + 1, j + 1);
				if (data[i][j] instanceof CFBoolean) {
					if (CF_WS_PRESERVE_DATA_TYPE) {
						data[i][j] = ((CFBoolean) data[i][j]).value ? Boolean.TRUE : Boolean.FALSE;
					} else {
						data[i][j] = Cast._String((CFBoolean) data[i][j]);
					}
				} else if (data[i][j] instanceof CFNumber) {
					if (CF_WS_PRESERVE_DATA_TYPE) {
						data[i][j] = ((CFNumber) data[i][j]).unwrap();
					} else {
						data[i][j] = data[i][j].toString();
					}
				}
			}
		}

		// The bean type is chosen by the substring "DocumentQueryBean" in the target class name.
		// Every other target gets a QueryBean.
		if (target_type.getName().indexOf("DocumentQueryBean") != -1) {
			DocumentQueryBean target = new DocumentQueryBean();
			target.setColumnList(collist);
			target.setData(data);
			return target;
		} else {
			QueryBean target = new QueryBean();
			target.setColumnList(collist);
			target.setData(data);
			return target;
		}
	}

	/**
	 * Any result that is not a QueryBean is cast to DocumentQueryBean, so other types throw
	 * ClassCastException. The row count comes from data.length, but each row's width comes from
	 * that row's own length. Null cells are left unset in the table.
	 */
	protected Object createQuery(Object retval) {
		String[] collist;
		Object[][] data;
		if (retval instanceof QueryBean) {
			QueryBean query = (QueryBean) retval;
			collist = query.getColumnList();
			data = query.getData();
		} else {
			DocumentQueryBean query = (DocumentQueryBean) retval;
			collist = query.getColumnList();
			data = query.getData();
		}
		QueryTable table = new QueryTable(data.length, collist);

		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data[i].length; j++) {
				if (data[i][j] != null) {
					table.setField(i + 1, j + 1, convertResult(data[i][j], data[i][j].getClass()));
				}
			}
		}

		return table;
	}

	public Object handleStruct(Object retval, Class rettype) {
		return retval;
	}

	/**
	 * Only the three CFML map types count, and only when the target parameter accepts a Map.
	 */
	protected boolean isMapType(Object obj, Class target_type) {
		if (obj instanceof FastHashtable || obj instanceof CaseInsensitiveMap || obj instanceof ArgumentCollection) {
			if (Map.class.isAssignableFrom(target_type)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Any Map headed for a target type that is not itself a Map is treated as a component to be
	 * mapped onto a bean.
	 */
	protected boolean isCFComponent(Object obj, Class target_type) {
		return obj instanceof Map && !Map.class.isAssignableFrom(target_type);
	}

	protected void logInfoMessage() {
		XmlRpcService soapHelper = ServiceFactory.getXmlRpcService();
		if (soapHelper != null) {
			soapHelper.logInfoMessage(getService());
		}
	}

	/**
	 * For Object[] targets each element is converted to its own runtime class. For example, a
	 * CFNumber in an Object[] slot goes to convertParam with CFNumber as the target. CFML
	 * containers and wrappers go straight to convertParam. Other values try Cast._cast first and
	 * fall back to convertParam if it throws. When convertParam returns null the original value is
	 * stored, so a value that cannot be converted surfaces as an IllegalArgumentException from
	 * Array.set.
	 */
	protected Object convertArray(Class target_type, Array array, Class stubClazz) throws Exception {
		Class type = target_type.getComponentType();
		Object target_array;
		int index;
		target_array = java.lang.reflect.Array.newInstance(type, array.size());
		index = 0;

		for (Iterator e = array.iterator(); e.hasNext(); index++) {
			Object val = e.next();
			Class newtype = type;
			if (type == Object.class && val != null) {
				newtype = val.getClass();
			}

			Object newval;
			if (val instanceof FastHashtable || val instanceof CaseInsensitiveMap || val instanceof QueryTable
					|| val instanceof XmlNodeList || val instanceof CFNumber || val instanceof CFBoolean) {
				newval = convertParam(val, newtype);
				if (newval == null) {
					newval = val;
				}
			} else {
				try {
					newval = Cast._cast(val, newtype);
				} catch (Exception ex) {
					newval = convertParam(val, newtype);
					if (newval == null) {
						newval = val;
					}
				}
			}
			java.lang.reflect.Array.set(target_array, index, newval);
		}

		return target_array;
	}

	protected boolean isArray(Object obj, Class target_type) {
		return obj instanceof Array && target_type.isArray();
	}

	/**
	 * Matches targets to which a Calendar can be assigned: Calendar itself, and also supertypes
	 * such as Object or Serializable.
	 */
	protected boolean isDate(Object obj, Class target_type) {
		return obj instanceof OleDateTime && target_type.isAssignableFrom(Calendar.class);
	}

	protected Object handleArray(Object retval, Class rettype) {
		return retval;
	}

}
