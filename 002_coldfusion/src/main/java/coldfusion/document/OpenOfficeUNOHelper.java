/*
 * Converts a source document to PDF or HTML through an office suite reached over UNO, and reports
 * whether such an office can be used. Callers build an instance with source and destination paths,
 * pick the output kind, queue export properties and passwords, and then call doExport. Every entry
 * point that talks to the office first appends cfusion.jar to java.class.path and runs doSetup to
 * get the UNO custom class loader. It then loads OpenOfficeExport through that loader and drives
 * it by reflection. A remote office is used whenever both the configured host and port are
 * non-empty; otherwise the local installation named by the document service is used.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;
import coldfusion.server.DocumentService;
import coldfusion.server.ServiceFactory;

import com.sun.star.lib.loader.Loader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Utility class for exporting/converting documents to various formats using Open Office.
 */
public class OpenOfficeUNOHelper
{
	private String srcFile;
	private String destination;
	/**
	 * Output defaults to PDF. setIsHtml and setIsPDF each clear the other flag, so the last call
	 * decides. If both end up false, doExport configures the export object but calls neither
	 * export method.
	 */
	private boolean isPDF = true;
	private boolean isHtml = false;
	/**
	 * Export properties, each a map with a Name key and a Value key, appended in call order and
	 * passed as they are to exportPDF or exportHtml. Setters never replace an earlier entry, so
	 * calling one twice leaves two entries with the same Name.
	 */
	private ArrayList<HashMap> props;
	/**
	 * Page numbers passed only to exportHtml; this stays null unless setPageRange is called.
	 */
	private ArrayList<Integer> slides;
	/**
	 * Passed to the export object through setDocOpenPassword before the export runs. It is
	 * separate from the DocumentOpenPassword entry that setDocumentOpenPassword adds to props.
	 */
	private String docOpenPassword;

	public OpenOfficeUNOHelper(String srcFile, String destination)
	{
		this.srcFile = srcFile;
		this.destination = destination;
		props = new ArrayList<>();
	}

	public void setIsHtml(boolean isHtml)
	{
		this.isHtml = isHtml;
		this.isPDF = false;
	}

	public void setOpenPassword(String password)
	{
		this.docOpenPassword = password;
	}

	public void setIsPDF(boolean isPDF)
	{
		this.isPDF = isPDF;
		this.isHtml = false;
	}

	/**
	 * Each property setter below builds a new two-key map and appends it. Values keep their boxed
	 * type, so setFormsType stores a Long and setPrinting stores an Integer.
	 */
	public void setTaggedPDF(boolean tagged)
	{
		HashMap<String, Object> s = new HashMap<String, Object>();
		s.put("Name", "UseTaggedPDF");
		s.put("Value", tagged);
		this.props.add(s);

	}

	public void setPdfVersion(Integer version)
	{
		HashMap<String, Object> s = new HashMap<String, Object>();
		s.put("Name", "SelectPdfVersion");
		s.put("Value", version);
		this.props.add(s);
	}

	public void setExportFormFields(boolean formField)
	{
		HashMap<String, Object> s = new HashMap<String, Object>();
		s.put("Name", "ExportFormFields");
		s.put("Value", formField);
		this.props.add(s);
	}

	public void setFormsType(long type)
	{
		HashMap<String, Object> s = new HashMap<String, Object>();
		s.put("Name", "FormsType");
		s.put("Value", type);
		this.props.add(s);
	}

	public void setEncryptFile(boolean encrypt)
	{
		HashMap<String, Object> s = new HashMap<String, Object>();
		s.put("Name", "EncryptFile");
		s.put("Value", encrypt);
		this.props.add(s);
	}

	public void setDocumentOpenPassword(String password)
	{
		HashMap<String, Object> s = new HashMap<String, Object>();
		s.put("Name", "DocumentOpenPassword");
		s.put("Value", password);
		this.props.add(s);
	}

	public void setRestrictPermissions(boolean perm)
	{
		HashMap<String, Object> s = new HashMap<String, Object>();
		s.put("Name", "RestrictPermissions");
		s.put("Value", perm);
		this.props.add(s);
	}

	public void setPermissionPassword(String password)
	{
		HashMap<String, Object> s = new HashMap<String, Object>();
		s.put("Name", "PermissionPassword");
		s.put("Value", password);
		this.props.add(s);
	}

	public void setPrinting(Integer print)
	{
		HashMap<String, Object> s = new HashMap<String, Object>();
		s.put("Name", "Printing");
		s.put("Value", print);
		this.props.add(s);
	}

	public void setChanges(Integer changes)
	{
		HashMap<String, Object> s = new HashMap<String, Object>();
		s.put("Name", "Changes");
		s.put("Value", changes);
		this.props.add(s);
	}

	public void setEnableCopyingOfContent(boolean copy)
	{
		HashMap<String, Object> s = new HashMap<String, Object>();
		s.put("Name", "EnableCopyingOfContent");
		s.put("Value", copy);
		this.props.add(s);
	}

	public void setEnableTextAccessForAccessibilityTools(Boolean enable)
	{
		HashMap<String, Object> s = new HashMap<String, Object>();
		s.put("Name", "EnableTextAccessForAccessibilityTools");
		s.put("Value", enable);
		this.props.add(s);
	}

	/**
	 * The list is kept by reference, so changes the caller makes before doExport are seen by the
	 * export.
	 */
	public void setPageRange(ArrayList<Integer> range)
	{
		slides = range;
	}

	/**
	 * Returns true only when the UNO Loader class resolves, juh.jar, ridl.jar and unoil.jar all
	 * exist under the server root's lib/oosdk/lib, and lib/oosdk/classes exists. The first missing
	 * jar stops the scan.
	 */
	private static boolean isOOJarsAvailable()
	{
		String jars[] =
		{ "juh.jar", "ridl.jar", "unoil.jar" };
		String rootdir = ServiceFactory.getRuntimeService().getRootDir();
		String oosdkpath = rootdir + "/lib/oosdk/lib";
		String oosdkclasses = rootdir + "/lib/oosdk/classes";

		boolean available = true;

		// .. JRE Path Checking
		try
		{
			Class.forName("com.sun.star.lib.loader.Loader");
		}
		catch (ClassNotFoundException e)
		{
			return false;	// Unable to locate the UNO loader
		}

		for (String jar : jars)
		{
			if (!new File(oosdkpath + "/" + jar).exists())
			{
				available = false;
				break;
			}

		}

		if (available && new File(oosdkclasses).exists())
		{
			return true;
		}
		return false;

	}

	/**
	 * Probes a local office by calling the no-argument isOOAvailable on a newly loaded
	 * OpenOfficeExport. A LinkageError while loading leaves the class null and gives false. Each
	 * listed reflection failure also gives false instead of propagating.
	 */
	public static boolean isLocalOOAvailable()
	{
		boolean result;
		try
		{
			String currentcp = System.getProperty("java.class.path");
			// cfusion.jar is appended so the loader built by doSetup can find OpenOfficeExport.
			// The saved value is put back after the call succeeds.
			System.setProperty("java.class.path", currentcp + File.pathSeparator
			        + ServiceFactory.getRuntimeService().getRootDir() + "/lib/cfusion.jar");
			ClassLoader cl = doSetup();

			// Load OO Class
			Class c = null;
			try
			{
				c = cl.loadClass("coldfusion.document.OpenOfficeExport");
			}
			catch (LinkageError e)
			{
				// Class could not be linked; treated as unavailable
			}
			if (c != null)
			{
				// Check OO.
				Method m = c.getMethod("isOOAvailable");
				result = (Boolean) m.invoke(c.newInstance());
			}
			else
			{
				result = false;
			}
			System.setProperty("java.class.path", currentcp);
		}
		catch (ClassNotFoundException e)
		{
			result = false;
		}
		catch (NoSuchMethodException e)
		{
			result = false;
		}
		catch (IllegalAccessException e)
		{
			result = false;
		}
		catch (InvocationTargetException e)
		{
			result = false;
		}
		catch (InstantiationException e)
		{
			result = false;
		}
		return result;
	}

	/**
	 * Returns false at once, without loading any class, when the host or port is null or empty.
	 * Otherwise it asks OpenOfficeExport.isOOAvailable(host, port) and maps each listed reflection
	 * failure to false.
	 */
	private static boolean isRemoteOOAvailable()
	{
		DocumentService docservice = ServiceFactory.getDocumentService();
		String hostname = docservice.getOpenOfficeRemoteHost();
		String port = docservice.getOpenOfficeRemotePort();
		if (hostname == null || port == null || hostname.equalsIgnoreCase("") || port.equalsIgnoreCase(""))
			return false;

		boolean result;
		try
		{
			String currentcp = System.getProperty("java.class.path");
			System.setProperty("java.class.path", currentcp + File.pathSeparator
			        + ServiceFactory.getRuntimeService().getRootDir() + "/lib/cfusion.jar");
			ClassLoader cl = doSetup();
			Class c = cl.loadClass("coldfusion.document.OpenOfficeExport");

			// Check OO.
			Method m = c.getMethod("isOOAvailable", String.class, String.class);
			result = (Boolean) m.invoke(c.newInstance(), hostname, port);
			System.setProperty("java.class.path", currentcp);
		}
		catch (ClassNotFoundException e)
		{
			result = false;
		}
		catch (NoSuchMethodException e)
		{
			result = false;
		}
		catch (IllegalAccessException e)
		{
			result = false;
		}
		catch (InvocationTargetException e)
		{
			result = false;
		}
		catch (InstantiationException e)
		{
			result = false;
		}
		return result;
	}

	/**
	 * The jar check gates everything. A reachable remote office wins, and the local probe runs
	 * only when the remote check returns false.
	 */
	public static boolean isOOAvailable()
	{
		if (!isOOJarsAvailable())
		{ // try to check jar files
			return false;
		}

		if (isRemoteOOAvailable())
		{ // first try to check remote config
			return true;
		}
		return isLocalOOAvailable();
	}

	/**
	 * Points the UNO loader at the configured office directory and gets its custom class loader.
	 * Outside Windows, it also registers the office's native library folder so JNI libraries can
	 * be found. An IOException while listing manifests is printed to stderr and the loader is
	 * still returned.
	 */
	public static ClassLoader doSetup()
	{
		DocumentService docservice = ServiceFactory.getDocumentService();
		String path = docservice.getOfficeLocation();
				
		if (path != null)
		{
			// Quotes are stripped from the configured path. When nothing remains, or no path is
			// configured, the unopath property keeps whatever value it already had.
			path = path.replaceAll("\"", "");
		}
		if (path != null && !path.equalsIgnoreCase(""))
		{
			// Must be set before getCustomLoader below, which reads it to find the office
			// installation.
			System.setProperty("com.sun.star.lib.loader.unopath", path);
		}

		String className = null;
		ClassLoader loader = Loader.getCustomLoader();
		Vector res = new Vector();

		// get all manifest files, with repetition
		try
		{
			Enumeration en = loader.getResources("META-INF/MANIFEST.MF");

			while (en.hasMoreElements())
			{
				res.add( (URL) en.nextElement());
			}

			// Manifests are scanned from last to first. The scan stops at the first manifest whose
			// entry for Loader.class names an Application-Class; an unreadable manifest is
			// reported and skipped.
			for (int i = res.size() - 1; i >= 0; i--)
			{
				URL jarurl = (URL) res.elementAt(i);

				try
				{
					JarURLConnection jarConnection = (JarURLConnection) jarurl.openConnection();
					Manifest mf = jarConnection.getManifest();
					Attributes attrs =
					        mf.getAttributes("com/sun/star/lib/loader/Loader.class");

					if (attrs != null)
					{
						className = attrs.getValue("Application-Class");

						if (className != null)
						{
							break;
						}
					}
				}
				catch (java.io.IOException e)
				{
					System.err.println("com.sun.star.lib.loader.Loader::main: "
					        + "bad manifest file: " + e);
				}
			}

			// On non-Windows systems, add the URE library directory to the
			// native library paths of the parent class loader via reflection
			if (!System.getProperty("os.name").startsWith("Windows"))
			{
				try
				{
					String uno_path = System.getProperty("com.sun.star.lib.loader.unopath");
					// The folder is resolved relative to unopath. For example, a unopath of
					// /opt/office/program gives /opt/office/program/../basis-link/ure-link/lib in
					// absolute, unnormalised form.
					File basis_lib = new File(uno_path + "/../basis-link/ure-link/lib");
					String s = basis_lib.getAbsolutePath();

					// Reads the static usr_paths field declared on ClassLoader through reflection.
					// If it is not available, the
					// exception is caught and the loader is returned unchanged.
					Field field =
					        ClassLoader.class.getDeclaredField("usr_paths");
					// usr_paths is the cached copy of java.library.path consulted when native
					// libraries load. That is why the array itself is replaced below rather than
					// only the property.
					field.setAccessible(true);
					String[] paths = (String[]) field.get(null);

					// Returning when the folder is already listed keeps repeated setup calls from
					// growing the array.
					for (String i : paths)
					{
						// check if already there
						if (s.equals(i))
							return loader;
					}

					// add the new path
					String[] tmp = new String[paths.length + 1];
					System.arraycopy(paths, 0, tmp, 0, paths.length);
					tmp[paths.length] = s;
					field.set(null, tmp);

					// The property is extended too, so it stays in step with the patched array.
					System.setProperty("java.library.path", System.getProperty("java.library.path")
					        + java.io.File.pathSeparator + s);
				}
				catch (Exception xe)
				{
					return loader;
				}
			}
		}
		catch (java.io.IOException e)
		{
			System.err.println("com.sun.star.lib.loader.Loader::main: "
			        + "cannot get manifest resources: " + e);
		}

		return loader;
	}
	
	/**
	 * Asks the export object to shut the office down, but only on Windows (backslash separator)
	 * and only when no remote host and port are configured. Each listed reflection failure is
	 * swallowed.
	 */
	public static void shutdownOffice()
	{
		DocumentService docservice = ServiceFactory.getDocumentService();
		String hostname = docservice.getOpenOfficeRemoteHost();
		String port = docservice.getOpenOfficeRemotePort();
		boolean remote =(hostname != null && port != null && !hostname.equalsIgnoreCase("") && !port.equalsIgnoreCase(""));
		Object exp = null;
		Class c = null;
		
		if (File.separatorChar == '\\' && !remote) // only when local OO and windows os required
		{
			try
			{
				String currentcp = System.getProperty("java.class.path");
				System.setProperty("java.class.path", currentcp + File.pathSeparator
				+ ServiceFactory.getRuntimeService().getRootDir() + "/lib/cfusion.jar");
				
				doSetup();
				ClassLoader cl = Loader.getCustomLoader();
				c = cl.loadClass("coldfusion.document.OpenOfficeExport");
				exp = c.newInstance();
				Method m = c.getMethod("shutdownOpenOffice");
				m.invoke(exp);
			}
			catch (ClassNotFoundException e)
			{
				
			}
			catch (NoSuchMethodException e)
			{
				
			}
			catch (IllegalAccessException e)
			{
				
			}
			catch (InvocationTargetException e)
			{
				
			}
			catch (InstantiationException e)
			{
				
			}
		}
	}
	
	/**
	 * Runs the conversion on a new OpenOfficeExport instance. Remote settings and the open
	 * password are pushed to it before the export call, so they are in place when that call runs.
	 * Loading and reflection failures become CouldNotLoadOfficeException. Failures inside the
	 * export become DocumentConversionException, except a slide-number failure. All three are
	 * unchecked, since doExport declares no exceptions.
	 */
	public void doExport()
	{
		DocumentService docservice = ServiceFactory.getDocumentService();
		String hostname = docservice.getOpenOfficeRemoteHost();
		String port = docservice.getOpenOfficeRemotePort();	
		boolean remote = false;
		Object exp = null;
		Class c = null;

		if (hostname != null && port != null && !hostname.equalsIgnoreCase("") && !port.equalsIgnoreCase(""))
			remote = true;
		try
		{
			String currentcp = System.getProperty("java.class.path");
			System.setProperty("java.class.path", currentcp + File.pathSeparator
			        + ServiceFactory.getRuntimeService().getRootDir() + "/lib/cfusion.jar");
			doSetup();
			ClassLoader cl = Loader.getCustomLoader();
			c = cl.loadClass("coldfusion.document.OpenOfficeExport");
			exp = c.newInstance();
			if (remote)
			{
				Method m = c.getMethod("setRemoteConfig", String.class, String.class);
				m.invoke(exp, hostname, port);
			}
			if (this.docOpenPassword != null)
			{
				Method m = c.getMethod("setDocOpenPassword", String.class);
				m.invoke(exp, this.docOpenPassword);
			}
			if (isPDF)
			{
				// PDF takes precedence: when isPDF is set, the HTML branch is never reached, and
				// only the HTML call receives the page list.
				Method m = c.getMethod("exportPDF", String.class, String.class, ArrayList.class);
				m.invoke(exp, this.srcFile, this.destination, this.props);
			}
			else if (isHtml)
			{
				Method m = c.getMethod("exportHtml", String.class, String.class, ArrayList.class, ArrayList.class);
				m.invoke(exp, this.srcFile, this.destination, this.props, this.slides);
			}
			
			System.setProperty("java.class.path", currentcp);
		}
		catch (ClassNotFoundException e)
		{
			throw new CouldNotLoadOfficeException(e);
		}
		catch (NoSuchMethodException e)
		{
			throw new CouldNotLoadOfficeException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new CouldNotLoadOfficeException(e);
		}
		catch (InvocationTargetException e)
		{			
			Throwable t = e.getTargetException();
			// The target is matched by its toString text, so any exception whose text contains
			// InvalidSlideNumberException matches. The rejected number is then read from the
			// export object's public int field invalidSlide and rethrown as this class's
			// InvalidSlideNumberException.
			if (t.toString().contains("InvalidSlideNumberException") && c != null && exp != null)
			{				
				try
				{
					Field slideField = c.getField("invalidSlide");
					int slide = slideField.getInt(exp);
					// This throw is not caught by the two handlers below, which only cover
					// failures reading the field. Those failures fall back to
					// DocumentConversionException.
					throw new InvalidSlideNumberException(slide);
				}
				catch (IllegalAccessException ex)
				{
					throw new DocumentConversionException(this.srcFile, t);
				}
				catch (NoSuchFieldException ex)
				{
					throw new DocumentConversionException(this.srcFile, t);
				}	
			}
			else 
			{				
				throw new DocumentConversionException(this.srcFile, t);
			}
			
		}
		catch (InstantiationException e)
		{
			throw new CouldNotLoadOfficeException(e);
		}
	}

	/**
	 * Carries the source file name and a message. The message comes from the wrapped failure's
	 * cause when it has one, and otherwise from the failure's own message.
	 */
	public static class DocumentConversionException extends ApplicationException
	{

		public String message;
		public String name;

		public DocumentConversionException(String name, Throwable t)
		{
			// For example, an export error wrapping an IOException yields that IOException's
			// toString, which includes its class name, instead of the outer message.
			if (t.getCause() != null)
				this.message = t.getCause().toString();
			else
				this.message = t.getMessage();
			this.name = name;

		}
	}

	public static class CouldNotLoadOfficeException extends ApplicationException
	{
		public CouldNotLoadOfficeException(Throwable t)
		{
			super(t);
		}
	}
	
	/**
	 * Reports the slide number the export object rejected, as read from its invalidSlide field.
	 */
	public static class InvalidSlideNumberException extends ApplicationException
	{

		public int slidenumber;

		public InvalidSlideNumberException(int slidenumber)
		{
			this.slidenumber = slidenumber;
		}
	}
}
