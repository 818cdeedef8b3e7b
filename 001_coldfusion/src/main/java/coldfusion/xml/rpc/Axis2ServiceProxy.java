/*
 * Adapts ColdFusion values to generated web-service stub classes and back, using reflection.
 * Outgoing maps, arrays and queries become stub beans built through getter and setter naming
 * conventions, and returned beans become Struct, QueryTable or plain arrays. Helper bean classes
 * are loaded through the stub's own class loader. Most conversions return their input unchanged
 * when reflection fails, so callers get the raw value rather than an error. Header, timeout,
 * authentication, logging and SOAP message operations are forwarded to the XmlRpcService obtained
 * from ServiceFactory; with no such service they do nothing and return null or false.
 */
package coldfusion.xml.rpc;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ArgumentCollection;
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

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import javax.activation.DataHandler;
import javax.xml.parsers.DocumentBuilderFactory;

public class Axis2ServiceProxy extends ServiceProxy {
    public Axis2ServiceProxy(Object service, MethodParam mp, SoftPool p) {
        super(service, mp, p);
    }

    public void setUserNameAndPassword(Object s, String userName, String password) {
        // Looked up on each call rather than cached; a null service makes the call a silent no-op.
        XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService();
        if(xmlRpcService!=null){
        	xmlRpcService.setUserNameAndPassword2(s, userName, password);
        }
    }
    
    @Override
    public boolean isAssignableBinaryDataType(Object newval, Class rettype) {
    	if(rettype.isAssignableFrom(DataHandler.class)){
    		if(newval.getClass().isAssignableFrom(String.class)){
    			return true;
    		}
    	}
    	return false;
    }
    

    /**
     * Runs the stub method reflectively and turns every failure into a ServiceInvocationException
     * tagged with the operation name.
     */
    public Object getResult(String opname, Object stub, Method md, Object[] newargs) throws coldfusion.xml.rpc.ServiceProxy.ServiceInvocationException {
		try {
			return md.invoke(stub, newargs);
		} catch (InvocationTargetException ex) {
			Throwable t = ex.getTargetException();
			// Matches by class-name text, so any thrown class whose name contains AxisFault
			// qualifies. The full stack trace is rendered to a string and becomes the exception's
			// message instead of a cause.
			if (t.getClass().toString().contains("AxisFault")) {
				StringWriter strWriter = new StringWriter();
				PrintWriter writer = new PrintWriter(strWriter);
				t.printStackTrace(writer);
				throw new coldfusion.xml.rpc.ServiceProxy.ServiceInvocationException(opname,
						strWriter.toString());
			} else {
				throw new coldfusion.xml.rpc.ServiceProxy.ServiceInvocationException(opname, t);
			}
		} catch(Throwable ex){
			throw new coldfusion.xml.rpc.ServiceProxy.ServiceInvocationException(opname, ex);
		}
	}

    public void setTimeOut(Object s, long timeOut){
    	XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService();
        if(xmlRpcService!=null){
        	xmlRpcService.setTimeOut2(s, timeOut);
        }
    }

    public void clearProxyAuthentication(Object s){
    	XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService();
        if(xmlRpcService!=null){
        	xmlRpcService.clearProxyAuthentication2(s);
        }
    }
    
    public void setProxyAuthentication(Object s, String proxyServer, String proxyPort, String proxyUser, String proxyPassword) {
    	XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService();
        if(xmlRpcService!=null){
        	xmlRpcService.setProxyAuthentication2(s, proxyServer, proxyPort, proxyUser, proxyPassword);
        }
	}
    
    public void addSOAPRequestHeader(String namespace, String name, java.lang.Object aValue, boolean mustUnderstand) throws Exception {
        XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService();
        if(xmlRpcService!=null){
        	// Applies to the proxied service object held by this proxy, not to a caller-supplied
        	// stub.
        	xmlRpcService.addSOAPRequestHeader2(getService(), namespace, name, aValue, mustUnderstand);
        }
    }

    public coldfusion.xml.XmlNodeList _getSOAPRequestUsingProxy() {
        XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService();
        if(xmlRpcService!=null){
        	return xmlRpcService._getSOAPRequestUsingProxy2(getService());
        }
        return null;
    }

    /**
     * Parses the SOAP response text recorded on the current FusionContext into a node list;
     * returns null when no response has been stored.
     */
    public coldfusion.xml.XmlNodeList _getSOAPResponse() throws ExpressionException {
        try {
        	String resp = FusionContext.getCurrent().getCurrentSOAPResponse();
        	if(null == resp)
        		return null;
        	
        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        	factory.setNamespaceAware(true);
        	// the response comes from a remote service, so external entities are not resolved
        	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        	org.w3c.dom.Document dom = factory.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(resp)));
        	coldfusion.xml.XmlNodeList ret = new coldfusion.xml.XmlNodeList(dom, true);
        	return ret; 
        }
        catch (Exception e) {
        	// As in getResult, fault detection goes by class-name text; every other parse or
        	// lookup failure becomes UnableToGetXMLException.
        	if(e.getClass().toString().contains("AxisFault")){
        		throw new coldfusion.runtime.SOAPFunc.NoEnvelopeException(e.getLocalizedMessage());
        	}
        	else{
        		throw new coldfusion.runtime.SOAPFunc.UnableToGetXMLException(e.toString());
        	}
        }
    }

    public java.lang.Object getSOAPResponseHeader(java.lang.String namespace, java.lang.String name, boolean asXML) {
    	XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService();
        if(xmlRpcService!=null){
        	return xmlRpcService.getSOAPResponseHeader2(getService(), namespace, name, asXML);
        }
        return null;
    }

    /**
     * Static, so it takes no service object; the service decides which request the header comes
     * from.
     */
    public static java.lang.Object getSOAPRequestHeader(java.lang.String namespace, java.lang.String name, boolean asXML){
    	XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService();
        if(xmlRpcService!=null){
        	return xmlRpcService.getSOAPRequestHeader2(namespace, name, asXML);
        }
        return null;
    }
    public static boolean addSOAPResponseHeader(java.lang.String namespace, java.lang.String name, java.lang.Object aValue, boolean mustUnderstand){
    	XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService();
        if(xmlRpcService!=null){
        	return xmlRpcService.addSOAPResponseHeader2(namespace, name, aValue, mustUnderstand);
        }
        return false;
    }

    public static boolean _isSOAPRequest(){
    	XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService();
        if(xmlRpcService!=null){
        	return xmlRpcService._isSOAPRequest2();
        }
        return false;
    }
    public static coldfusion.xml.XmlNodeList _getSOAPRequest(){
    	XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService();
        if(xmlRpcService!=null){
        	return xmlRpcService._getSOAPRequest2();
        }
        return null;
    }

    /**
     * Builds a stub map bean from a ColdFusion Map, one key/value entry at a time. Classes in the
     * axis2 map package are filled directly, while any other target is replaced by StructDelegate
     * from the stub's class loader.
     */
    protected Object convertMap(Object obj, Class target_type, Class stubClazz) {

        // A class with no package compares as the empty string and takes the StructDelegate
        // branch.
        if ("org.apache.ws.namespaces.axis2.map".equals((target_type.getPackage() != null ? target_type.getPackage().getName() : ""))) {
            try {

                Object s = target_type.getDeclaredConstructor().newInstance();

                // The entry type is the component type of the array returned by getEntry, so the
                // bean must expose getEntry returning an array.
                Class entryClass = getEntryClass(target_type);
                Method addEntryMethod = target_type.getMethod("addEntry", new Class[]{entryClass});

                Method setKeyMethod = entryClass.getMethod("setKey", new Class[]{Object.class});
                Method setValueMethod = entryClass.getMethod("setValue", new Class[]{Object.class});

                Map map = (Map) obj;
                for (Iterator i = map.keySet().iterator(); i.hasNext();) {
                    Object key = i.next();

                    Object val = map.get(key);
                    Object entry = entryClass.getDeclaredConstructor().newInstance();
                    setKeyMethod.invoke(entry, new Object[]{key});
                    if (val != null) {
                        // Values are converted by their own runtime class; a null result means no
                        // conversion applied, and the original value is stored.
                        Object newval = convertParam(val, val.getClass());
                        if (newval == null) {
                            setValueMethod.invoke(entry, new Object[]{val});
                        } else {
                            setValueMethod.invoke(entry, new Object[]{newval});
                        }
                    } else {
                        try {
                            // A setter that rejects null is ignored, and the entry is still added
                            // with only its key set.
                            setValueMethod.invoke(entry, new Object[]{null});
                        } catch (Exception ex2) {

                        }
                    }
                    addEntryMethod.invoke(s, new Object[]{entry});
                }
                return s;

            } catch (ApplicationException appex) {
                // Only an ApplicationException thrown directly, such as from convertParam,
                // escapes. One raised inside a reflective setter arrives wrapped in
                // InvocationTargetException and falls into the fallback below, which returns the
                // untouched map.
                throw appex;
            } catch (Exception ex) {
                return obj;
            }
        } else {
            try {
                // The passed target_type is discarded here; entries are discovered through
                // getEntries and added with addEntries.
                target_type = stubClazz.getClassLoader().loadClass("coldfusion.xml.rpc.xsd.StructDelegate");
                Object s = target_type.getDeclaredConstructor().newInstance();
                Method getEntryMethod = target_type.getMethod("getEntries", new Class[]{});
                Class returnType = getEntryMethod.getReturnType();
                Class entryClass = returnType.getComponentType();
                Method addEntryMethod = target_type.getMethod("addEntries", new Class[]{entryClass});

                Method setKeyMethod = entryClass.getMethod("setKey", new Class[]{Object.class});
                Method setValueMethod = entryClass.getMethod("setValue", new Class[]{Object.class});

                Map map = (Map) obj;
                for (Iterator i = map.keySet().iterator(); i.hasNext();) {
                    Object key = i.next();

                    Object val = map.get(key);
                    Object entry = entryClass.getDeclaredConstructor().newInstance();
                    setKeyMethod.invoke(entry, new Object[]{key});
                    if (val != null) {
                        Object newval = convertParam(val, val.getClass());
                        if (newval == null) {
                            setValueMethod.invoke(entry, new Object[]{val});
                        } else {
                            setValueMethod.invoke(entry, new Object[]{newval});
                        }
                    } else {
                        try {
                            setValueMethod.invoke(entry, new Object[]{null});
                        } catch (Exception ex2) {

                        }
                    }
                    addEntryMethod.invoke(s, new Object[]{entry});
                }
                return s;

            } catch (ApplicationException appex) {
                throw appex;
            } catch (Exception ex) {
                return obj;
            }
        }
    }

    /**
     * If getEntry does not return an array, this yields null, and the caller's next getMethod
     * throws, which callers treat as a failed conversion.
     */
    private Class getEntryClass(Class target_type) throws SecurityException, NoSuchMethodException {

        Method getEntryMethod = target_type.getMethod("getEntry", new Class[]{});
        Class returnType = getEntryMethod.getReturnType();
        return returnType.getComponentType();
    }

    /**
     * Accepts either a bare array of entries or a bean exposing getEntry. A bean whose getEntry
     * returns null yields an empty Struct, and any reflection failure returns retval unchanged.
     */
    protected Object createStruct(Object retval) {
        try {
            if (retval.getClass().isArray()) {
                Struct s = new Struct();
                Class entryClass = retval.getClass().getComponentType();
                createStructFromEntries(s, entryClass, retval);
                return s;
            } else {
                Struct s = new Struct();
                Class retType = retval.getClass();

                Class entryClass = getEntryClass(retval.getClass());
                Method getEntryMethod = retType.getMethod("getEntry", new Class[]{});
                Object entries = getEntryMethod.invoke(retval, new Object[]{});
                if (null != entries) {
                    createStructFromEntries(s, entryClass, entries);
                }
                return s;
            }
        } catch (Exception ex4) {
            return retval;
        }

    }

    /**
     * Keys are stored as returned, and non-null values pass through convertResult by their runtime
     * class.
     */
    private void createStructFromEntries(Struct s, Class entryClass, Object entries) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method getKeyMethod = entryClass.getMethod("getKey", new Class[]{});
        Method getValueMethod = entryClass.getMethod("getValue", new Class[]{});
        int noOfEntries = Array.getLength(entries);
        for (int i = 0; i < noOfEntries; i++) {
            Object entry = Array.get(entries, i);
            Object key = getKeyMethod.invoke(entry, new Object[]{});
            Object val = getValueMethod.invoke(entry, new Object[]{});
            if (val != null) {
                s.put(key, convertResult(val, val.getClass()));
            } else {
                try {
                    // A failure storing a null value is ignored, and the loop continues with the
                    // next entry.
                    s.put(key, null);
                } catch (Exception ex) {
                }
            }
        }
    }

    protected Object convertXml(Object xml, Class target_type, Class stubClazz) {
    	XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService();
        if(xmlRpcService!=null){
        	return xmlRpcService.convertXml2(xml, target_type, stubClazz);
        }
        return null;
    }

    protected Object createXmlNodeList(Object retval) {
    	XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService();
        if(xmlRpcService!=null){
        	return xmlRpcService.createXmlNodeList2(retval);
        }
        return null;
    }

    /**
     * Builds a query bean holding a column list and one row object per record. For example, 2
     * records with columns A and B give a data array of length 2, each row wrapping an Object[2].
     */
    protected Object convertQuery(Class target_type,QueryTable query, Class stubClazz) {

        try {
            if (target_type == Object.class || target_type == QueryTable.class) {
                // Untyped or QueryTable targets use QueryBean from the stub's class loader.
                target_type = stubClazz.getClassLoader().loadClass("coldfusion.xml.rpc.xsd.QueryBean");
            }
            Object returnVal = target_type.getDeclaredConstructor().newInstance();

            Method setColumnListMethod = target_type.getMethod("setColumnList", new Class[]{String[].class});

            Class arrayOfObjectClazz = getArrayOfObjectClass(target_type);
            int count = query.getRecordCount();
            // setData's parameter type is an array of the row class, obtained by making a
            // one-element array of that class and taking its class.
            Class arrayOfArrayOfObjectClass = Array.newInstance(arrayOfObjectClazz, 1).getClass();
            Object data = Array.newInstance(arrayOfObjectClazz, count);
            Method setDataMethod = target_type.getMethod("setData", new Class[]{arrayOfArrayOfObjectClass});

            String[] columnList = query.getColumnList();
            setColumnListMethod.invoke(returnVal, new Object[]{columnList});
            Method setArrayMethod = arrayOfObjectClazz.getMethod("setArray", new Class[]{Object[].class});

            for (int i = 0; i < count; i++) {
                Object row = arrayOfObjectClazz.getDeclaredConstructor().newInstance();
                Object[] rowData = new Object[columnList.length];
                for (int j = 0; j < columnList.length; j++) {
                    // QueryTable fields are 1-based in both row and column, while the Java arrays
                    // are 0-based.
                    rowData[j] = convertCFPrimitives(query.getField(i + 1, j + 1));
                }
                setArrayMethod.invoke(row, new Object[]{rowData});
                Array.set(data, i, row);
            }
            setDataMethod.invoke(returnVal, new Object[]{data});
            return returnVal;

        } catch (Exception ex) {
            // Any failure abandons the bean and returns the original query unchanged.
            return query;
        }
    }

    /**
     * The row class is the component type of the array returned by getData.
     */
    private Class getArrayOfObjectClass(Class target_type) throws SecurityException, NoSuchMethodException {

        Method method = target_type.getMethod("getData", new Class[]{});
        return method.getReturnType().getComponentType();
    }

    /**
     * Reverse of convertQuery: rebuilds a QueryTable from getColumnList and getData. A null data
     * array gives a table with the columns but no rows.
     */
    protected Object createQuery(Object retval) {
        try {
            Method getColumnListMethod = retval.getClass().getMethod("getColumnList", new Class[]{});
            String[] collist = (String[]) getColumnListMethod.invoke(retval, new Object[]{});
            Method getDataMethod = retval.getClass().getMethod("getData", new Class[]{});
            Object rawData = getDataMethod.invoke(retval, new Object[]{});
            int length = 0;
            if (rawData != null) {
                length = Array.getLength(rawData);
            }
            QueryTable table = new QueryTable(length, collist);
            for (int i = 0; i < length; i++) {
                Object rawRowData = Array.get(rawData, i);
                Method getArrayMethod = rawRowData.getClass().getMethod("getArray", new Class[]{});
                Object[] rowData = (Object[]) getArrayMethod.invoke(rawRowData, new Object[]{});

                for (int j = 0; j < rowData.length; j++) {
                    // Null cells are skipped and left at the table's default. Other cells are
                    // converted by their runtime class.
                    if (rowData[j] != null) {
                        table.setField(i + 1, j + 1, convertResult(rowData[j], rowData[j].getClass()));
                    }
                }
            }
            return table;
        } catch (Exception ex) {
            return retval;
        }
    }

    /**
     * Same entry-to-Struct conversion as createStruct, but it reads getEntries and takes the entry
     * class from that method's return type. Null entries give an empty Struct, and any failure
     * returns retval.
     */
    public Object handleStruct(Object retval, Class retType) {
        try {
            Struct s = new Struct();
            Method getEntryMethod = retval.getClass().getMethod("getEntries", new Class[]{});

            Class entryClass = getEntryMethod.getReturnType().getComponentType();
            Method getKeyMethod = entryClass.getMethod("getKey", new Class[]{});
            Method getValueMethod = entryClass.getMethod("getValue", new Class[]{});
            Object entries = getEntryMethod.invoke(retval, new Object[]{});
            if (null != entries) {
                int noOfEntries = Array.getLength(entries);
                for (int i = 0; i < noOfEntries; i++) {
                    Object entry = Array.get(entries, i);
                    Object key = getKeyMethod.invoke(entry, new Object[]{});
                    Object val = getValueMethod.invoke(entry, new Object[]{});
                    if (val != null) {
                        s.put(key, convertResult(val, val.getClass()));
                    } else {
                        try {
                            s.put(key, null);
                        } catch (Exception ex) {
                        }
                    }
                }
            }
            return s;
        } catch (Exception ex4) {
            return retval;
        }
    }

    protected boolean isMapType(Object obj, Class target_type) {
        // True only for FastHashtable, CaseInsensitiveMap or ArgumentCollection values aimed at an
        // axis2 map package class, exactly Object, or any Map type. For example, a
        // CaseInsensitiveMap for a HashMap parameter qualifies.
        if (((obj instanceof FastHashtable) || (obj instanceof CaseInsensitiveMap) || (obj instanceof ArgumentCollection)) && ("org.apache.ws.namespaces.axis2.map".equals((target_type.getPackage() != null ? target_type.getPackage().getName() : "")) || target_type.getName().equals(Object.class.getName()) || (Map.class.isAssignableFrom(target_type)))) {
            return true;
        } else {
            return false;
        }

    }

    protected boolean isCFComponent(Object obj, Class target_type) {
        if (obj instanceof Map) {

            // A Map counts as a component when the target is not Object and not a Map type. It
            // must also not be an axis2 map package class whose simple name starts with Map. For
            // example, a Map for a bean class Person gives true.
            if (!Object.class.getName().equals(target_type.getName()) && !Map.class.isAssignableFrom(target_type) && !("org.apache.ws.namespaces.axis2.map".equals((target_type.getPackage() != null ? target_type.getPackage().getName() : "")) && target_type.getSimpleName().startsWith("Map"))) {
                return true;
            }
        }
        return false;
    }

    protected void logInfoMessage() {
    	XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService();
        if(xmlRpcService!=null){
        	xmlRpcService.logInfoMessage2(getService());
        }
    }

    /**
     * For Object or ColdFusion Array targets, getComponentType is null, so elements go into an
     * Object[] and each element is typed by its runtime class. The result is then wrapped in an
     * ArrayDelegate.
     */
    protected Object convertArray(Class target_type, coldfusion.runtime.Array array, Class stubClazz) throws Exception {

        Class type = target_type.getComponentType();
        Object target_array;
        if (Object.class.getName().equals(target_type.getName()) || coldfusion.runtime.Array.class.getName().equals(target_type.getName())) {
            target_array = Array.newInstance(Object.class, array.size());
        } else {
            target_array = Array.newInstance(type, array.size());
        }

        int index = 0;
        for (Iterator e = array.iterator(); e.hasNext();) {
            Object val = e.next(), newval;
            Class newtype = type;

            if ((type == null || type == Object.class) && val != null) {
                newtype = val.getClass();
            }

            // These ColdFusion types go straight to convertParam; everything else tries Cast._cast
            // first and falls back to convertParam on failure.
            if (val instanceof FastHashtable || val instanceof CaseInsensitiveMap || val instanceof QueryTable || val instanceof XmlNodeList || val instanceof OleDateTime || val instanceof CFNumber || val instanceof CFBoolean)
            {
                if ((newval = convertParam(val, newtype)) == null) {
                    newval = val;//just in case something goes wrong we dont want to break.
                }
            } else {
                try {
                    newval = Cast._cast(val, newtype);
                } catch (Exception ex) {

                    if ((newval = convertParam(val, newtype)) == null) {
                        newval = val;//just in case something goes wrong we dont want to break.
                    }
                }

            }
            // In a typed array, an element whose converted value does not fit the component type
            // makes Array.set throw out of this method.
            Array.set(target_array, index++, newval);

        }
        if (Object.class.getName().equals(target_type.getName()) || coldfusion.runtime.Array.class.getName().equals(target_type.getName())) {

            Class arrayDelegate = stubClazz.getClassLoader().loadClass("coldfusion.xml.rpc.xsd.ArrayDelegate");
            Object arrayDelegateInstance = arrayDelegate.getDeclaredConstructor().newInstance();
            // new Object[]{}.getClass() is Object[].class, so setArray must take Object[].
            Method setArrayMethod = arrayDelegate.getMethod("setArray", new Object[]{}.getClass());
            setArrayMethod.invoke(arrayDelegateInstance, new Object[]{target_array});
            return arrayDelegateInstance;
        }
        return target_array;
    }

    protected boolean isArray(Object arg, Class type) {
        // Only ColdFusion arrays qualify, and only for array, Object or ColdFusion Array
        // parameters.
        return (arg instanceof coldfusion.runtime.Array && (type.isArray() || Object.class.equals(type) || coldfusion.runtime.Array.class.equals(type)));
    }

    protected boolean isDate(Object arg, Class type) {
        // The parameter must accept a Calendar, be Object, or accept an OleDateTime.
        return (arg instanceof coldfusion.runtime.OleDateTime && (type.isAssignableFrom(java.util.Calendar.class) || Object.class.equals(type) || type.isAssignableFrom(coldfusion.runtime.OleDateTime.class)));
    }

    /**
     * Unwraps an array bean through getArray and converts its contents. A null array gives an
     * empty Object[0], and any reflection failure returns retval.
     */
    protected Object handleArray(Object retval, Class rettype) {

        try {
            Method getArrayMethod = retval.getClass().getMethod("getArray", new Class[]{});
            Object[] array = (Object[]) getArrayMethod.invoke(retval, new Object[]{});
            if (null != array) {
                return convertResult(array, array.getClass());
            }
            return Array.newInstance(Object.class, 0);
        } catch (Exception ex4) {
            return retval;
        }
    }

}
