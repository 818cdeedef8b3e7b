/*
 * Builds and caches descriptions of tag libraries: a JSP TLD file, a jar holding one, a directory
 * with one under META-INF, or a directory of .cfm tag files. lookupTLI resolves a page's taglib
 * URI to a file via web.xml mappings or the page or web-root path, and caches one instance per
 * canonical path and URI in the ServletContext. The constructor locates and parses the TLD and
 * stores each tag element under its name. getTag builds a ValidatingTagInfo from an element on
 * first use, typing attributes by JavaBeans introspection, or registers name.cfm from the
 * directory.
 */
package coldfusion.jsp;

import coldfusion.compiler.AbstractParseException;
import coldfusion.compiler.NeoTranslator;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.TemplateException;
import coldfusion.util.FastHashtable;
import coldfusion.util.WebEntityResolver;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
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
 * Extension of TagLibraryInfo supports validation of tag attributes via
 * JavaBeans introspection.
 **/
public class JRunTagLibraryInfo extends TagLibraryInfo {
    /**
     * Cache keys are this prefix plus the canonical TLD path plus String.valueOf(uri); for example
     * /w/WEB-INF/a.tld with uri /a gives coldfusion.jsp.taglibinfo./w/WEB-INF/a.tld/a, and a null
     * uri appends the text null.
     */
    public static final String TAG_LIBRARY_INFO_KEY = "coldfusion.jsp.taglibinfo.";

    /**
     * Resolves the page's URI to a file first; since the URI is also part of the key, two URIs
     * that resolve to the same file still get separate cache entries.
     */
    public static JRunTagLibraryInfo lookupTLI(ServletContext application, final String uri, File pageFile) throws IOException {
        File tldFile = resolveTagLibraryURI(application, uri, pageFile);
        return lookupTLI(tldFile, application, uri);
    }

    /**
     * Passes a null URI, so this entry is keyed with the text null and is separate from any entry
     * for the same file made with a URI.
     */
    public static JRunTagLibraryInfo lookupTLI(File tldFile, ServletContext application) throws IOException {
        return lookupTLI(tldFile, application, null);
    }

    public static JRunTagLibraryInfo lookupTLI(File tldFile, ServletContext application, String uri) throws IOException {
        // look for existing TagLibraryInfo
        String key = TAG_LIBRARY_INFO_KEY.concat(tldFile.getCanonicalPath()).concat(String.valueOf(uri));
        // Once stored, later calls with the same key return this instance without re-reading the
        // TLD.
        JRunTagLibraryInfo tli = (JRunTagLibraryInfo) application.getAttribute(key);

        if ( tli == null ) {
            tli = new JRunTagLibraryInfo(application, tldFile, uri);
            application.setAttribute(key, tli);
        }

        return tli;
    }

    /* getURI returns the URI the tag library was found under, falling back
     * to the declared URI when none was recorded. */
    String taglibUri;

    /**
     * taglibUri is set only for directory taglibs, so file and jar taglibs report the canonical
     * TLD path handed to the superclass constructor; the TLD's own uri element goes into urn, not
     * uri.
     */
    @Override
    public String getURI() {
        if ( taglibUri == null )
            return super.getURI();
        else
            return taglibUri;
    }

    /* taglibDir member is set only when the taglib is a directory, otherwise null */
    File taglibDir;
    /**
     * True only when a directory has neither META-INF/taglib.tld nor META-INF/taglib.cftld; such a
     * library has no TLD and its tags come solely from .cfm files found by getTag.
     */
    boolean isCfmDir = false;

    public boolean isCfmDir() {
        return isCfmDir;
    }

    /**
     * Supplies the coldfusion.dtdmappings properties used to resolve DTDs while parsing the TLD.
     */
    protected ServletContext application;

    /* For JSP taglib the passed in File ref is the physical TLD file or JAR.
     * For CFM taglibs its the taglib directory.
     */
    File tld_uri;
    /**
     * Null for a .cfm directory, in which case the constructor skips parsing and tag_infos starts
     * empty.
     */
    URL tld_location;

    private JRunTagLibraryInfo(ServletContext application, File tldFile, String uri) throws IOException {
        super("mock_prefix", tldFile.getCanonicalPath());
        this.application = application;
        tld_uri = tldFile;
        // Sets taglibClassLoader, and for directories taglibDir and taglibUri, so it must run
        // before initialize or any getTag call.
        tld_location = resolveTagLibraryTLD(tld_uri, uri);

        if ( tld_location != null ) {
            try {
                Document tld;
                // docBuilder is one static instance shared by every library; the lock stops
                // another thread from swapping the entity resolver or parsing at the same time,
                // since DocumentBuilder is not thread-safe.
                synchronized ( docBuilder ) {
                    docBuilder.setEntityResolver(new WebEntityResolver((Properties)this.application.getAttribute("coldfusion.dtdmappings")));
                    tld = docBuilder.parse(tld_location.openStream());
                }
                initialize(tld);
            } catch ( Exception e ) {
                throw new TldParseException(tld_location, e);
            }
        }
    }

    /**
     * Wraps a TLD read or parse failure together with the URL that was being read.
     */
    public static class TldParseException extends TemplateException {
        public URL location;

        TldParseException(URL location, Exception rootCause) {
            super(rootCause);
            this.location = location;
        }
    } // class

    /**
     * Given a tag name, return the corrosponding TagInfo.
     * Lazily creates the TagInfo from the given TLD element.
     */
    @Override
    public TagInfo getTag(String tagName) {
        // Map values move through two states: a raw tag Element from the TLD is replaced by its
        // built TagInfo on first request, so the first getTag("foo") builds and stores a
        // ValidatingTagInfo and later calls return that same object. Names absent from the map are
        // tried as tagName.cfm under taglibDir and, if that is a regular file, registered as a
        // JSTTagInfo; otherwise null is returned. Parse errors from buildTagInfo propagate
        // unchecked and leave the Element in place.
        Object o = tag_infos.get(tagName);
        if ( o instanceof Element ) {
            TagInfo tagInfo = buildTagInfo((Element) o);
            tag_infos.put(tagName, tagInfo);
            return tagInfo;
        } else if ( o != null ) {
            return (TagInfo) o;
        } else {
            File tagFile = new File(taglibDir, tagName + ".cfm");
            if ( !tagFile.isFile() ) return null;

            return registerTagInfo(tagName, tagFile);
        }
    }

    @Override
    public TagInfo[] getTags() {
        // The cached array is rebuilt when missing or shorter than the map, which happens after
        // getTag registers a new .cfm tag; three TLD tags fill an array of three, and a later
        // lookup of bar.cfm raises the map to four and forces a rebuild. Each entry goes through
        // getTag, so this also builds every tag still held as an Element.
        if ( super.tags == null || super.tags.length < tag_infos.size() ) {
            super.tags = new TagInfo[tag_infos.size()];

            Enumeration e = tag_infos.keys();

            for ( int i = 0; e.hasMoreElements(); i++ ) {
                String tagName = (String) e.nextElement();
                super.tags[i] = getTag(tagName);
            }
        }

        return super.tags;
    }

    /**
     * Return the Class object for the given TagInfo, loaded through the
     * class loader of its tag library.
     *
     * @param info - The tag to be looked up
     * @return The Class object for the tag
     * @throws ClassNotFoundException
     */
    public static Class getTagClass(TagInfo info) throws ClassNotFoundException {
        // The cast requires the tag to belong to a JRunTagLibraryInfo, otherwise
        // ClassCastException is thrown; the class is loaded through that library's recorded loader
        // while holding the library's monitor.
        JRunTagLibraryInfo lib = (JRunTagLibraryInfo) info.getTagLibrary();
        synchronized (lib) {
            return lib.taglibClassLoader.loadClass(info.getTagClassName());
        }
    }

    /**
     * Gives the .cfm tag JSP body content, no info, no extra-info object and no attributes, with
     * its class name from NeoTranslator.getClassName; caching it in tag_infos skips the file check
     * on later lookups.
     */
    private TagInfo registerTagInfo(String tagName, File tagFile) {
        String jstClassName = NeoTranslator.getClassName(tagFile);
        TagInfo tagInfo = new JSTTagInfo(tagFile, tagName, jstClassName, TagInfo.BODY_CONTENT_JSP,
                                    null, this, null, new TagAttributeInfo[0]);
        tag_infos.put(tagName, tagInfo);
        return tagInfo;
    }

    public static File resolveTagLibraryURI(ServletContext application, String pageUri, File pageFile) {
        // The web.xml taglib map is built from the coldfusion.web.xml document and cached as a
        // ServletContext attribute; when no document is stored, null is set, which the Servlet API
        // treats as removing the attribute, so the lookup repeats on each call. A mapped entry
        // takes precedence over path-based resolution.
        Hashtable taglib_mappings = (Hashtable) application.getAttribute("coldfusion.web.xml.taglib");
        if ( taglib_mappings == null ) {
            Document webxml = (Document)application.getAttribute("coldfusion.web.xml");
            if ( webxml != null ) taglib_mappings = getTaglibFromWebXml(webxml);
            application.setAttribute("coldfusion.web.xml.taglib", taglib_mappings);
        }
        File tldFile = null; // tldFile(s) are either tld's or directories of cfm taglibs

        if (taglib_mappings != null) {
            String location = (String) taglib_mappings.get(pageUri);
            if (location != null) {
                // Mapped locations without a leading slash are taken relative to /WEB-INF/, so
                // tlds/a.tld becomes /WEB-INF/tlds/a.tld; if getRealPath returns null, the path
                // fallback below is used.
                String realPath = application.getRealPath(location.startsWith("/") ? location : "/WEB-INF/" + location);
                if (realPath != null) tldFile = new File(realPath);
            }
        }

        if(tldFile == null)
        {
            // A URI not starting with a slash resolves against the page's directory: page
            // /w/sub/p.cfm with URI tags gives /w/sub/tags.
            if ( pageUri.charAt(0) != '/' ) {
                // relative path
                tldFile = new File(pageFile.getParentFile(), pageUri);
            } else {
                // path relative to web root. Resolve against webroot mappings.
                // Must ensure web root mappings are used for this processing
                // which requires temporary swap to persist for routine scope.
                FusionContext context = FusionContext.getCurrent();
                // setUseMappings returns the previous setting, which the finally block restores
                // even if getRealPath throws, leaving the current context's mapping mode as it
                // was.
                boolean old = context.setUseMappings(true);
                try {
                    tldFile = new File(context.getRealPath(pageUri));
                } finally {
                    context.setUseMappings(old);
                }
            }
        }

        return tldFile;
    }

    /**
     * Besides returning the TLD URL, this sets taglibClassLoader to the calling thread's context
     * loader and, for a directory, records taglibDir and taglibUri. Candidates are tried in a
     * fixed order, taglib.tld before taglib.cftld, under a directory's META-INF or inside a jar; a
     * directory with neither returns null and marks the library as a .cfm directory.
     */
    private URL resolveTagLibraryTLD(File tldFile, String uri) throws IOException {
        /* use context classloader here because taglibs classes are used for
         * validation only.
         */
        taglibClassLoader = Thread.currentThread().getContextClassLoader();

        if ( tldFile.isDirectory() ) {
            taglibDir = tldFile;
            taglibUri = uri;
            File f;
            // check for META-INF/taglib.tld
            f = new File(tldFile, "META-INF" + File.separator + "taglib.tld");
            if ( f.isFile() ) return f.toURL();
            // check for META-INF/taglib.cftld
            f = new File(tldFile, "META-INF" + File.separator + "taglib.cftld");
            if ( f.isFile() ) return f.toURL();
            // must be cfm dir taglib
            isCfmDir = true;
            return null;
        } else if ( tldFile.isFile() ) {
            // check for tld's in jar
            try {
                // Opening a non-zip file as a JarFile throws an IOException, which the catch below
                // takes to mean the file is the TLD itself.
                JarFile jf = new JarFile(tldFile);
                if ( jf.getEntry("META-INF/taglib.tld") != null ) {
                    // For /lib/a.jar this yields jar:file:/lib/a.jar!/META-INF/taglib.tld, so the
                    // parser reads the entry straight from the archive.
                    return new URL("jar:" + tldFile.toURL() + "!/META-INF/taglib.tld");
                } else if ( jf.getEntry("META-INF/taglib.cftld") != null ) {
                    return new URL("jar:" + tldFile.toURL() + "!/META-INF/taglib.cftld");
                } else { // throw a TldNotFoundException
                    throw new TldNotFoundException(uri, tldFile);
                }
            } catch ( IOException e ) {
                // Top level URI is not a jar, assume it points to a tld
                return tldFile.toURL();
            }
        } else {
            // not found. throw a FileNotFoundException.
            throw new FileNotFoundException(tldFile.getPath());
        }
    }

    /**
     * Raised when a jar contains neither META-INF/taglib.tld nor META-INF/taglib.cftld, carrying
     * the requested URI and the jar file.
     */
    public static class TldNotFoundException extends TemplateException {
        public String uri;
        public File tldFile;

        TldNotFoundException(String uri, File tldFile) {
            this.uri = uri;
            this.tldFile = tldFile;
        }
    }

    //
    // Parsing machinery.
    //

    private static Hashtable getTaglibFromWebXml(Document webxml) {
        // Collects every taglib element anywhere under the web.xml root, mapping its first
        // taglib-uri text to its first taglib-location text; with duplicate URIs the later element
        // wins.
        Hashtable h = new Hashtable();
        Element root = webxml.getDocumentElement();
        NodeList taglibs = root.getElementsByTagName("taglib");
        for (int i=0; i < taglibs.getLength(); i++) {
            Element taglib = (Element) taglibs.item(i);
            h.put(getChildElementData(taglib, "taglib-uri"),
                  getChildElementData(taglib, "taglib-location"));
        }
        return h;
    }

    /**
     * One parser shared by all instances and used only inside blocks synchronized on itself; if it
     * cannot be created, class initialisation fails with a RuntimeException.
     */
    private static DocumentBuilder docBuilder;
    static {
        try {
            docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch ( Exception e ) {
            throw new RuntimeException("Couldn't instantiate XML parser: " + e);
        }
    }

    /**
     * Kept per library so getTagClass, extra-info loading and attribute introspection all resolve
     * classes through the loader current when the library was built.
     */
    private ClassLoader taglibClassLoader; // initialized in resolveTagLibraryTLD

    private void initialize(Document tld) {
        // Copies the TLD header into the superclass fields, reading only the element names
        // jspversion, shortname and tlibversion for those values, then stores each tag's raw
        // Element under its name text so class loading waits until getTag; a second tag with the
        // same name replaces the first.
        Element root = tld.getDocumentElement();
        super.info = getChildElementData(root, "info");
        super.jspversion = getChildElementData(root, "jspversion");
        super.shortname = getChildElementData(root, "shortname");
        super.tlibversion = getChildElementData(root, "tlibversion");
        super.urn = getChildElementData(root, "uri");

        NodeList tag_list = root.getElementsByTagName("tag");
        for (int i=0; i < tag_list.getLength(); i++) {
            Element tag = (Element) tag_list.item(i);
            tag_infos.put(getChildElementData(tag, "name"), tag);
        }
    }

    /**
     * Maps a tag name to either its unparsed Element or, once built or registered, its TagInfo;
     * getTag and getTags rely on this mix.
     */
    private Hashtable tag_infos = new FastHashtable(); // name -> Element tag|TagInfo

    /**
     * Raised when a tag's extra-info class cannot be found by the library's class loader.
     */
    public static class TEIClassNotFoundException extends AbstractParseException {
        public String teiClass;
        public String name;

        TEIClassNotFoundException(String teiClass, String name) {
            this.teiClass = teiClass;
            this.name = name;
        }
    }

    /**
     * Raised when that class is found but cannot be instantiated or accessed.
     */
    public static class TEIInitException extends AbstractParseException {
        public String teiClass;
        public String name;

        TEIInitException(Exception ex, String teiClass, String name) {
            super(ex);
            this.teiClass = teiClass;
            this.name = name;
        }
    }

    private TagInfo buildTagInfo(Element tag) throws AbstractParseException {
        // Each field reads the older TLD element name first and the hyphenated or description name
        // only as fallback, so tagclass wins over tag-class when both appear.
        String name = getChildElementData(tag, "name");
        String clazz = getChildElementData(tag, "tagclass");
        if ( clazz == null ) clazz = getChildElementData(tag, "tag-class");
        String body = getChildElementData(tag, "bodycontent");
        if ( body == null ) body = getChildElementData(tag, "body-content");
        String info = getChildElementData(tag, "info");
        if ( info == null ) info = getChildElementData(tag, "description");
        String teiClass = getChildElementData(tag, "teiclass");
        if ( teiClass == null ) teiClass = getChildElementData(tag, "tei-class");

        // instantiate tei class
        TagExtraInfo tei = null;
        if (teiClass != null) {
            try {
                // The extra-info class is created through newInstance with its no-argument
                // constructor and must be a TagExtraInfo, otherwise the cast throws
                // ClassCastException.
                tei = (TagExtraInfo) taglibClassLoader.loadClass(teiClass).newInstance();
            } catch ( ClassNotFoundException cnfe ) {
                throw new TEIClassNotFoundException(teiClass, name);
            } catch ( InstantiationException ie ) {
                ie.printStackTrace();
                throw new TEIInitException(ie, teiClass, name);
            } catch ( IllegalAccessException ie ) {
                throw new TEIInitException(ie, teiClass, name);
            }

        }

        // getElementsByTagName searches all descendants, so every attribute element under the tag
        // is counted.
        NodeList attrs = tag.getElementsByTagName("attribute");
        TagAttributeInfo[] tag_attrs = new TagAttributeInfo[attrs.getLength()];

        for (int i=0; i < tag_attrs.length; i++) {
            Element attr = (Element) attrs.item(i);
            String attributeName = getChildElementData(attr, "name");
            String req = getChildElementData(attr, "required");
            String rtexpr = getChildElementData(attr, "rtexprvalue");
            // The declared type comes from the tag class's bean property, so an int setter gives
            // int and a String setter gives java.lang.String; the tag class is loaded again for
            // every attribute.
            String type = getPropertyType(clazz, attributeName, name);

            // Only the exact lowercase strings true or yes count; True, TRUE or a missing element
            // give false.
            boolean required = "true".equals(req) || "yes".equals(req);
            boolean rtexprvalue = "true".equals(rtexpr) || "yes".equals(rtexpr);
            tag_attrs[i] = new TagAttributeInfo(attributeName, required, type, rtexprvalue);
        }
        // Body content is matched ignoring case: tagdependent and empty map to their constants,
        // and anything else, including a missing value or scriptless, becomes JSP.
        if ( "tagdependent".equalsIgnoreCase(body) ) {
            body = TagInfo.BODY_CONTENT_TAG_DEPENDENT;
        } else if ( "empty".equalsIgnoreCase(body) ) {
            body = TagInfo.BODY_CONTENT_EMPTY;
        } else {
            body = TagInfo.BODY_CONTENT_JSP;
        }

        return new ValidatingTagInfo(name, clazz, body, info, this, tei, tag_attrs);
    }

    private String getPropertyType(String className, String attributeName, String tagName)
            throws AbstractParseException {
        // Maps each lookup failure to a parse exception naming the tag and attribute: a missing
        // class or failed introspection becomes TagAttributeIntrospectionException, and no
        // matching property becomes NoSuchAttributeException.
        try {
            Class tagClass = taglibClassLoader.loadClass(className);
            return getPropertyDescriptor(tagClass, attributeName).getPropertyType().getName();
        } catch (ClassNotFoundException cnfe) {
            throw new TagAttributeIntrospectionException(cnfe, tagName, attributeName);
        } catch (IntrospectionException ie) {
            throw new TagAttributeIntrospectionException(ie, tagName, attributeName);
        } catch (NoSuchPropertyException nspe) {
            throw new NoSuchAttributeException(tagName, attributeName);
        }
    }

    public static class TagAttributeIntrospectionException extends AbstractParseException {
        public String tagName;
        public String attributeName;

        TagAttributeIntrospectionException(Exception ex, String tagName, String attributeName) {
            super(ex);
            this.tagName = tagName;
            this.attributeName = attributeName;
        }
    }

    public static class NoSuchAttributeException extends AbstractParseException {
        public String tagName;
        public String attributeName;

        NoSuchAttributeException(String tagName, String attributeName) {
            this.tagName = tagName;
            this.attributeName = attributeName;
        }
    }

    /* JavaBeans property lookup that's case-insensitive.  Useful since tag
     * attribute usage is always case-insensitive.
     */
    private static PropertyDescriptor getPropertyDescriptor(Class clazz, String property)
            throws IntrospectionException, NoSuchPropertyException {
        // Returns the first descriptor whose name matches ignoring case, so attribute MaxRows
        // finds property maxRows; when the loop ends with i equal to the array length, nothing
        // matched and NoSuchPropertyException is thrown.
        BeanInfo bi = Introspector.getBeanInfo(clazz);
        PropertyDescriptor[] pds = bi.getPropertyDescriptors();
        int i;
        for ( i = 0; i < pds.length; i++ ) {
            String propName = pds[i].getName();
            if ( propName.equalsIgnoreCase(property) ) {
                break;
            }
        }
        if ( i == pds.length ) {
            throw new NoSuchPropertyException();
        }
        return pds[i];
    }

    private static String getChildElementData(Element root, String name) {
        // Searches all descendants, not just direct children, and takes the first match in
        // document order; the result is the value of that element's first child, its untrimmed
        // text, so <name> a </name> gives " a ", and null when the element is absent or empty.
        NodeList nl = root.getElementsByTagName(name);
        if ( nl.getLength() == 0 ) return null;

        Node text = nl.item(0).getFirstChild();
        return text == null ? null : text.getNodeValue();
    }
}
