package coldfusion.jsp;

import coldfusion.bootstrap.BootstrapClassLoader;
import coldfusion.compiler.AbstractParseException;
import coldfusion.compiler.NeoTranslator;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.TemplateException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.felix.FelixUtil;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.Utils;
import coldfusion.util.WebEntityResolver;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarFile;

import javax.servlet.ServletContext;
import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.TagLibraryInfo;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * System independent tag library information. It is used to compile tag library
 * aware jsp source.
 */

public class JRunTagLibraryInfo extends TagLibraryInfo {
	public static final String TAG_LIBRARY_INFO_KEY = "coldfusion.jsp.taglibinfo.";

	private static DocumentBuilder docBuilder;
	static {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// TLD documents never need external general entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilder = factory
					.newDocumentBuilder();
		} catch (Exception e) {
			throw new RuntimeException("Couldn't instantiate XML parser: " + e);
		}
	}

	/**
	 * Looks up the tag library info instance for a specific URI. If one
	 * is not found, then it will create such an instance.
	 * 
	 * @param app
	 * @param uri
	 * @param pageFile
	 * @return
	 * @throws IOException
	 */
	public static JRunTagLibraryInfo lookupTLI(ServletContext app, String uri,
			File pageFile) throws IOException {
		File tldFile = resolveTagLibraryURI(app, uri, pageFile);
		return lookupTLI(tldFile, app, uri);
	}
	
	/**
	 * Looks up the tag library info insance for a specific TLD file.
	 * 
	 * @param tldFile
	 * @param app
	 * @return
	 * @throws IOException
	 */
	public static JRunTagLibraryInfo lookupTLI(File tldFile,
			ServletContext app) throws IOException {
		return lookupTLI(tldFile, app, null);
	}

	/**
	 * Looks up the tag library info insance for a specific TLD file
	 * with a specific logical URI (at least the best guess).
	 * 
	 * @param tldFile
	 * @param app
	 * @param uri
	 * @return
	 * @throws IOException
	 */
	public static JRunTagLibraryInfo lookupTLI(File tldFile,
	        ServletContext app, String uri) throws IOException {
        // The key joins the canonical TLD path with the URI; a null uri becomes the text "null",
        // so lookups with and without a URI are cached separately.
        String key = TAG_LIBRARY_INFO_KEY.concat(Utils.getCanonicalPath(tldFile)).concat(String.valueOf(uri));
        JRunTagLibraryInfo tli = (JRunTagLibraryInfo) app
                .getAttribute(key);
        // The check and the store are not synchronized, so two threads can each build an instance;
        // the last one stored wins.
        if (tli == null) {
            tli = new JRunTagLibraryInfo(app, tldFile, uri);
	        app.setAttribute(key, tli);
        }
        return tli;
	}
	
	protected ServletContext application;
	File taglibDir;
	
	public String getURI() {
		if( taglibUri == null )
			return super.getURI();
		return taglibUri;
	}
	
	// CFMF related stuff
	String taglibUri;
	boolean isCfmDir = false;
	
	/**
	 * @return true if this taglib is a custom tag directory
	 */
	public boolean isCfmDir() {
		return isCfmDir;
	}
	
	File tld_uri;
	URL tld_location;
	private ClassLoader taglibClassLoader;

	private Map tag_infos = new CaseInsensitiveMap();
	static final Object taglib_lock = new Object();

	public TagInfo[] getTags() {
		// The array is rebuilt when tag_infos has grown, since getTag can add custom tags from
		// taglibDir after the first build.
		if (tags == null || tags.length < tag_infos.size()) {
			tags = new TagInfo[tag_infos.size()];
			Iterator iter = tag_infos.keySet().iterator();
			int i = 0;
			while (iter.hasNext()) {
				String tagName = (String) iter.next();
				// getTag turns any stored Element into a TagInfo here, so every entry of the
				// returned array is parsed.
				tags[i] = getTag(tagName);
				i++;
			}
		}
		return tags;
	}

	private JRunTagLibraryInfo(ServletContext application, File tldFile,
			String uri) throws IOException {
		super("mock_prefix", Utils.getCanonicalPath(tldFile));
		this.application = application;
		this.tld_uri = tldFile;

		// Find the tag library
		tld_location = resolveTagLibraryTLD(tld_uri, uri);

		// A null location means a custom tag directory with no TLD; the library then starts with
		// no tags and getTag falls back to .cfm files.
		if (tld_location != null) {
			// Parse the document
			try {
				Document tld;
				// The shared DocumentBuilder is not thread safe, so parsing is serialized.
				synchronized (docBuilder) {
					// The resolver is replaced on every parse so the DTD mappings current in this
					// context are used.
					docBuilder
							.setEntityResolver(new WebEntityResolver(
									(Properties) this.application
											.getAttribute("coldfusion.dtdmappings")));
					tld = docBuilder.parse((tld_location).openStream());
				}
				initialize(tld);
			} catch (Exception ex) {
				// Any parse or initialize failure is wrapped together with the location that was
				// being read.
				throw new TldParseException(tld_location, ex);
			}
		}
	}

	public static class TldParseException extends TemplateException {
		public URL location;

		TldParseException(URL location, Exception rootCause) {
			super(rootCause);
			this.location = location;
		}
	}

	/**
	 * Retrieve the specified TagInfo from the library
	 */
	public TagInfo getTag(String tagName) {
		// Transparently parses no longer parsed XML when a tag_info is
		// requested

		Object o = tag_infos.get(tagName);
		// Tags are stored as raw Elements by initialize and replaced by their TagInfo on first
		// request, so each tag is built only once.
		if (o instanceof Element) {
			// Need to parse out the data

			TagInfo tagInfo = buildTagInfo((Element) o);
			tag_infos.put(tagName, tagInfo);
			return tagInfo;
		} else if (o != null) {
			return (TagInfo) o;
		} else {
			// check if it's a custom tag
			File tagFile = new File(taglibDir, tagName + ".cfm");
			if (!tagFile.isFile())
				return null;
			return registerTagInfo(tagName, tagFile);
		}
	}

	/**
	 * Resolve the tag handler factory for a specified TagInfo instance
	 */
	public static Class getTagClass(TagInfo info) throws ClassNotFoundException {
		JRunTagLibraryInfo lib = (JRunTagLibraryInfo) info.getTagLibrary();

		// In a serverless environment tag classes come from the bootstrap loader, which is also
		// set as the context loader.
		if(ServerlessUtil.isLambdaEnv()){
			lib.taglibClassLoader = BootstrapClassLoader.instance();
			if(!(Thread.currentThread().getContextClassLoader() instanceof BootstrapClassLoader))
				Thread.currentThread().setContextClassLoader(BootstrapClassLoader.instance());
		}
		synchronized (lib) {
			return lib.taglibClassLoader.loadClass(info.getTagClassName());
		}
	}
	
	private TagInfo registerTagInfo(String tagName, File tagFile ) {
		String jstClassName = NeoTranslator.getClassName(tagFile);
		TagInfo tagInfo = new JSTTagInfo(tagFile, tagName, jstClassName, "JSP", null /* tag extra info */, this, null /* display name */, new TagAttributeInfo[0]);
		tag_infos.put(tagName, tagInfo);
		return tagInfo;
	}

	/**
	 * Maps a taglib directive URI to a file: through web.xml taglib entries first, then as a path
	 * relative to the page or under the web root.
	 */
	public static File resolveTagLibraryURI(ServletContext application,
			String pageUri, File pageFile) {
		/*
		 * There are two possibilities that this URI might represent ... 1. The
		 * URI is a TLD URI URN. In this case we need to resolve it to a
		 * physical URL location. 2. The URI is a TLD location.
		 * 
		 * So how do we distinguish between the two?
		 * 
		 * Simple. By looking it up against web.xml. If it's in there, then it's
		 * the first case, if not, then it's the second.
		 */
		Hashtable taglib_mappings = (Hashtable) application
				.getAttribute("coldfusion.web.xml.taglib");

		// The table is built once per context and cached; when there is no web.xml a null is
		// stored, so it is rebuilt on later calls.
		if (taglib_mappings == null) {
			// we need to create the table
			synchronized (taglib_lock) {
				Document webxml = (Document) application
						.getAttribute("coldfusion.web.xml");
				if (webxml != null) {
					taglib_mappings = getTaglibFromWebXml(webxml);
				}
				application.setAttribute("coldfusion.web.xml.taglib",
						taglib_mappings);
			}
		}

		// now, do we have the URI?
		if (taglib_mappings != null) {
			Object uri = taglib_mappings.get(pageUri);
			if (uri instanceof String) {
				// It's a taglib-uri thing.
				// Lookup the taglib mapping
				pageUri = (String) uri;
			}
		}
		/************************/
		/* Now Try the Location */
		/************************/
		
		File tldFile;
		// An empty pageUri throws StringIndexOutOfBoundsException here.
		if (pageUri.charAt(0) != '/') {
			// It's a relative URI. Interpret relative to pageFile
			tldFile = new File(pageFile.getParentFile(), pageUri);
		} else {
			FusionContext context = FusionContext.getCurrent();
			// It's a mapping, so switch mappings on/off.
			boolean use = true;
			// Paths under /WEB-INF/ are resolved without mappings so they always point into the
			// application itself.
			if (pageUri.startsWith("/WEB-INF/"))
				use = false;
			boolean old = context.setUseMappings(use);
			try {
				// We can FINALLY try to resolve the file.
				tldFile = new File(context.getRealPath(pageUri));
			} finally {
				// The previous mapping setting is restored even when getRealPath throws.
				context.setUseMappings(old);
			}
		}
		
		return tldFile;
	}

	private URL resolveTagLibraryTLD(File tldFile, String uri)
			throws IOException {
		// At this point, tldFile is guaranteed to be a real path.
		// However, it can be one of the following possibilities ...
		// 1. It's a JAR file.
		// 2. It's a directory with a .cfm file
		// 3. It's a directory with no .cfm file
		//
		taglibClassLoader = Thread.currentThread().getContextClassLoader();

		if (tldFile.isDirectory()) {
			taglibDir = tldFile; // store for later use
			taglibUri = uri;

			File f = new File(tldFile, "META-INF" + File.separator
					+ "taglib.tld");
			// taglib.tld is preferred over taglib.cftld when both exist.
			if (f.isFile())
				return f.toURL();
			f = new File(tldFile, "META-INF" + File.separator + "taglib.cftld");
			if (f.isFile())
				return f.toURL();

			// otherwise this must be a compatibility CFMF directory
			isCfmDir = true;

			return null;

		} else if (tldFile.isFile()) {
			// Is it a jar file?
			if (".".equals(tldFile.getName()))
				return null; // we don't want this dir.. it failed the ctag
								// check
			try {
				// Opening a non-JAR throws IOException, which is caught below so the file is read
				// as a TLD itself.
				JarFile jf = new JarFile(tldFile);
				if (jf.getEntry("META-INF/taglib.tld") != null)
					return new URL("jar:" + tldFile.toURL()
							+ "!/META-INF/taglib.tld");
				else if (jf.getEntry("META-INF/taglib.cftld") != null)
					return new URL("jar:" + tldFile.toURL()
							+ "!/META-INF/taglib.cftld");
				else
					throw new TldNotFoundException(uri, tldFile);

			} catch (IOException ex) {
			} // nope it's not a jar file, try to read it as a TLD

			return tldFile.toURL();
		} else
			throw new FileNotFoundException(tldFile.getPath());
	}

	public static class TldNotFoundException extends TemplateException {
		public String uri;
		public File tldFile;

		TldNotFoundException(String uri, File tldFile) {
			super();
			this.uri = uri;
			this.tldFile = tldFile;
		}
	}

	private static Hashtable getTaglibFromWebXml(Document webxml) {
		Hashtable h = new Hashtable();
		Element root = webxml.getDocumentElement();
		NodeList taglibs = root.getElementsByTagName("taglib");
		for (int i = 0; i < taglibs.getLength(); i++) {
			Element taglib = (Element) taglibs.item(i);
			String uri = getChildElementData(taglib, "taglib-uri");
			String tl_location = getChildElementData(taglib, "taglib-location");
			// A taglib entry missing either child stores null, which Hashtable rejects with a
			// NullPointerException.
			h.put(uri, tl_location);
		}
		return h;
	}

	/***************************************************************************
	 * Initialize this object for the class settings
	 */
	private void initialize(Document tld) {
		Element root = tld.getDocumentElement();
		info = getChildElementData(root, "info");
		jspversion = getChildElementData(root, "jspversion");
		shortname = getChildElementData(root, "shortname");
		tlibversion = getChildElementData(root, "tlibversion");

		urn = getChildElementData(root, "uri");

		// Don't parse the declaration of the XML Doc here
		// Just parse the parts needed inside the tag_infos
		// E.g for getTag(String)

		NodeList tag_list = root.getElementsByTagName("tag");
		for (int i = 0; i < tag_list.getLength(); i++) {
			Element tag = (Element) tag_list.item(i);

			// postpone this until its needed
			tag_infos.put(getChildElementData(tag, "name"), tag);
		}
	}

	public static class TEIClassNotFoundException extends
			AbstractParseException {
		public String teiClass, name;

		TEIClassNotFoundException(String teiClass, String name) {
			super();
			this.teiClass = teiClass;
			this.name = name;
		}
	}

	public static class TEIInitException extends AbstractParseException {
		public String teiClass, name;

		TEIInitException(Exception ex, String teiClass, String name) {
			super(ex);
			this.teiClass = teiClass;
			this.name = name;
		}
	}

	/*******************************************************************************
	 * Helper method to keep the main parsing method readable
	 */
	private TagInfo buildTagInfo(Element tag)
			throws AbstractParseException {

		String name = getChildElementData(tag, "name");
		String clazz = getChildElementData(tag, "tagclass");
		// Both JSP 1.1 and JSP 1.2 element names are accepted; the 1.1 form wins when both exist.
		if (clazz == null)
			clazz = getChildElementData(tag, "tag-class");

		String body = getChildElementData(tag, "bodycontent");
		if (body == null)
			body = getChildElementData(tag, "body-content");

		String info = getChildElementData(tag, "info");
		if (info == null)
			info = getChildElementData(tag, "description");

		String teiClass = getChildElementData(tag, "teiclass");
		if (teiClass == null)
			teiClass = getChildElementData(tag, "tei-class");

		TagExtraInfo tei = null;
		if (teiClass != null) {
			try {
				tei = (TagExtraInfo) (taglibClassLoader.loadClass(teiClass)
						.getDeclaredConstructor().newInstance());
			} catch (ClassNotFoundException cnfe) {
				throw new TEIClassNotFoundException(teiClass, name);
			} catch (InstantiationException ie) {
				ie.printStackTrace();
				throw new TEIInitException(ie, teiClass, name);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ie) {
				throw new TEIInitException(ie, teiClass, name);
			}
		}

		NodeList attrs = tag.getElementsByTagName("attribute");
		TagAttributeInfo[] tag_attrs = new TagAttributeInfo[attrs.getLength()];

		for (int i = 0; i < tag_attrs.length; i++) {
			Element attr = (Element) attrs.item(i);

			String attributeName = getChildElementData(attr, "name");
			String req = getChildElementData(attr, "required");
			String rtexpr = getChildElementData(attr, "rtexprvalue");
			// Every declared attribute must be a bean property of the tag class, or the tag fails
			// with NoSuchAttributeException.
			String type = getPropertyType(clazz, attributeName, name);
			boolean required = "true".equals(req) || "yes".equals(req);
			boolean rtexprvalue = "true".equals(rtexpr)
					|| "yes".equals(rtexpr);
			tag_attrs[i] = new TagAttributeInfo(attributeName, required, type,
					rtexprvalue);
		}

		// Any value other than tagdependent or empty, including a missing one, becomes JSP.
		if ("tagdependent".equalsIgnoreCase(body))
			body = "tagdependent";
		else if ("empty".equalsIgnoreCase(body))
			body = "empty";
		else
			body = "JSP";

		return new ValidatingTagInfo(name, clazz, body, info, this, tei,
				tag_attrs);
	}

	private String getPropertyType(String className, String attributeName,
			String tagName) throws AbstractParseException {
		try {
			Class tagClass = taglibClassLoader.loadClass(className);

			return getPropertyDescriptor(tagClass, attributeName)
					.getPropertyType().getName();

		} catch (ClassNotFoundException cnfe) {
			// if the tag library is deployed on Felix & has a tag with this
			// name; the property type stays unknown either way
			if (ServiceFactory.isRuntimeServiceInitialized()
					&& FelixUtil.installed(tagName, null)) {
			}
			// When the tag class cannot be loaded the attribute type is left empty and no error is
			// raised.
			return "";
		} catch (IntrospectionException ie) {
			throw new TagAttributeIntrospectionException(ie, tagName,
					attributeName);
		} catch (NoSuchPropertyException nspe) {
			throw new NoSuchAttributeException(tagName, attributeName);
		}

	}

	public static class TagAttributeIntrospectionException extends
			AbstractParseException {
		public String tagName, attributeName;

		TagAttributeIntrospectionException(Exception ex, String tagName,
				String attributeName) {
			super(ex);
			this.tagName = tagName;
			this.attributeName = attributeName;
		}
	}

	public static class NoSuchAttributeException extends AbstractParseException {
		public String tagName, attributeName;

		NoSuchAttributeException(String tagName, String attributeName) {
			super();
			this.tagName = tagName;
			this.attributeName = attributeName;
		}
	}

	/*******************************************************************************
	 * Mega Java Bean introspection
	 */
	private static PropertyDescriptor getPropertyDescriptor(Class clazz,
			String property) throws IntrospectionException,
			NoSuchPropertyException {
		// Get the bean information of the class
		BeanInfo bi = Introspector.getBeanInfo(clazz);
		// Get the properties
		PropertyDescriptor[] pds = bi.getPropertyDescriptors();
		// Linear search
		int i = 0;
		for (i = 0; i < pds.length; i++) {
			// Get the name and compare with the string
			String propName = pds[i].getName();
			// Matching is case-insensitive, so the first descriptor that matches in any case wins.
			if (propName.equalsIgnoreCase(property))
				break;
		}
		/**
		 * We didn't find it for some reason, so throw the NoSuchPropertyException
		 */
		if (i == pds.length)
			throw new NoSuchPropertyException();
		// Return the PropertyDescriptor that matched
		return pds[i];
	}

	/**
	 * Helper function
	 */
	private static String getChildElementData(Element root, String name) {
		NodeList nl = root.getElementsByTagName(name);
		if (nl.getLength() == 0)
			return null;
		// Only the first matching descendant at any depth is read, and only its first child node;
		// nested elements named the same can be picked up.
		Node text = nl.item(0).getFirstChild();
		return (text == null) ? null : text.getNodeValue();
	}

	public TagLibraryInfo[] getTagLibraryInfos() {
		throw new UnsupportedOperationException();
	}
}
