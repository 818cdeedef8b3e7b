package coldfusion.xml.rpc;

import HTTPClient.CookieModule;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.NVPair;

import coldfusion.jsp.JavaCompiler;
import coldfusion.runtime.ApplicationException;
import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.server.XmlRpcService;
import coldfusion.util.FastHashtable;
import coldfusion.util.Utils;
import coldfusion.wddx.Base64Encoder;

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

import javax.xml.namespace.QName;

import org.apache.axis.client.Stub;
import org.apache.axis.utils.XMLUtils;
import org.apache.axis.wsdl.toJava.Emitter;
import org.apache.axis.wsdl.toJava.GeneratedFileInfo;
import org.w3c.dom.Document;

public class XmlRpcServiceImpl extends ServiceBase implements XmlRpcService {

    private File __wsDir__;
    private String stubdir;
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

    private FastHashtable webservices = new FastHashtable();

    private ConfigMap mappings = null;

    private ConfigMap usernames = null;

    private ConfigMap passwords = null;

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

    public synchronized void registerWebService(String name, String wsdl, String username, String password) {
        registerWebService(name, wsdl, username, password, 60000, null, null,
                           null, null);
    }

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
            dir_name = "WS"+name.hashCode();
        } else {
            dir_name = name;
        }
        final String outputdir = stubdir+File.separator+dir_name;
        if (!isInsideDirectory(stubdir, outputdir)) {
            throw new ServiceStubGenerationException(name, wsdl);
        }
        final Emitter emitter = new Emitter();
        emitter.setOutputDir(outputdir);
        emitter.setUsername(username);
        emitter.setPassword(password);

        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    Document wsdlDocument =
                            retrieveWSDL(wsdl, username, password, timeout,
                                         proxyServer, proxyPort, proxyUser,
                                         proxyPassword);
                    emitter.run(wsdl, wsdlDocument);
                    return null;
                }
            });
        } catch (PrivilegedActionException ex) {
            throw new ServiceStubGenerationException(name, wsdl, ex.getException());
        } catch (Exception ex) {
            throw new ServiceStubGenerationException(name, wsdl, ex);
        }

        final GeneratedFileInfo fileinfo = emitter.getGeneratedFileInfo();

        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    JavaCompiler compiler = new JavaCompiler();
                    if (getClassPath() != null)
                        compiler.setClasspath(getClassPath());
                    compiler.setOutputDirectory(outputdir);
                    compiler.setSaveJava("true");

                    List list = fileinfo.getList();
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        GeneratedFileInfo.Entry entry = (GeneratedFileInfo.Entry) it.next();
                        String filename = entry.fileName;
                        File f = new File(filename);
                        String source = coldfusion.util.Utils.toString(new FileReader(f));
                        compiler.compileClass(filename, source, true);
                    }
                    it = list.iterator();
                    while (it.hasNext()) {
                        GeneratedFileInfo.Entry entry = (GeneratedFileInfo.Entry) it.next();
                        File f = new File(entry.fileName);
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
            List service_list = fileinfo.findType("service");

            String classname;
            boolean found = false;
    
            // map each port name to the generated service locator class that provides it
            HashMap portMap = new HashMap();
            int size = service_list.size();
            for (int i = 0; i < size; i++) {
                GeneratedFileInfo.Entry entry = (GeneratedFileInfo.Entry) service_list.get(i);
                classname = entry.className;
                final Class locator = loader.loadClass(classname);
                if ( classname.endsWith("Locator") ) {
                    Method getPorts = locator.getMethod("getPorts", Constants.EMPTY_CLASS_ARRAY);
                    if ( getPorts != null ) {
                        found = true;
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
                            portMap.put(portName,locator);
                        }
                    }
                }
            }
    
            
            ServiceInfo serviceInfo = new ServiceInfo(name, portMap);
            webservices.put(name, serviceInfo);
            mappings.put(name, wsdl);
            usernames.put(name, (username != null) ? username : "");
            passwords.put(name, (password != null) ? password : "");
            if (!found) {
                throw new ServiceStubDiscoveryException(name, wsdl);
            }
        } catch (PrivilegedActionException pex) {
            throw new ServiceRuntimeException(pex.getException());
        } catch (ServiceStubGenerationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new ServiceRuntimeException(ex);
        }

        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction() {

                public Object run() throws Exception {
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
        Stub stub =
                getWebService(name, u, p, timeout, proxyServer, proxyPort,
                              proxyUser, proxyPassword, port);
        ServiceInfo si = (ServiceInfo) webservices.get(name);
        MethodParam mp = si.getParamInfo(name, stub);
        return new ServiceProxy(stub, mp, si.getPool(port));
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
            registerWebService(name, wsdl, u, p, timeout, proxyServer, proxyPort,
                               proxyUser, proxyPassword);
            return getWebService(name, u, p, timeout, 
                                 proxyServer, proxyPort, proxyUser, proxyPassword, port);
        }

        Stub s = serviceInfo.getStub(port);        
        if (username != null && username.length() > 0) {
            s.setUsername(username);
            s.setPassword(password);
        }
        return s;
    }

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

    public void store() throws ServiceException {
        Vector v = new Vector();
        v.addElement(mappings);
        v.addElement(usernames);
        v.addElement(passwords);
        serialize(v, __wsDir__);
    }

    private Document retrieveWSDL(String wsdl, String username,
                                  String password, int timeout,
                                  String proxyServer, String proxyPort,
                                  String proxyUser, String proxyPassword)
            throws Exception {
        Document doc = null;
        HTTPResponse r = null;
        URL u = new URL(wsdl);
        HTTPConnection connection = new HTTPConnection(u);
        CookieModule.discardAllCookies();
        ArrayList hdrs = new ArrayList();
        hdrs.add(new NVPair("Connection", "close"));

        connection.setTimeout(timeout * 1000);
        connection.setAllowUserInteraction(false);
        connection.removeModule(Class.forName("HTTPClient.AuthorizationModule"));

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
            int pport = new Integer(proxyPort).intValue();
            connection.setCurrentProxy(proxyServer, pport);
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
            if (r != null)
                r.getInputStream().close();
        }
        return doc;
    }

    public Map getResourceBundle() {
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
