/*
 * Manages named SOAP web services by turning each WSDL into Axis client stubs at runtime, then
 * caching and handing out those stubs. Registration fetches the WSDL over HTTP with optional basic
 * and proxy credentials, runs the wsdl2java emitter into a per-service folder under the stub
 * directory, compiles the generated sources there, and loads the result through a new
 * URLClassLoader. Locator classes found in the generated output are mapped by port name into a
 * ServiceInfo that is kept in memory. Three ConfigMaps (WSDL location, username, password) are
 * keyed by service name and persisted together to one data file. getWebService registers on
 * demand, so a lookup may compile a service first, and each change to the maps is followed by
 * store().
 */
package coldfusion.xml.rpc;

import HTTPClient.CookieModule;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.NVPair;

import coldfusion.jsp.JavaCompiler;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ListFunc;
import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.server.XmlRpcService;
import coldfusion.util.FastHashtable;
import coldfusion.util.Utils;
import coldfusion.wddx.Base64Encoder;

import java.io.File;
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
import org.xml.sax.SAXException;

/**
 * Implementation of service to manage callable WebServices.
 *
 * WebServices can be registered/unregistered using the <code>registerWebService()</code>
 * and <code>unregisterWebService()</code> methods, respectively.
 *
 * A WebService is represented by an instance of Axis Stub, which can be retrieved
 * using the <code>getWebService()</code> method.
 */

public class XmlRpcServiceImpl extends ServiceBase implements XmlRpcService {

    /**
     * Data file holding the serialized mappings, usernames and passwords; it is also passed to the
     * base class as the watch file.
     */
    private File file;
    /**
     * Root folder for generated stubs; each service gets a subfolder whose name is derived from
     * the service name in registerWebService.
     */
    private String stubdir;

	public XmlRpcServiceImpl(File f, String stubdir) {
        file = f;
        this.stubdir = stubdir;
        setEnableWatch(true);
        setWatchFile(file);
    }

    public Map getMappings() {
        return mappings;
	}

    public Map getUsernames() {
        return usernames;
	}

    public Map getPasswords() {
        return passwords;
	}

	/**
	 * When set, this classpath is given to the compiler that builds generated stubs; when null,
	 * the compiler's own default is used.
	 */
	public void setClassPath(String classPath) {
			_bClassPath = classPath;
	}
	public String getClassPath() {
		return _bClassPath;
	}

	String	_bClassPath;


	/**
	 * mapping between name given to registerWebService and ServiceInfo instance
	 */
	private FastHashtable webservices = new FastHashtable();
   /**
	* mapping between name given to registerWebService and WSDL file URL
	*/
	private ConfigMap mappings = null;

	/**
	 * mapping between name given to registerWebService and username
	 */
	private ConfigMap usernames = null;


	/**
	 * mapping between name given to registerWebService and password
	 */
	private ConfigMap passwords = null;


	/**
	 * unregisters a web service to allow getWebService/getWebServiceProxy
	 * @param name the name used in getWebService
	 */
	public synchronized void unregisterWebService(String name) {
	    // The name is removed from the three persisted maps and from the in-memory ServiceInfo
	    // cache, so a later getWebService treats the name as a raw WSDL location.
	    mappings.remove(name);
	    usernames.remove(name);
	    passwords.remove(name);
		webservices.remove(name);

	    // store() throws a checked ServiceException, so it is wrapped to keep the method signature
	    // free of checked exceptions.
	    try {
            store();
		}

		catch (ServiceException ex) {
			throw new ServiceRuntimeException(ex);
		}
	}

    /**
     * refreshes a web service
     * @param name the name used in getWebService
     */
    public synchronized void refreshWebService(String name) {
        // Dropping the cached ServiceInfo makes getWebService register again with the stored
        // credentials. The nested synchronized call is allowed because Java monitors are
        // reentrant.
        webservices.remove(name);
        HashMap config = new HashMap();
        config.put("username", usernames.get(name));
        config.put("password", passwords.get(name));
        getWebService(name, config);
        try {
            store();
        }
        catch (ServiceException ex) {
            throw new ServiceRuntimeException(ex);
        }
    }

    /**
	 * registers a web service to allow getWebService/getWebServiceProxy
	 * This method overwrites any existing webservice with the same name
	 * @param name the name used in getWebService
	 * @param wsdl the URL or filepath to the WSDL
	 * @param username the username used to access the WSDL
	 * @param password the password used to access the WSDL
	 */
	public synchronized void registerWebService(String name, String wsdl, String username, String password) {
        HashMap config = new HashMap();
        // Credentials go into the config only when a non-empty username is present; a password
        // without a username is ignored.
        if(username != null && username.length() > 0) {
            config.put("username", username);
            config.put("password", password);
        }
        registerWebService(name, wsdl, config);
	}

    /**
     * Registers a web service.
     * <p>
     * If a web service is already registered using the given <code>name</code>, the registration is overwritten.
     *
     * @param name The name to use to lookup the WebService with <code>getWebService()</code>
     * @param wsdl The location of the WSDL (local or remote).
     * @param config A map containing other configuration properties.
     */
    public synchronized void registerWebService(final String name, final String wsdl, final Map config) {
        String dir_name = null;
        // A URL used as a name cannot serve as a folder name, so it becomes "WS" plus its
        // hashCode, which may be negative, for example "WS-1234567".
        if (name.startsWith("http://") || name.startsWith("https://")) {
            dir_name = "WS" + name.hashCode();
        } else {
            dir_name = name;
            // Any other name is kept only if it resolves to a path strictly below the stub
            // directory. "../x", "." or an empty name fall back to the hashed form.
            if (!isInsideStubDir(stubdir + File.separator + dir_name)) {
                dir_name = "WS" + name.hashCode();
            }
        }
        final String outputdir = stubdir + File.separator + dir_name;

        final String username = (String)config.get("username");

        final String password = (String)config.get("password");

        final String proxyServer = (String)config.get("proxyserver");

        final String proxyPort = (String)config.get("proxyport");

        final String proxyUser = (String)config.get("proxyuser");

        final String proxyPassword = (String)config.get("proxypassword");

        // A timeout given in seconds is read through Cast, so numeric strings also work; an absent
        // timeout stays 0.
        Object o = config.get("timeout");
        int to = 0;
        if (o != null) {
            to = Cast._int(o);
        }

        final int timeout = to;

        final CFEmitter cfe = new CFEmitter();
        final Emitter emitter = cfe.getEmitter();

        // Process arguments passed to wsdl2java via the "wsdl2javaargs" atribute
        String w2jargs = (String)config.get("wsdl2javaargs");

        if (w2jargs != null) {
            // Extra emitter switches are split on single spaces and applied before the output dir
            // and credentials, so those later settings take precedence. Any parse error becomes
            // BadWSDL2JavaSwitchException.
            List l = ListFunc.ListToArray(w2jargs, " ");
            try {
                String[] args = (String[]) new String[l.size()];
                l.toArray(args);
                cfe.processArgs(args);
            }
            catch (Exception e) {
                throw new BadWSDL2JavaSwitchException(e.getMessage(), w2jargs);
            }
        }

        emitter.setOutputDir(outputdir);
        if (username != null && username.length() > 0) {
            emitter.setUsername(username);
            emitter.setPassword(password);
        }
		try {
             // The WSDL is fetched and parsed here first, then handed to the emitter as a DOM, so
             // the emitter does not fetch it again.
             AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    Document wsdlDocument = retrieveWSDL(wsdl, username, password, timeout, proxyServer, proxyPort, proxyUser, proxyPassword);
                    emitter.run(wsdl, wsdlDocument);
                    return null;
                }
            });

        }
        catch (PrivilegedActionException ex) {
            throw new ServiceStubGenerationException(name, wsdl, ex.getException());
        }
        catch (ApplicationException apex) {
            throw apex;
        }
		catch (Exception ex) {
			throw new ServiceStubGenerationException(name, wsdl, ex);
		}

		// The file info lists every source file the emitter wrote, with its class name and kind.
		// Both the compile and the service discovery below depend on it.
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
                    List fileList = new ArrayList();
                    while (it.hasNext()) {
                        GeneratedFileInfo.Entry entry = (GeneratedFileInfo.Entry) it.next();
                        String sourceFile = entry.fileName;
                        fileList.add(sourceFile);
                    }

                    // All generated files are compiled in one batch, because stubs, types and
                    // locators refer to each other.
                    compiler.compileClass(fileList, true);
                    // Generated .java files are deleted after compiling unless "savejava" converts
                    // to true. A missing or unconvertible value means the files are deleted.
                    boolean savegenerated = getPropertyAsBoolean("savejava", config);
					if(!savegenerated) {
						it = list.iterator();
						while (it.hasNext()) {
							GeneratedFileInfo.Entry entry = (GeneratedFileInfo.Entry)it.next();
							File f = new File(entry.fileName);
							f.delete();
						}
					}
					return null;
				}
			});
        }
		catch (PrivilegedActionException pex) {
			throw new ServiceRuntimeException(pex.getException());
		}
		catch (Exception ex) {
			throw new ServiceRuntimeException(ex);
		}

		try {
			URLClassLoader loader = (URLClassLoader)AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					// The parent loader is the thread's context loader when present, so generated
					// classes can see the runtime's Axis classes.
					ClassLoader parent = Thread.currentThread().getContextClassLoader();
					if (parent == null) {
						parent = this.getClass().getClassLoader();
					}

					// A fresh loader is made on every registration, so re-registering a service
					// picks up newly compiled classes instead of those loaded earlier.
					return new URLClassLoader(new URL[]{Utils.getCanonicalFile(outputdir).toURL()}, parent);
				}
			});

			// Only entries the emitter tagged as "service" are searched for locators. When there
			// are none, discovery fails at once.
			List service_list = fileinfo.findType("service");
			if (service_list == null) {
				throw new ServiceStubDiscoveryException(name, wsdl);
			}

			boolean found = false;
			HashMap portMap = new HashMap();
			int size = service_list.size();
			for (int i = 0; i < size; ++i) {
				GeneratedFileInfo.Entry entry = (GeneratedFileInfo.Entry)service_list.get(i);

				String classname = entry.className;
                Class locator = loader.loadClass(classname);

                // Only classes whose names end in "Locator" are instantiated; the other service
                // entries are loaded but skipped.
                if (classname.endsWith("Locator")) {
                	final Method getPorts = locator.getMethod("getPorts", Constants.EMPTY_CLASS_ARRAY);
 					if (getPorts != null) {
						found = true;
                        final Class finalloc = locator;
						Object serviceObj = AccessController.doPrivileged(
                        		new PrivilegedExceptionAction() {
									public Object run() throws Exception {
										return finalloc.newInstance();
									}
								});

						// getPorts yields QNames. Each local part maps to its locator class, so
						// two locators with the same port local name leave the later one in the
						// map.
						Iterator portIt = (Iterator)getPorts.invoke(serviceObj, Constants.EMPTY_OBJECT_ARRAY);
						while (portIt.hasNext()) {
							QName qName = (QName)portIt.next();
							String portName = qName.getLocalPart();
							portMap.put(portName, locator);
						}
					}
 				}
			}

			// Registration fails when no Locator class was found, even if the generated code
			// compiled.
			if (!found) {
				throw new ServiceStubDiscoveryException(name, wsdl);
			}

			// The in-memory cache and persisted maps are updated only after stubs compile and a
			// locator is found, so a failed registration keeps any earlier entry.
			ServiceInfo serviceInfo = new ServiceInfo(name, portMap);
			webservices.put(name, serviceInfo);

			mappings.put(name, wsdl);
			// Null credentials are stored as empty strings, which getWebService reads as no
			// credentials because it checks length.
			usernames.put(name, (username != null ? username : ""));
			passwords.put(name, (password != null ? password : ""));
        }
		catch (PrivilegedActionException pex) {
			throw new ServiceRuntimeException(pex.getException());
		}
        catch (ServiceStubGenerationException ex) {
            throw ex;
        }
		catch (ServiceStubDiscoveryException ex) {
			throw ex;
		}
		catch (Exception ex) {
			throw new ServiceRuntimeException(ex);
		}

		// Persisting the maps runs inside a privileged block because it writes the data file.
		try {
			AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() throws Exception {
                    store();
					return null;
				}
			});
        }
		catch (PrivilegedActionException pex) {
			throw new ServiceRuntimeException(pex.getException());
		}
		catch (Exception ex) {
			throw new ServiceRuntimeException(ex);
		}
	}

	/**
	 * Returns a proxy to a named web service.
	 *
	 * The config struct could contain port and refreshwsdl. If refreshwsdl is true,
	 * the web service is registered again before the proxy is built.
	 *
	 * @param name the name used in getWebService
	 * @param config properties for port and refreshwsdl delta override
	 */
	public ServiceProxy getWebServiceProxy(String name, Map config) {
		// Ensures the service is registered, and built first if needed, before its cached
		// ServiceInfo is read.
		Stub stub = getWebService(name, config);
		ServiceInfo si = (ServiceInfo) webservices.get(name);
		// The same port value picks the stub's parameter info and the pool passed to the proxy.
		String port = (String) config.get("port");
		MethodParam mp = si.getParamInfo(port, stub);
		return new ServiceProxy(stub, mp, si.getPool(port));
	}

	/**
	 * Returns a named webservice.
	 *
	 * The config struct could contain port and refreshwsdl. If the service is not
	 * known yet or refreshwsdl is true, it is registered before the stub is returned.
	 *
	 * @param name the name used in registerWebService
	 * @param config properties for port and refreshwsdl delta override
	 */
	public Stub getWebService(String name, Map config) {
		String wsdl;
		String username;
		String password;
		ServiceInfo serviceInfo;

		// Only the reads share the lock; registration below takes the lock by itself, so a slow
		// WSDL fetch does not hold it during these lookups.
		synchronized(this) {
			 wsdl	= (String)mappings.get(name);
			 username = (String)usernames.get(name);
			 password = (String)passwords.get(name);

			serviceInfo = (ServiceInfo) webservices.get(name);
		}

		// "refreshwsdl" is removed after use, so the recursive call below finds the fresh
		// registration instead of registering again forever. This changes the caller's map.
		boolean refresh = getPropertyAsBoolean("refreshwsdl", config);
		if (refresh) {
			serviceInfo = null;
			config.remove("refreshwsdl");
		}

		if (serviceInfo == null) {
			if (wsdl == null) {
				wsdl = name;
			}

			Map regConfig = config;
			// Stored credentials are added only when the caller gave no username. A copy is made
			// so the caller's map does not gain them.
			if (config.get("username") == null && username != null && username.length() > 0) {
				regConfig = new HashMap(config);
				regConfig.put("username", username);
				regConfig.put("password", password);
			}
			registerWebService(name, wsdl, regConfig);
			// The second call finds the new ServiceInfo and returns its stub through the normal
			// path.
			return getWebService(name, config);
		}

        String port = (String)config.get("port");
        Stub s = serviceInfo.getStub(port);

		// Stored credentials are applied to the stub on each lookup, so a stub returned from the
		// cache still carries them.
		if (username != null && username.length() > 0) {
			s.setUsername(username);
			s.setPassword(password);
	    }

        return s;
    }

	/**
	 * Loads the service from the data file.
	 */
	public void load() throws ServiceException {
        try {
            // The element order here (mappings, usernames, passwords) must match the order written
            // by store().
            Vector v = (Vector)deserialize(file);
            mappings = (ConfigMap)v.elementAt(0);
            mappings.init(this, "mappings");
            usernames = (ConfigMap)v.elementAt(1);
            usernames.init(this, "usernames");
            passwords = (ConfigMap)v.elementAt(2);
            passwords.init(this, "passwords");
            (new File(stubdir)).mkdirs();
        }
        catch (Exception ex) {
            throw new ServiceException(ex);
        }
    }

	/**
	 * Called to store the current state of the data to the data file
     */
	public void store() throws ServiceException {
        // Writes the three maps in the fixed order that load() reads back by index.
        Vector v = new Vector();
		v.addElement(mappings);
		v.addElement(usernames);
		v.addElement(passwords);
		serialize(v, file);
    }

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing, so "stubs/../other" does
	 * not count as inside.
	 */
	private boolean isInsideStubDir(String dir) {
		try {
			String base = new File(stubdir).getCanonicalPath();
			String path = new File(dir).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			// With base "/stubs/", the path "/stubs/foo" passes, but "/stubs" itself fails because
			// it is no longer than the base. An IOException also yields false.
			return path.startsWith(base) && path.length() > base.length();
		}
		catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns false when the key is missing or its value cannot be converted. A conversion
	 * exception is swallowed, not passed on.
	 */
	private boolean getPropertyAsBoolean(String prop, Map config) {
		boolean value = false;
		Object v = config.get(prop);

		if (v != null) {
			try {
				value = Cast._boolean(v);
			}
			catch (Cast.BooleanConversionException e) { }
		}

		return value;
	}

	/**
	 * Returns the WSDL as a DOM. Errors raised here are turned into CantFindWSDLException or
	 * BadWsdlXMLException, including a malformed URL or an unparsable proxy port.
	 */
	private Document retrieveWSDL(String wsdl, String username, String password, int timeout, String proxyServer, String proxyPort, String proxyUser, String proxyPassword) throws CantFindWSDLException, BadWsdlXMLException
	{
		try {
			URL u = new URL(wsdl);
			HTTPConnection connection = new HTTPConnection(u);

			// Cookies left in HTTPClient's shared cookie store are dropped, so an earlier request
			// cannot change this fetch.
			CookieModule.discardAllCookies();

			// Connection close avoids reusing the connection, and the q=0 values turn down
			// deflate-coded responses, so the body can be parsed as plain XML.
			java.util.ArrayList hdrs = new java.util.ArrayList();
			hdrs.add(new NVPair("Connection", "close"));
			hdrs.add(new NVPair("Accept-Encoding", "deflate;q=0"));
			hdrs.add(new NVPair("TE", "deflate;q=0"));

			// The timeout is in seconds and the connection takes milliseconds; 30 becomes 30000.
			connection.setTimeout(timeout * 1000);
			connection.setAllowUserInteraction(false);

			// HTTPClient's own authorization module is removed, so authentication comes only from
			// the Basic header built below. If the class was not found, auth_mod is null.
			connection.removeModule(auth_mod);

			String auth = null;
			if (u.getUserInfo() != null) {
				auth = u.getUserInfo();
			} else if (username != null && username.length() > 0) {
				auth = (password == null ? username : username + ":" + password);
			}
			if (auth != null) {
				hdrs.add(new NVPair("Authorization",
							"Basic " + Base64Encoder.encode(
								auth.getBytes("ISO-8859-1"))));
			}
			// Proxy settings apply only when a proxy server is given. Missing port, user or
			// password fall back to the standard http.proxy* system properties.
			if (proxyServer != null) {
				if (proxyPort == null) {
					proxyPort = System.getProperty("http.proxyPort");
				}
				if (proxyUser == null) {
					proxyUser = System.getProperty("http.proxyUser");
				}
				if (proxyPassword == null) {
					proxyPassword = System.getProperty("http.proxyPassword");
				}
				// A port still missing after the fallback makes parseInt throw, which is reported
				// below as CantFindWSDLException.
				int pport = Integer.parseInt(proxyPort);
				connection.setCurrentProxy(proxyServer, pport);
				if (proxyUser != null && proxyPassword != null) {
					hdrs.add(new NVPair("Proxy-Authorization",
								"Basic "+ Base64Encoder.encode(
									(proxyUser + ":" + proxyPassword).getBytes(
										"ISO-8859-1"))));
				}
			}

			NVPair[] headerArray = (NVPair[]) hdrs.toArray(new NVPair[0]);
			HTTPResponse response = null;
			Document doc = null;
			try {
				response = connection.Get(u.getFile(), "", headerArray);
				int code = (int) response.getStatusCode();
				// Any status outside 2xx fails; a 404 is reported with its code and reason line,
				// such as "404 Not Found".
				if (code < 200 || code > 299) {
					throw new CantFindWSDLException(wsdl, code + " " + response.getReasonLine());
				}
				// build the DOM (parse the URL stream)
				doc = XMLUtils.newDocument(response.getInputStream());
			} catch (SAXException ex) {
					throw new BadWsdlXMLException(ex);
			} finally {
				// The response stream is closed on every path once a response exists; errors while
				// closing are ignored.
				if (response != null) {
					try {
						response.getInputStream().close();
					} catch (Exception ioe) {
						//We don't care, just try to close, the stream
					}
				}
			}
			return doc;
		} catch (ApplicationException appex)
		{
			// Exceptions of this method's own types pass through here instead of being rewrapped
			// by the generic catch.
			throw appex;

		}catch (Exception e)
		{
			throw new CantFindWSDLException(wsdl, e.toString());
		}
	}

    /**
     * Class of HTTPClient's authorization module, found by name once per class load; it stays null
     * if that class is missing.
     */
    private static Class auth_mod = null;

    static
    {
        try {
            auth_mod = Class.forName("HTTPClient.AuthorizationModule");
        } catch (ClassNotFoundException e) {
        }
    }


    /**
     * Raised when fetching the WSDL, emitting stubs or generating them fails; it carries the
     * service name and WSDL location so the caller can report which registration broke.
     */
    public static class ServiceStubGenerationException extends ApplicationException {

        public String name;

        public String wsdl;

        ServiceStubGenerationException(String name, String wsdl) {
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
     * Raised when the generated code has no service entries or no Locator class exposing getPorts,
     * so no ports can be mapped for the named service.
     */
    public static class ServiceStubDiscoveryException extends ApplicationException {

        public String name;

        public String wsdl;

		ServiceStubDiscoveryException(String name, String wsdl) {
			this.name = name;
			this.wsdl = wsdl;
		}

	}

    /**
     * Inner class, so each instance needs an enclosing service; it holds the WSDL location and a
     * text reason, such as a status line or an exception string.
     */
    public class CantFindWSDLException extends ApplicationException
	{
        public String wsdl;
		public String err;

        CantFindWSDLException(String wsdl, String err) {
            this.wsdl = wsdl;
            this.err = err;
        }
    }

    /**
     * Inner class; it keeps only the message of the SAX parse error thrown while building the WSDL
     * DOM.
     */
    public class BadWsdlXMLException extends ApplicationException
	{
		public String err;

		public BadWsdlXMLException(Exception ex)
		{
			err = ex.getMessage();
        }
    }


    /**
     * Inner class; it holds the emitter's error message and the full switch string as the caller
     * gave it.
     */
    public class BadWSDL2JavaSwitchException extends ApplicationException
	{
		public String switches;
		public String msg;

		public BadWSDL2JavaSwitchException(String msg, String sw)
		{
			this.msg = msg;
			this.switches = sw;
        }
    }




    /**
     * Built once and then reused. For each of the three persisted maps it gives an empty keys
     * entry, a java.lang.String value type and a string formatter class, keyed by the names passed
     * to init() in load().
     */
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
}
