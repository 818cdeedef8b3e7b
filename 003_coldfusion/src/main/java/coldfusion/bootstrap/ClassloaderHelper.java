/*
 * Process-wide singleton that builds and hands out the class loader for the bootstrap servlet and
 * filters. init runs once: it detects the app server from the servlet context's server info and
 * loads "<name>.properties" from this class's loader, and those properties later decide which
 * class prefixes BootstrapClassLoader sends to its parent. On the first getClassLoader call it
 * assembles URLs from the "coldfusion.classPath" system property, or else the "cf.class.path" init
 * parameter, and collects native library directories the same way. It then stores the new loader
 * as BootstrapClassLoader's shared instance, which later calls return, and servlets and filters
 * are created through that loader.
 */
package coldfusion.bootstrap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.Filter;
import javax.servlet.FilterConfig;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

public class ClassloaderHelper
{
    /**
     * Holds the loaded properties. It stays empty if the file could not be read, which leaves the
     * loader with no parent-first prefixes, so every class is loaded child-first.
     */
    Properties prop = null;
    ServletContext context =null;
    String classpath = null;
    private boolean initialized = false;

    private static ClassloaderHelper instance = new ClassloaderHelper();

    private ClassloaderHelper() {}

    private ServletContext getServletContext() {
        return context;
    }

    /**
     * Double-checked: the unsynchronized test skips the lock once initialization is done, and the
     * test under the lock stops a second thread from reconfiguring. Only the first context passed
     * is ever stored.
     */
    public void init(ServletContext context)
    {
        if(isInitialized())
            return;
        synchronized(this)
        {
            if(initialized)
                return;
            this.context = context;
            setClassloaderConfig();
            initialized = true;
        }
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    /**
     * Guards the public entry points, which all require init to have run.
     */
    private void testInit() throws ServletException
    {
        if(!isInitialized())
            throw new ServletException("ClassloaderHelper not initialized properly. Call ClassloaderHelper.init(ServletContext) before using this class");
    }

    /**
     * The bootstrap loader is the context loader while the class is loaded and while serv.init
     * runs, so lookups made during init go through it; the caller's loader is restored afterwards.
     * Any Throwable, including errors from init, is logged and wrapped in a ServletException.
     */
    public Servlet initServletClass(String servletClass, ServletConfig config) throws ServletException
    {
        testInit();
        try
        {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            try {
                Thread.currentThread().setContextClassLoader(getClassLoader());
                Servlet serv = (Servlet) getClassLoader().loadClass(servletClass).newInstance();
                serv.init(config);
                return serv;
            } finally {
                Thread.currentThread().setContextClassLoader(cl);
            }
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            this.log(new StringBuffer().append("failed to load: ").append(servletClass).toString());
            throw new ServletException(e);
        }
    }

    /**
     * Same steps as initServletClass, applied to a Filter.
     */
    public Filter initFilterClass(String filterClass, FilterConfig config) throws ServletException
    {
        testInit();
        try
        {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            try {
                Thread.currentThread().setContextClassLoader(getClassLoader());
                Filter filt = (Filter) getClassLoader().loadClass(filterClass).newInstance();
                filt.init(config);
                return filt;
            } finally {
                Thread.currentThread().setContextClassLoader(cl);
            }
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            this.log(new StringBuffer().append("failed to load: ").append(filterClass).toString());
            throw new ServletException(e);
        }
    }

    public static ClassloaderHelper getInstance() {
        return instance;
    }

    private void setClassloaderConfig()
    {
        ClassLoader cl = getClass().getClassLoader();
        // Sets the shared app server type as a side effect, and AppServerUtils keeps it for the
        // whole process.
        String serverinfo = this.getServletContext().getServerInfo();  
        AppServerUtils.determineAppServerType(serverinfo);
        String appServerName = AppServerUtils.getAppServerTypeName();
        // For example, a WebLogic server gives "weblogic.properties" and an unmatched one gives
        // "default.properties".
        String propFileName = new StringBuffer().append(appServerName).append(".properties").toString();
        prop = new Properties();
        InputStream propsFileStream= null;
        try {
            propsFileStream = cl.getResourceAsStream(propFileName);
            // A missing resource yields a null stream, which load rejects, so that case also ends
            // up in the catch.
            prop.load(propsFileStream);
            propsFileStream.close();
        }
        catch(Exception e) {
            e.printStackTrace();
            log(new StringBuffer().append("Properties File Not Found!").append(propFileName).toString());
            if (propsFileStream != null) 
                try { propsFileStream.close(); } catch (Throwable t) {}
        }
    }

    /**
     * Fast path: returns the shared loader once built, so only the first callers enter the
     * synchronized builder.
     */
    public ClassLoader getClassLoader() throws ServletException
    {
        testInit();
        ClassLoader cl = BootstrapClassLoader.instance();
        if (cl != null)
            return cl;
        return _getClassLoader();
    }

    /**
     * Keeps the text between the first and last double quote, e.g. "\"C:/cf/lib\"" gives
     * C:/cf/lib. A string without quotes is returned unchanged.
     */
    public static String removeQuotes(String directory)
    {
        int beg = directory.indexOf("\"");
        int end = directory.lastIndexOf("\""); 
        
        if(beg != -1 && end != -1)
            directory = directory.substring(beg+1, end);

        return directory;
    }

    // _xl is the instance of the BootstrapClassLoader
    private synchronized ClassLoader _getClassLoader()
    {
        //Check again that it has really not been created
        //by another thread that was blocked before us
        ClassLoader _xl = BootstrapClassLoader.instance();

        if(_xl != null)
            return _xl;

        String updatesDirectory = null;

        
        
        String classpath = getServletContext().getInitParameter("cf.class.path");

        StringTokenizer st = new StringTokenizer(classpath, ",");
        List cpList = new ArrayList();
        
        // When set, the system property replaces the init parameter entirely, and its entries are
        // used as plain file paths without resolving them against the web application.
        String standAloneClassPath = System.getProperty("coldfusion.classPath");
        if(standAloneClassPath != null)
        {
            StringTokenizer xt = new StringTokenizer(standAloneClassPath, ",");
            while(xt.hasMoreTokens())
            {
                String tok = xt.nextToken();
                tok = removeQuotes(tok);
                File sacp = new File(tok);
                // An entry ending in "/updates" (forward slash) becomes the updates directory. Its
                // hotfix jars are added, not the directory itself, and it is also where
                // findLibrary looks first.
                if(tok.endsWith("/updates") )
                {
                    updatesDirectory = tok;
                    addUpdatesToClassPath(sacp, cpList);
                }
                else {
                    addToClassPath(sacp, cpList, tok); 
                }
            }
        }
        else {
            while (st.hasMoreTokens())
            {
                String token = st.nextToken();
                token = removeQuotes(token);
                
                // Each token is first resolved inside the web application and used as a plain path
                // only if that file does not exist. If canonicalizing fails, the error is printed
                // and the non-canonical file is kept.
                String path = getServletContext().getRealPath(token);
                File file = new File(path);
                if (!file.exists()) {
                    file = new File(token);
                }
                try {
                  file = file.getCanonicalFile();
                } catch (IOException e) {
                  e.printStackTrace();
                }
                if(token.endsWith("/updates") )
                {
                    // The raw token, not the resolved path, is stored as the updates directory.
                    updatesDirectory = token;
                    addUpdatesToClassPath(file, cpList);
                }
                else { 
                    addToClassPath(file, cpList, token);
                }
	    }
	}
        
        // The lib path follows the same precedence, system property over init parameter; if
        // neither is set, the Vector stays empty.
        String libpath = getServletContext().getInitParameter("cf.lib.path");

        String standAloneLibPath = System.getProperty("coldfusion.libPath");

        Vector libPaths = new Vector();

        if (standAloneLibPath != null)
        {
            StringTokenizer xt = new StringTokenizer(standAloneLibPath, ",");
            while(xt.hasMoreTokens())
            {
                String tok = xt.nextToken();
                tok = removeQuotes(tok);
                libPaths.add(tok);
            }
        }
		else if (libpath != null) {
            StringTokenizer xt = new StringTokenizer(libpath, ",");
            while(xt.hasMoreTokens()) {
                String token = xt.nextToken();
                token = removeQuotes(token);
				String path = getServletContext().getRealPath(token);
				File file = new File(path);
				if (!file.exists()) {
					file = new File(token);
				}
				try {
					path = file.getCanonicalPath();
				} catch (IOException e)	{
					e.printStackTrace();
				}
				libPaths.add(path);
			}
        }
        // The order of cpList is the search order of the new loader, so entries listed earlier
        // shadow later ones.
        URL classpathURLs[] = new URL [cpList.size()];
        for (int i = 0; i < classpathURLs.length; i++) {
            URL url = (URL) cpList.get(i);
            classpathURLs[i] = url;
        }
        // The parent is this class's loader, which is also where the properties file was read
        // from.
        BootstrapClassLoader.setInstance(new BootstrapClassLoader(classpathURLs, getClass().getClassLoader(), 
                                                                  prop, updatesDirectory, libPaths));
        return BootstrapClassLoader.instance();

    }

    /**
     * Takes the number after the first five characters of each "chf" file name, up to the first
     * dot, e.g. "chfab12.jar" gives 12. Entries are sorted by that number and added highest first,
     * so higher hotfixes shadow lower ones. Names with no dot, fewer than five characters or no
     * number there are skipped.
     */
    public static void addUpdatesToClassPath(File file, List cpList) {
        if (file.isDirectory())
        {
            File[] f = file.listFiles();
            TreeMap tm = new TreeMap();
            
            // Numbers are compared as integers, so chfab10.jar sorts above chfab9.jar. If two
            // files share a number, only the one listed later is kept.
            for(int i = 0; i < f.length; i++) {
                String fn = f[i].getName();
                if(fn.startsWith("chf")) {
                    try {
                        fn = fn.substring(5, fn.length());
                        int dot = fn.indexOf('.');
                        fn = fn.substring(0, dot);
                        Integer in = new Integer(Integer.parseInt(fn));
                        URL url = toURL(f[i]);
                        if(url != null)
                            tm.put(in, url);
                    } catch (StringIndexOutOfBoundsException e) { /* absorb */ }
                    catch (NumberFormatException e) { /* absorb */ }
                }
            }
            // The ascending TreeMap values are walked from the end, so the highest hotfix is added
            // first.
            Object objs[] = tm.values().toArray();
            for (int i = objs.length; i != 0; i--)
                cpList.add(objs[i-1]);
        } else {
            // A missing updates directory adds nothing and only prints a warning.
            System.err.println(new StringBuffer().append(file.getPath()).append(": directory does not exist, hotfixes cannot be applied").toString());
        }
    }

    /**
     * The file paths of the "chf" hotfix files of the updates directory, in the order
     * addUpdatesToClassPath puts them on the class path (highest hotfix first); for a class path
     * given as text, such as that of a launched debugger.
     */
    public static List getFilePathsInUpdates(File file) {
        TreeMap tm = new TreeMap();
        File[] f = file.listFiles();
        // A null listing from a missing directory is tolerated and gives an empty list.
        for (int i = 0; f != null && i < f.length; i++) {
            String fn = f[i].getName();
            if(fn.startsWith("chf")) {
                try {
                    fn = fn.substring(5, fn.length());
                    fn = fn.substring(0, fn.indexOf('.'));
                    tm.put(new Integer(Integer.parseInt(fn)), f[i].getPath());
                } catch (StringIndexOutOfBoundsException e) { /* absorb */ }
                catch (NumberFormatException e) { /* absorb */ }
            }
        }
        // Reversing the ascending map values gives the same highest-first order as
        // addUpdatesToClassPath.
        List paths = new Vector(tm.values());
        Collections.reverse(paths);
        return paths;
    }

    /**
     * Returns null on a malformed URL, and callers skip null results.
     */
    private static URL toURL(File file) {
        try {
            return file.toURL();
        } catch (MalformedURLException murl) {
            murl.printStackTrace();
        }
        return null;
    }

    private void addToClassPath(File file, List cpList, String path)
    {
        if (file.exists())
        {
            // For a directory, its jars and zips are added before the directory itself, so classes
            // packed in those archives take precedence over loose classes there.
            if (file.isDirectory()) {
                cpList.addAll(getJarsInDir(file));
            }
            try {
               cpList.add(file.toURL());
            } catch (MalformedURLException murl) {
                System.err.println(new StringBuffer().append(murl.getMessage()).append(": url=").append(murl).toString());
            }
        }
        else {
            // Nonexistent entries are skipped with a message naming the original token.
            System.err.println(new StringBuffer().append("no such classpath element: ").append(path).toString());
        }
    }
   
    private void log(String msg)
    {
        context.log(msg);
    }

    /**
     * Matches the ".jar" and ".zip" suffixes case-sensitively, keeps the order listFiles gives and
     * does not search subdirectories.
     */
    public static List getJarsInDir(File file)
    {
        List list = new Vector();
        File libFiles[] = file.listFiles();
        for (int i = 0; i < libFiles.length; i++)
        {
            String fileName = libFiles[i].toString();
            if (fileName.endsWith(".jar") || fileName.endsWith(".zip"))
            {
                URL url = toURL(libFiles[i]);
                if(url != null)
                    list.add(url);
            }
        }

        return list;
    }

}
