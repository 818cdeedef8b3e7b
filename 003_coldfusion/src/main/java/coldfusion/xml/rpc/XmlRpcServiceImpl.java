/*
 * Registers SOAP web services from their WSDL and hands out Axis 1 client stubs for them; it also
 * offers SOAP header and envelope helpers and the Axis servlet hooks. registerWebService fetches
 * the WSDL over HTTP through retrieveWSDL and runs the Axis emitter into a per-service directory
 * under stubdir. It then compiles the generated sources, deletes them, and loads the locator
 * classes to build an Axis1ServiceInfo. Three ConfigMaps (name to WSDL, usernames, passwords) are
 * persisted by store and read back by load, while webservices is an in-memory cache that
 * getWebService fills on a miss by registering and calling itself again. load must run before any
 * method that touches the maps, since they start null; the Axis 2 members only throw.
 */
package coldfusion.xml.rpc;

import HTTPClient.CookieModule;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.NVPair;

import coldfusion.jsp.JavaCompiler;
import coldfusion.log.CFLogs;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.SOAPFunc;
import coldfusion.runtime.ApplicationException;
import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.server.XmlRpcService;
import coldfusion.util.FastHashtable;
import coldfusion.util.Utils;
import coldfusion.wddx.Base64Encoder;
import coldfusion.xml.XmlNodeList;
import coldfusion.xml.XmlProcessor;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.TypeMapping;

import org.apache.axis.AxisFault;
import org.apache.axis.AxisProperties;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.encoding.ser.BaseDeserializerFactory;
import org.apache.axis.encoding.ser.BaseSerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.transport.http.AxisServlet;
import org.apache.axis.utils.bytecode.ParamReader;
import org.apache.axis.utils.XMLUtils;
import org.apache.axis.wsdl.fromJava.Namespaces;
import org.apache.axis.wsdl.toJava.Emitter;
import org.apache.axis.wsdl.toJava.GeneratedFileInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Implements XmlRpcService on top of the Axis 1 engine, and inherits resource-bundle and
 * serialize/deserialize support from ServiceBase.
 */
public class XmlRpcServiceImpl extends ServiceBase implements XmlRpcService {

    /**
     * Location handed to deserialize in load and serialize in store; it holds the three persisted
     * maps.
     */
    private File __wsDir__;
    /**
     * Root directory for generated stubs, where each service gets its own subdirectory; load
     * creates it.
     */
    private String stubdir;
    /**
     * Classpath given to the stub compiler; while null, setClasspath is not called.
     */
    String _bClassPath;

    public XmlRpcServiceImpl(File wsDir, String xmlRpcDir)
    {
        this.__wsDir__ = wsDir;
        stubdir = xmlRpcDir;
    }

    public Map getMappings() {
        return mappings;
    }

    public Map getUsernames() {
        return usernames;
    }

    public Map getPasswords() {
        return this.passwords;
    }


    public void setClassPath(String classPath) {
        _bClassPath = classPath;
    }

    public String getClassPath() {
        return _bClassPath;
    }

    /**
     * Cache from service name to the ServiceInfo built at registration. store does not persist it,
     * so after load each service is registered again on its first getWebService.
     */
    private FastHashtable webservices = new FastHashtable();

    /**
     * Service name to WSDL URL, filled by load and by a successful registration.
     */
    private ConfigMap mappings = null;

    /**
     * Registration stores "" for a null username, and getWebService treats an empty value as no
     * stored credential.
     */
    private ConfigMap usernames = null;

    /**
     * Same keys as usernames; a null password is stored as "".
     */
    private ConfigMap passwords = null;

    /**
     * Drops the name from all four tables and then persists; a store failure surfaces unchecked as
     * ServiceRuntimeException. Compiled stub classes on disk are left in place.
     */
    public synchronized void unregisterWebService(String name) {
        mappings.remove(name);
        usernames.remove(name);
        passwords.remove(name);
        webservices.remove(name);
        try {
            store();
        } catch (ServiceException ex) {
            throw new ServiceRuntimeException(ex);
        }
    }

    /**
     * Removing the cache entry makes getWebService miss and re-register with the stored WSDL and
     * credentials, regenerating the stubs. Timeout 0 and no proxy settings are passed, so the
     * fetch falls back to the http.proxy* system properties.
     */
    public synchronized void refreshWebService(String name) {
        webservices.remove(name);
        getWebService(name, 
                      (String) usernames.get(name),
                      (String) passwords.get(name), 
                      0, null, null, null, null, null);
        try {
            store();
        } catch (ServiceException ex) {
            throw new ServiceRuntimeException(ex);
        }
    }

    /**
     * Passes 60000 as the timeout and no proxy settings.
     */
    public synchronized void registerWebService(String name, String wsdl, String username, String password) {
        registerWebService(name, wsdl, username, password, 60000, null, null,
                           null, null);
    }

    /**
     * Runs four steps, each under doPrivileged: fetch and emit sources, compile and delete them,
     * load locators and map ports, then store. The tables change only after the first three have
     * succeeded. The method is synchronized on this, so registrations never overlap.
     */
    public synchronized void registerWebService(final String name,
                                                final String wsdl,
                                                final String username,
                                                final String password,
                                                final int timeout,
                                                final String proxyServer,
                                                final String proxyPort,
                                                final String proxyUser,
                                                final String proxyPassword) {
        
        final String dir_name;

        // a service registered by URL gets a directory name derived from the URL's hash
        if ( name.startsWith("http://") || name.startsWith("https://") ) {
            // hashCode may be negative, which gives a directory name like "WS-" followed by
            // digits.
            dir_name = "WS"+name.hashCode();
        } else {
            // Any other name is used as given for the directory name, which is why the containment
            // check follows.
            dir_name = name;
        }
        final String outputdir = stubdir+File.separator+dir_name;
        // Rejects names that leave stubdir or resolve to it. For example "..", "." and "../x" all
        // fail, because their canonical paths are not strictly inside stubdir.
        if (!isInsideDirectory(stubdir, outputdir)) {
            throw new ServiceStubGenerationException(name, wsdl);
        }
        // The emitter writes Java sources into outputdir and gets the same credentials as the WSDL
        // fetch.
        final Emitter emitter = new Emitter();
        emitter.setOutputDir(outputdir);
        emitter.setUsername(username);
        emitter.setPassword(password);

        try {
            // doPrivileged runs the network and file work with this class's permissions. Checked
            // exceptions come back wrapped in PrivilegedActionException and are unwrapped so the
            // real cause is reported.
            AccessController.doPrivileged(new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    Document wsdlDocument =
                            retrieveWSDL(wsdl, username, password, timeout,
                                         proxyServer, proxyPort, proxyUser,
                                         proxyPassword);
                    // The emitter receives the document fetched above together with its URL.
                    emitter.run(wsdl, wsdlDocument);
                    return null;
                }
            });
        } catch (PrivilegedActionException ex) {
            throw new ServiceStubGenerationException(name, wsdl, ex.getException());
        } catch (Exception ex) {
            throw new ServiceStubGenerationException(name, wsdl, ex);
        }

        // Lists every generated file with its file name, class name and type; it drives both
        // compilation and locator discovery.
        final GeneratedFileInfo fileinfo = emitter.getGeneratedFileInfo();

        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    JavaCompiler compiler = new JavaCompiler();
                    if (getClassPath() != null)
                        compiler.setClasspath(getClassPath());
                    compiler.setOutputDirectory(outputdir);
                    compiler.setSaveJava("true");

                    // Gathers all source file names so they compile in one call and can refer to
                    // each other.
                    List list = fileinfo.getList();
                    Iterator it = list.iterator();
                    List sources = new ArrayList();
                    while (it.hasNext()) {
                        GeneratedFileInfo.Entry entry = (GeneratedFileInfo.Entry) it.next();
                        sources.add(entry.fileName);
                    }
                    // Sources are deleted only after compilation, because the compiler reads them.
                    // The compiled classes remain in outputdir.
                    compiler.compileClass(sources, true);
                    it = list.iterator();
                    while (it.hasNext()) {
                        GeneratedFileInfo.Entry entry = (GeneratedFileInfo.Entry) it.next();
                        File f = new File(entry.fileName);
                        // The result of delete is ignored, so a failed delete just leaves the
                        // source file behind.
                        f.delete();
                    }
                    return null;
                }
            });
        } catch (PrivilegedActionException pex) {
            throw new ServiceRuntimeException(pex.getException());
        } catch (Exception ex) {
            throw new ServiceRuntimeException(ex);
        }

        try {
            // A new loader is rooted at outputdir for each registration, so re-registering loads
            // freshly compiled classes. Its parent is the thread's context loader, or this class's
            // loader when that is null, so the stubs can resolve Axis classes.
            URLClassLoader loader = (URLClassLoader) AccessController.doPrivileged(
                new PrivilegedExceptionAction() {
                    public Object run () throws Exception {
                        ClassLoader parent = Thread.currentThread().getContextClassLoader();
                        if (parent == null)
                            parent = getClass().getClassLoader();

                        return new URLClassLoader(new URL[] {
                            Utils.getCanonicalFile(outputdir).toURL()
                        },
                                                  parent);
                    }
                });
            // A null result is treated as zero entries below, which ends in the discovery
            // exception.
            List service_list = fileinfo.findType("service");

            String classname;
            boolean found = false;
    
            // map each port name to the generated service locator class that provides it
            HashMap portMap = new HashMap();
            int size = (service_list == null) ? 0 : service_list.size();
            for (int i = 0; i < size; i++) {
                GeneratedFileInfo.Entry entry = (GeneratedFileInfo.Entry) service_list.get(i);
                classname = entry.className;
                // Every service entry is loaded, so a load failure on any of them aborts the
                // registration through the generic catch.
                final Class locator = loader.loadClass(classname);
                // Only classes whose names end in "Locator" are asked for their ports; other
                // service entries are skipped.
                if ( classname.endsWith("Locator") ) {
                    Method getPorts = locator.getMethod("getPorts", Constants.EMPTY_CLASS_ARRAY);
                    if ( getPorts != null ) {
                        found = true;
                        // getPorts is an instance method, so the locator is created through its
                        // no-argument constructor.
                        Object serviceObj = AccessController.doPrivileged(
                               new PrivilegedExceptionAction() {
                                  public Object run() throws Exception {
                                       return locator.newInstance();
                                   }
                        });
                        Iterator portIt = (Iterator)getPorts.invoke(serviceObj, Constants.EMPTY_OBJECT_ARRAY); 
                        while (portIt.hasNext()) {
                            QName qName = (QName) portIt.next();
                            String portName = qName.getLocalPart();
                            // Keys are port local names only. If two locators expose the same
                            // local name, the later one replaces the earlier in the map.
                            portMap.put(portName,locator);
                        }
                    }
                }
            }
    
            
            // Without any locator, nothing is recorded in the tables, although the compiled
            // classes stay on disk.
            if (!found) {
                throw new ServiceStubDiscoveryException(name, wsdl);
            }
            ServiceInfo serviceInfo = new Axis1ServiceInfo(name, portMap);
            webservices.put(name, serviceInfo);
            mappings.put(name, wsdl);
            // Null credentials become "", which the length checks in getWebService read as none.
            usernames.put(name, (username != null) ? username : "");
            passwords.put(name, (password != null) ? password : "");
        } catch (PrivilegedActionException pex) {
            throw new ServiceRuntimeException(pex.getException());
        } catch (ServiceStubGenerationException | ServiceStubDiscoveryException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new ServiceRuntimeException(ex);
        }

        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    // Persisting writes a file, so it also runs privileged.
                    store();
                    return null;
                }
            });

        } catch (PrivilegedActionException pex) {
            throw new ServiceRuntimeException(pex.getException());
        } catch (Exception ex) {
            throw new ServiceRuntimeException(ex);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
     * stops a sibling such as "/stubs2" from matching "/stubs", and the length test excludes base
     * itself. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String childPath = new File(path).getCanonicalPath();
            if (!basePath.endsWith(File.separator))
                basePath = basePath + File.separator;
            return childPath.startsWith(basePath) && childPath.length() > basePath.length();
        } catch (IOException e) {
            return false;
        }
    }

    public ServiceProxy getWebServiceProxy(String name, String u, String p, String port) {
        // Passes timeout 0 and no proxy settings.
        return getWebServiceProxy(name, u, p, 0, null, null, null, null, port);
    }

    public ServiceProxy getWebServiceProxy(String name,
                                           String u,
                                           String p,
                                           int timeout,
                                           String proxyServer,
                                           String proxyPort,
                                           String proxyUser,
                                           String proxyPassword,
                                           String port) {
        // getWebService registers on a miss, so webservices holds an entry for name once it
        // returns.
        Stub stub =
                getWebService(name, u, p, timeout, proxyServer, proxyPort,
                              proxyUser, proxyPassword, port);
        ServiceInfo si = (ServiceInfo) webservices.get(name);
        MethodParam mp = si.getParamInfo(name, stub);
        // The proxy combines the stub, its parameter info and the pool that the service info keeps
        // for the port.
        return new Axis1ServiceProxy(stub, mp, si.getPool(port));
    }

    /**
     * Proxy for a web service built from the settings cfinvoke and cfobject hand on (lower-case
     * keys). This service generates Axis 1 stubs, so wsversion, wsdl2javaargs and the NTLM
     * settings are not used.
     */
    public ServiceProxy getWebServiceProxy(String name, Map config) {
        // Only a Boolean TRUE triggers the refresh; a String "true" does not. Only the cache is
        // cleared, so the re-registration in getWebService uses the stored WSDL.
        if (Boolean.TRUE.equals(config.get("refreshwsdl"))) {
            synchronized (this) {
                webservices.remove(name);
            }
        }
        // A timeout must be a Number when present and defaults to 0 when missing. The other
        // settings are cast to String, so values of another type throw ClassCastException.
        Object timeout = config.get("timeout");
        return getWebServiceProxy(name, (String) config.get("username"), (String) config.get("password"),
                                  timeout == null ? 0 : ((Number) timeout).intValue(),
                                  (String) config.get("proxyserver"), (String) config.get("proxyport"),
                                  (String) config.get("proxyuser"), (String) config.get("proxypassword"),
                                  (String) config.get("port"));
    }

    public boolean isInstanceOfXmlRpcService(Object obj) {
        return obj instanceof XmlRpcServiceImpl;
    }

    public boolean isInstanceOfAxisFault(Throwable t) {
        return t instanceof AxisFault;
    }

    /**
     * The cast requires an AxisFault, which isInstanceOfAxisFault lets callers check first.
     */
    public String dumpToString(Throwable t) {
        return ((AxisFault) t).dumpToString();
    }

    /**
     * Expects a Stub as returned by getWebService.
     */
    public void setUserNameAndPassword(Object service, String username, String password) {
        Stub stub = (Stub) service;
        stub.setUsername(username);
        stub.setPassword(password);
    }

    /**
     * The proxy settings travel as call properties, read back by AxisTransportClientProperties.
     */
    public void setProxyAuthentication(Object service, String proxyServer, String proxyPort, String proxyUser, String proxyPassword) {
        // Only non-null arguments are set, so values from an earlier call stay in place for null
        // arguments until clearProxyAuthentication removes all four.
        Stub stub = (Stub) service;
        if (proxyServer != null)
            stub._setProperty("coldfusion.proxyHost", proxyServer);
        if (proxyPort != null)
            stub._setProperty("coldfusion.proxyPort", proxyPort);
        if (proxyUser != null)
            stub._setProperty("coldfusion.proxyUser", proxyUser);
        if (proxyPassword != null)
            stub._setProperty("coldfusion.proxyPassword", proxyPassword);
    }

    public void clearProxyAuthentication(Object service) {
        Stub stub = (Stub) service;
        stub.removeProperty("coldfusion.proxyHost");
        stub.removeProperty("coldfusion.proxyPort");
        stub.removeProperty("coldfusion.proxyUser");
        stub.removeProperty("coldfusion.proxyPassword");
    }

    /**
     * The long is narrowed to int, so values above Integer.MAX_VALUE wrap around.
     */
    public void setTimeOut(Object service, long timeout) {
        ((Stub) service).setTimeout((int) timeout);
    }

    /**
     * Handles three cases: an XML value becomes a header element as is, a plain value without
     * mustUnderstand uses the stub's simple setter, and a plain value with mustUnderstand is
     * wrapped in an element so that the flag can be set. In the XML case the namespace and name
     * arguments are ignored in favour of the element's own.
     */
    public void addSOAPRequestHeader(Object service, String namespace, String name, Object value, boolean mustUnderstand) throws Exception {
        Stub webservice = (Stub) service;
        try {
            SOAPHeaderElement headerElement;
            if (value instanceof XmlNodeList) {
                Node n = ((XmlNodeList) value).getFirstNode();
                // A Document is replaced by its root element, and any other non-element node is
                // rejected.
                if (n instanceof Document)
                    n = ((Document) n).getDocumentElement();
                if (!(n instanceof Element))
                    throw new SOAPFunc.XmlNotAnElementException();
                headerElement = new SOAPHeaderElement((Element) n);
                headerElement.setMustUnderstand(mustUnderstand);
                webservice.setHeader(headerElement);
            } else if (!mustUnderstand) {
                webservice.setHeader(namespace, name, value);
            } else {
                headerElement = new SOAPHeaderElement(namespace, name, value);
                headerElement.setMustUnderstand(mustUnderstand);
                webservice.setHeader(headerElement);
            }
        } catch (SOAPFunc.XmlNotAnElementException e) {
            throw e;
        } catch (Exception e) {
            throw new SOAPFunc.UnknownErrorException(e.toString());
        }
    }

    /**
     * Reads the Call held by the stub's Service, whose messages the two methods below convert to
     * XML. Failing to get the Service becomes UnableToGetXMLException.
     */
    private static Call lastCall(Object service) {
        Stub stub = (Stub) service;
        try {
            return ((org.apache.axis.client.Service) stub._getService()).getCall();
        } catch (javax.xml.rpc.ServiceException e) {
            throw new SOAPFunc.UnableToGetXMLException(e.toString());
        }
    }

    /**
     * The envelope is turned into a DOM document and wrapped. An AxisFault while reading it is
     * reported as a missing envelope, and any other failure as an XML conversion error.
     */
    private static XmlNodeList envelopeAsXml(Message message) {
        try {
            SOAPEnvelope env = message.getSOAPEnvelope();
            Document doc = ((MessageElement) env).getAsDocument();
            return new XmlNodeList(doc, true);
        } catch (AxisFault af) {
            throw new SOAPFunc.NoEnvelopeException(af.getLocalizedMessage());
        } catch (Exception e) {
            throw new SOAPFunc.UnableToGetXMLException(e.toString());
        }
    }

    public XmlNodeList _getSOAPRequestUsingProxy(Object service) {
        return envelopeAsXml(lastCall(service).getMessageContext().getRequestMessage());
    }

    public XmlNodeList _getSOAPResponse(Object service) {
        return envelopeAsXml(lastCall(service).getResponseMessage());
    }

    /**
     * Returns "" when the header is absent. With asXML the header's serialized text is parsed.
     * Otherwise its object value is returned, and when that is null the value is deserialized as a
     * String.
     */
    private static Object headerValue(SOAPHeaderElement header, String namespace, String name, boolean asXML) {
        if (header == null)
            return "";
        if (asXML)
            return XmlProcessor.parse(((MessageElement) header).toString(), true);
        Object value = ((MessageElement) header).getObjectValue();
        if (value == null) {
            try {
                value = ((MessageElement) header).getObjectValue(String.class);
            } catch (Exception e) {
                throw new SOAPFunc.UnableToGetHeaderException(namespace, name, e.toString());
            }
        }
        return value;
    }

    public Object getSOAPResponseHeader(Object service, String namespace, String name, boolean asXML) {
        return headerValue(((Stub) service).getResponseHeader(namespace, name), namespace, name, asXML);
    }

    /**
     * A current MessageContext exists only while a SOAP call is being handled, so null means the
     * page was not invoked through SOAP.
     */
    public Object getSOAPRequestHeader(String namespace, String name, boolean asXML) {
        MessageContext ctx = MessageContext.getCurrentContext();
        if (ctx == null)
            throw new SOAPFunc.NotInSOAPModeException("getSOAPRequestHeader");
        SOAPHeaderElement header;
        try {
            header = ctx.getRequestMessage().getSOAPEnvelope().getHeaderByName(namespace, name);
        } catch (AxisFault af) {
            throw new SOAPFunc.NoEnvelopeException(af.getLocalizedMessage());
        }
        return headerValue(header, namespace, name, asXML);
    }

    /**
     * Adds the header to the response envelope of the request being handled; it returns true or
     * throws.
     */
    public boolean addSOAPResponseHeader(String namespace, String name, Object value, boolean mustUnderstand) {
        MessageContext ctx = MessageContext.getCurrentContext();
        if (ctx == null)
            throw new SOAPFunc.NotInSOAPModeException("addSOAPResponseHeader");
        SOAPEnvelope env;
        try {
            env = ctx.getResponseMessage().getSOAPEnvelope();
        } catch (AxisFault af) {
            throw new SOAPFunc.NoEnvelopeException(af.getLocalizedMessage());
        }
        SOAPHeaderElement headerElement;
        // For XML values the namespace and name arguments are ignored, and the element's own are
        // used.
        if (value instanceof XmlNodeList) {
            Node n = ((XmlNodeList) value).getFirstNode();
            if (n instanceof Document)
                n = ((Document) n).getDocumentElement();
            if (!(n instanceof Element))
                throw new SOAPFunc.XmlNotAnElementException();
            headerElement = new SOAPHeaderElement((Element) n);
        } else {
            headerElement = new SOAPHeaderElement(namespace, name, value);
        }
        try {
            headerElement.setMustUnderstand(mustUnderstand);
            env.addHeader(headerElement);
        } catch (Exception e) {
            throw new SOAPFunc.UnknownErrorException(e.toString());
        }
        return true;
    }

    /**
     * True only on the serving side: a context must exist and must not belong to a client call.
     */
    public boolean _isSOAPRequest() {
        MessageContext ctx = MessageContext.getCurrentContext();
        return ctx != null && !ctx.isClient();
    }

    public XmlNodeList _getSOAPRequest() {
        MessageContext ctx = MessageContext.getCurrentContext();
        if (ctx == null)
            throw new SOAPFunc.NotInSOAPModeException("getSOAPRequest");
        return envelopeAsXml(ctx.getRequestMessage());
    }

    public void logInfoMessage(Object service) {
        Stub stub = (Stub) service;
        // The endpoint may be null, in which case the log shows "null".
        Object endpoint = stub._getProperty(Stub.ENDPOINT_ADDRESS_PROPERTY);
        CFLogs.WEBSERVICE_LOG.info("Invoking Web service operation {endpoint='" + endpoint + "'}");
    }

    /*
     * The "2" members serve stubs of the Axis 2 engine, which this service does not generate and
     * which is not installed.
     */
    private static UnsupportedOperationException noAxis2() {
        return new UnsupportedOperationException("The Axis 2 web service engine is not available");
    }

    public void setUserNameAndPassword2(Object service, String username, String password) {
        throw noAxis2();
    }

    public void setProxyAuthentication2(Object service, String proxyServer, String proxyPort, String proxyUser, String proxyPassword) {
        throw noAxis2();
    }

    public void clearProxyAuthentication2(Object service) {
        throw noAxis2();
    }

    public void setTimeOut2(Object service, long timeout) {
        throw noAxis2();
    }

    public void addSOAPRequestHeader2(Object service, String namespace, String name, Object value, boolean mustUnderstand) throws Exception {
        throw noAxis2();
    }

    public XmlNodeList _getSOAPRequestUsingProxy2(Object service) {
        throw noAxis2();
    }

    public Object getSOAPResponseHeader2(Object service, String namespace, String name, boolean asXML) {
        throw noAxis2();
    }

    public Object getSOAPRequestHeader2(String namespace, String name, boolean asXML) {
        throw noAxis2();
    }

    public boolean addSOAPResponseHeader2(String namespace, String name, Object value, boolean mustUnderstand) {
        throw noAxis2();
    }

    public boolean _isSOAPRequest2() {
        throw noAxis2();
    }

    public XmlNodeList _getSOAPRequest2() {
        throw noAxis2();
    }

    public Object convertXml2(Object xml, Class targetType, Class stubClass) {
        throw noAxis2();
    }

    public Object createXmlNodeList2(Object value) {
        throw noAxis2();
    }

    public void logInfoMessage2(Object service) {
        throw noAxis2();
    }

    /*
     * The component servlet hands web service requests to an Axis servlet of its own; the client
     * config file defaults to the one in WEB-INF.
     */
    public Object initCFAxisServlet(ServletConfig config) throws ServletException {
        // An axis.ClientConfigFile that is already set takes precedence over the WEB-INF default.
        if (AxisProperties.getProperty("axis.ClientConfigFile") == null)
            AxisProperties.setProperty("axis.ClientConfigFile", config.getServletContext().getRealPath("/WEB-INF/client-config.wsdd"));
        AxisServlet servlet = new AxisServlet();
        servlet.init(config);
        return servlet;
    }

    public void doAxisGet(Object servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        ((AxisServlet) servlet).doGet(request, response);
    }

    public void doAxisPost(Object servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        ((AxisServlet) servlet).doPost(request, response);
    }

    // no Axis 2 servlet: the component servlet starts without one
    public Object initCFAxis2Servlet(ServletConfig config) {
        return null;
    }

    public void doAxis2Get(Object servlet, HttpServletRequest request, HttpServletResponse response) {
        throw noAxis2();
    }

    public void doAxis2Post(Object servlet, HttpServletRequest request, HttpServletResponse response) {
        throw noAxis2();
    }

    public String makeNamespace(String className) {
        // Delegates to Axis to derive a namespace URI from the class name.
        return Namespaces.makeNamespace(className);
    }

    /*
     * Document style components use no encoding, all others SOAP encoding; the type mapping is
     * the message's one for that encoding.
     */
    public TypeMapping getTypeMapping(AttributeCollection metadata, Object msgContext) {
        // Sets the encoding style on the message context as a side effect. The style is compared
        // case-insensitively, and a missing or unrecognised style selects SOAP encoding.
        MessageContext mc = (MessageContext) msgContext;
        String style = (String) metadata.get("style");
        if (style != null && style.equalsIgnoreCase("document"))
            mc.setEncodingStyle("");
        else
            mc.setEncodingStyle(org.apache.axis.Constants.URI_DEFAULT_SOAP_ENC);
        // Fetches the mapping for the chosen encoding, creating it in the registry if it does not
        // exist yet.
        return mc.getTypeMappingRegistry().getOrMakeTypeMapping(mc.getEncodingStyle());
    }

    // skeletons are (de)serialized as beans
    public void register(TypeMapping tm, Class clazz, QName qn) {
        // The serializer and deserializer factories are built for the same class and QName, so
        // both directions use the same type.
        tm.register(clazz, qn, BaseSerializerFactory.createFactory(BeanSerializerFactory.class, clazz, qn), BaseDeserializerFactory.createFactory(BeanDeserializerFactory.class, clazz, qn));
    }

    /**
     * Builds an Axis ParamReader over the class's bytecode; getParameterNames then reads method
     * parameter names from it.
     */
    public Object getParamReaderInstance(Class c) throws IOException {
        return new ParamReader(c);
    }

    public String[] getParameterNames(Object paramReader, Method m) {
        return ((ParamReader) paramReader).getParameterNames(m);
    }

    public Stub getWebService(String name,
                              String u,
                              String p,
                              int timeout,
                              String proxyServer,
                              String proxyPort,
                              String proxyUser,
                              String proxyPassword,
                              String port) {
        String wsdl, username, password;
        ServiceInfo serviceInfo;

        synchronized (this) {
            wsdl = (String) mappings.get(name);
            username = (String) usernames.get(name);
            password = (String) passwords.get(name);
            serviceInfo = (ServiceInfo) webservices.get(name);
        }

        if (serviceInfo == null) {
            if (wsdl == null)
                wsdl = name;
            if (u == null && username != null && username.length() > 0) {
                u = username;
                p = password;
            }
            registerWebService(name, wsdl, u, p, timeout, proxyServer, proxyPort,
                               proxyUser, proxyPassword);
            return getWebService(name, u, p, timeout, 
                                 proxyServer, proxyPort, proxyUser, proxyPassword, port);
        }

        // On a cache hit the caller's u and p are not applied. Stored credentials, when non-empty,
        // are set on the stub instead.
        Stub s = (Stub) serviceInfo.getStub(port);        
        if (username != null && username.length() > 0) {
            s.setUsername(username);
            s.setPassword(password);
        }
        return s;
    }

    /**
     * Reads three ConfigMaps at positions 0, 1 and 2, which is the order store writes them. Each
     * init ties a map to its resource bundle keys. Any failure becomes a ServiceException, and the
     * maps may then stay null.
     */
    public void load() throws ServiceException {

        try {
            Vector v = (Vector) deserialize(__wsDir__);
            mappings = (ConfigMap) v.elementAt(0);
            mappings.init(this, "mappings");
            usernames = (ConfigMap) v.elementAt(1);
            usernames.init(this, "usernames");
            passwords = (ConfigMap) v.elementAt(2);
            passwords.init(this, "passwords");
            (new File(stubdir)).mkdirs();
        } catch (Exception ex) {
            throw new ServiceException(ex);
        }
    }

    /**
     * The order here must match the positions that load reads.
     */
    public void store() throws ServiceException {
        Vector v = new Vector();
        v.addElement(mappings);
        v.addElement(usernames);
        v.addElement(passwords);
        serialize(v, __wsDir__);
    }

    /**
     * Performs one GET with "Connection: close", Basic authorization and optional proxy settings,
     * and parses the body as XML.
     */
    private Document retrieveWSDL(String wsdl, String username,
                                  String password, int timeout,
                                  String proxyServer, String proxyPort,
                                  String proxyUser, String proxyPassword)
            throws Exception {
        Document doc = null;
        HTTPResponse r = null;
        URL u = new URL(wsdl);
        HTTPConnection connection = new HTTPConnection(u);
        // discardAllCookies is static, so it clears the library's cookie store for every
        // connection.
        CookieModule.discardAllCookies();
        ArrayList hdrs = new ArrayList();
        hdrs.add(new NVPair("Connection", "close"));

        // The timeout is multiplied by 1000 before setTimeout; for example, 30 becomes 30000.
        connection.setTimeout(timeout * 1000);
        connection.setAllowUserInteraction(false);
        // The library's authorization module is removed; credentials go out as preset headers
        // instead.
        connection.removeModule(Class.forName("HTTPClient.AuthorizationModule"));
        // no cookies are kept, and the library's cookie parser refuses an HttpOnly attribute
        connection.removeModule(CookieModule.class);

        // get Auth header
        String auth = null;
        if (u.getUserInfo() != null) {
            auth = u.getUserInfo();
        } else {
            if (username != null) {
                auth = (password == null) ? username :
                        (username + ":" + password);
            }
        }

        if (auth != null)
            hdrs.add(new NVPair("Authorization", "Basic " +
                                Base64Encoder.encode(auth.getBytes("ISO-8859-1"))));

        // use the given proxy settings, falling back to the http.proxy* system properties
        if (proxyServer == null)
            proxyServer = System.getProperty("http.proxyHost");
        if (proxyServer != null) {
            if (proxyPort == null)
                proxyPort = System.getProperty("http.proxyPort");
            if (proxyUser == null)
                proxyUser = System.getProperty("http.proxyUser");
            if (proxyPassword == null)
                proxyPassword = System.getProperty("http.proxyPassword");
            // Throws NumberFormatException when the port is missing or not numeric, for example
            // when a proxy host is known but no port is given anywhere.
            int pport = new Integer(proxyPort).intValue();
            connection.setCurrentProxy(proxyServer, pport);
            // Proxy-Authorization is sent only when both the user and the password are known.
            if (proxyUser != null && proxyPassword != null) {
                hdrs.add(new NVPair("Proxy-Authorization", "Basic " +
                                    Base64Encoder.encode((proxyUser + ":" + proxyPassword).getBytes("ISO-8859-1"))));
            }
        }

        NVPair[] headerArray = (NVPair[]) hdrs.toArray(new NVPair[0]);
        try {
        // first get wsdl
            r = connection.Get(u.getFile(), "", headerArray);

            doc = XMLUtils.newDocument(r.getInputStream());
        } finally {
            // The stream is closed even when parsing fails. If Get itself throws, r stays null and
            // there is nothing to close.
            if (r != null)
                r.getInputStream().close();
        }
        return doc;
    }

    public Map getResourceBundle() {
        // rb is created on first use and then reused; it describes each persisted map with empty
        // keys, String values and StringFormatter.
        if (rb == null) {
            rb = new HashMap();
            rb.put("mappings.keys", "");
            rb.put("mappings.types", "java.lang.String");
            rb.put("mappings.formats", "coldfusion.server.StringFormatter");
            rb.put("usernames.keys", "");
            rb.put("usernames.types", "java.lang.String");
            rb.put("usernames.formats", "coldfusion.server.StringFormatter");
            rb.put("passwords.keys", "");
            rb.put("passwords.types", "java.lang.String");
            rb.put("passwords.formats", "coldfusion.server.StringFormatter");
        }
        return rb;
    }

    /**
     * Thrown when the output directory would leave stubdir, or when fetching or emitting fails; it
     * exposes the service name and WSDL.
     */
    public static class ServiceStubGenerationException extends
            ApplicationException {

        public String name;
        public String wsdl;

        ServiceStubGenerationException(String name, String wsdl) {
            super();
            this.name = name;
            this.wsdl = wsdl;
        }

        ServiceStubGenerationException(String name, String wsdl, Exception ex) {
            super(ex);
            this.name = name;
            this.wsdl = wsdl;
        }
    }

    /**
     * Thrown when no generated class ending in "Locator" offers getPorts.
     */
    public static class ServiceStubDiscoveryException extends
            ApplicationException {

        public String name;
        public String wsdl;

        ServiceStubDiscoveryException(String name, String wsdl) {
            super();
            this.name = name;
            this.wsdl = wsdl;
        }
    }

}
