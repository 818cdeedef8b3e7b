package coldfusion.compiler;

import coldfusion.jsp.JRunTagLibraryInfo;
import coldfusion.jsp.JSTTagInfo;
import coldfusion.server.SystemInfo;
import coldfusion.util.FastHashtable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagInfo;

/**-----------------------------------------------------------------------------
 * Translation Context object passed around to sub-translators during
 *  CF translation.
 ------------------------------------------------------------------------------*/
public
final class
NeoTranslationContext
{
	/** known TagInfos, keyed by tag name, or placeholders for unknown tags */
	private Hashtable knownTags = new FastHashtable();

	/** map of namespaces to the taglib prefixes registered for them */
	private Hashtable nsMap = new FastHashtable();

	/* The canonical file of the page being translated */
	private File canonicalPageFile;

	/* The name of the translation class */
	private String className;
	Vector page_dependencies;
	Vector page_times;
	private int tagCount;
	private Class baseClassType;
	private Hashtable variables = new FastHashtable();
	private int tempCounter = 0;
	private Hashtable switchLookups = new FastHashtable();
	private Hashtable udfTable = new Hashtable();
	private Hashtable propertyTable = new Hashtable();
	private boolean escapeSingleQuotes = false;
	private Map taglibMap = new FastHashtable();
	private Map staticObjects = new FastHashtable();

    /** Placeholder value in the TagInfo tables for an unknown (not defined) cf tag */
 	private static final String UNKNOWN_TAG = ">unknowntag<";

    /** Placeholder value in the TagInfo tables for a cf tag with a known
        namespace (prefix), but unknown name */
 	private static final String UNDEFINED_TAG = ">undefined<";

	static Class cfPageClass; // cached coldfusion.runtime.CFPage class

	/**--------------------------------------------------------------------------
	 * Constructor.
	  @param application The servlet context.
	  @param canonicalFile The canonical file entity of the CF page being
	  		translated.
	 --------------------------------------------------------------------------*/
	NeoTranslationContext(
		Vector cftags, // from translator
		ServletContext application,
		File canonicalFile,
		String className )
		throws java.io.IOException
	{
		this.application = application;
		this.canonicalPageFile = canonicalFile;
		this.className = className;
		this.tagCount = 0; // counts tag INSTANCES during generation

		// The CFPage class is looked up once and cached in a static field; every context starts
		// with it as its base class.
		setBaseClass(cfPageClass == null ? cfPageClass = classForName("coldfusion.runtime.CFPage") : cfPageClass);

		// The tag tables are rebuilt here, so any tags from the field initialisers are discarded
		// before registration begins.
		knownTags = new FastHashtable();
		nsMap = new FastHashtable();
		int count = cftags.size();
		// create mapping for all cftags we found in translator
		for (int i = 0; i < count; i++) {
			NeoTranslator.CfTagsElement el = (NeoTranslator.CfTagsElement)cftags.elementAt(i);
			JRunTagLibraryInfo info = JRunTagLibraryInfo.lookupTLI(el.tagFile, application, el.uri);
			registerTli(info,"cf");
		}
		// add the cf_ and cfa_ tlds
		registerTaglib("cf_",".");
		registerTaglib("cfa_",".");
	}

 	private ServletContext application;
    /** Adds a taglib to the tag prefix namespace! */
    boolean registerTaglib(String namespace, String uri)
	throws java.io.IOException
    {
        JRunTagLibraryInfo info = JRunTagLibraryInfo.lookupTLI(application, uri, getPageFile());
		return registerTli(info, namespace);
	}

	private boolean registerTli(JRunTagLibraryInfo info, String namespace) {
		boolean retVal = info.isCfmDir();
		Vector v =(Vector)nsMap.get(namespace);
		if ( v == null ) {
			nsMap.put(namespace, v = new Vector());
		}

        int taglibCount = v.size();

        // Each taglib in a namespace gets a distinct prefix with the running count appended: ""
        // gives "_0", "cf_" gives "cf_0", and "x:" gives "x0" with the colon dropped.
        String prefix = (namespace.length() == 0)?"_" + taglibCount:!namespace.endsWith(":")?namespace + taglibCount:namespace.substring(0, namespace.length() - 1) + taglibCount;
		v.addElement(prefix);
		taglibMap.put(prefix, info);
		// A new namespace can make earlier unknown tags resolvable, so only the unknown
		// placeholders are dropped; undefined placeholders stay cached.
		clearUnknownTags();
		return retVal;
	}

    private void clearUnknownTags() {
        // Tags that were looked up before and mapped to ">unknowntag<"
        // may now be known, because their namespace has been mapped by
        // a taglib seen later in the page.
            java.util.Enumeration e = knownTags.keys();
            while (e.hasMoreElements()) {
                String tag = (String)e.nextElement();
                // Placeholders are compared by identity, which holds because only the constant
                // strings are ever stored as placeholder values.
                if (knownTags.get(tag) == UNKNOWN_TAG)
                    knownTags.remove(tag);
            }
    }

    /** Checks if the tag is known or not. */
    boolean isKnownTag(String tag)
    {
    	try {
    		return (findTagName(tag) != null);
    	} catch (TagInfoNotFoundException tinfe) {
    		return true;
    	}
    }

	/// Returns the TagInfo for the tag name.  If not found, an exception
    /// is thrown.
	TagInfo getTagInfo(String tag) throws ParseException
	{
		TagInfo info = findTagName(tag);
		if (info == null)
		{
            throw new TagInfoNotFoundException(tag);
		}
		return info;
	}


    /** Searches the for the tag within the map of tags we keep
      * as well as within all the taglib descriptors we parsed.
      * If not found, null is returned.
      *
      * @param cftag The name of the tag you want.  Can be either
      * just the tag name, or a prefix:cftag
      */
     private TagInfo findTagName(String cftag) throws TagInfoNotFoundException
     {
 		Object tagInfoObject = knownTags.get(cftag);
 		if (tagInfoObject == UNKNOWN_TAG)
 		{
 			return null;
 		}
        else if (tagInfoObject == UNDEFINED_TAG)
        {
    		throw new TagInfoNotFoundException(cftag);
        }

 		TagInfo info = (TagInfo)tagInfoObject;
 		if (info != null) {
 			return info;
 		}

 		// A name with no colon is cut one character at a time until a registered namespace
 		// matches; for "cf_foo" the loop tries "cf_fo", "cf_f", "cf_" and stops with i at 3. If
 		// nothing matches, i falls to 0 or below, which later records the tag as unknown rather
 		// than undefined.
 		int i = cftag.indexOf(':');
 		if ( i == -1 ) {
 			String namespace = cftag;
 			do {
 				i = namespace.length()-1;
 				namespace = namespace.substring(0,i);
 			} while ( !nsMap.containsKey(namespace) && --i > 0 );
 		} else if ( !nsMap.containsKey(cftag.substring(0,++i)) ) {
 			i = -1;
 		}

 		if ( i != -1 ) { // found one, hook up the taglibs

 			String namespace = cftag.substring(0,i);
 			String tagName;
 			// Tags in the cfa_ namespace are looked up by their full name, prefix included; all
 			// others drop the namespace and keep the case as written.
 			if (namespace.equalsIgnoreCase("cfa_"))
 				tagName = cftag; // keep the full tag name
 			else
 				tagName = cftag.substring(i); // (keep case in original)

	 		// Custom tags under cf_ and cfa_ resolve to a .cfm file next to the page, named after
	 		// the tag name, so "cf_foo" maps to the sibling file "foo.cfm"; no taglib
	 		// lookup is made for them.
	 		if (namespace.equalsIgnoreCase("cf_") || namespace.equalsIgnoreCase("cfa_"))	{
	 			java.io.File location = new File(getPageFile().getParentFile(), tagName + ".cfm");

	 			JSTTagInfo tagInfo = new JSTTagInfo(location,
	 												tagName,
	 												"dont-need-the-classname",
	 												"JSP",
	 												null,
	 												null,
	 												null,
	 												new TagAttributeInfo[0] );
	 			knownTags.put(cftag, tagInfo);
				return tagInfo;
	 		}

			Vector v = (Vector)nsMap.get(namespace);
			if (v != null) {
				int count = v.size();
				for (int j=0;j<count;j++) {
					String prefix = (String)v.elementAt(j);
					JRunTagLibraryInfo libInfo = (JRunTagLibraryInfo)taglibMap.get(prefix);
					if ( libInfo == null ) continue;

//lookup tag the fast way!
					TagInfo tagInfo = libInfo.getTag(tagName);
					if ( tagInfo == null ) {
						tagInfo = libInfo.getTag(tagName.toLowerCase());
					}
					if ( tagInfo != null ) {// if found, remember and return
						knownTags.put(cftag, tagInfo);
						return tagInfo;
					} else {
/* otherwise, outside the cfa_ namespace, register all tags of the taglib the slow way */
						TagInfo[] tags = libInfo.getTags();
						for (int k=0; tags != null && k<tags.length;k++) {
							String t = tags[k].getTagName();
							String cfname = namespace + t;
							if ( namespace.equalsIgnoreCase("cfa_") ) continue;
							if ( !knownTags.containsKey(cfname) ) knownTags.put(cfname,tags[k]);
							// The match here ignores case, unlike the direct lookup above.
							if ( cfname.equalsIgnoreCase(cftag) ) {
								return tags[k];///return right away
							}
						}
					}
				}
			}
		}
 		// A name with no namespace match is cached as unknown and reported as null, so isKnownTag
 		// returns false. A name whose namespace is registered but whose tag is missing is cached
 		// as undefined and throws; isKnownTag treats that throw as known so the later getTagInfo
 		// call reports the error.
 		if (i <= 0)
		{
			knownTags.put(cftag, UNKNOWN_TAG);
			return null;
		}
		else
		{
			knownTags.put(cftag, UNDEFINED_TAG);
			throw new TagInfoNotFoundException(cftag);
		}
 	}

	void setBaseClass(Class type) {
		baseClassType = type;
	}
	Class getBaseClass() {
		return baseClassType;
	}

	/**--------------------------------------------------------------------------
	Returns a unique number to be used for temporary code-generated
	names.
	--------------------------------------------------------------------------*/
	int getTempCounter()
	{
		return tempCounter++;
	}


	/**--------------------------------------------------------------------------
	 * If the name is already in the table, we return its upper-case
	 * version. Otherwise, we add the upper-case version to the table
	 * before returning it.
	 * @param name The name of the page variable.
	 * @return The name of the page variable in upper case.
	 --------------------------------------------------------------------------*/
	String declarePageVariable(String name)
	{
		// Names are compared in upper case, so "foo" and "FOO" declare the same variable; the
		// value stored equals its key.
		if (!isDeclared(name))
		{
			name = name.toUpperCase();
			variables.put(name, name);
			return name;
		}

		return name.toUpperCase();
	}

 	/**--------------------------------------------------------------------------
	 * Determines if the variable has been declared.
	 --------------------------------------------------------------------------*/
	private boolean isDeclared(String name)
	{
		name = name.toUpperCase();
		boolean declared;
		declared = variables.containsKey(name);
 		return declared;
	}


 	/**--------------------------------------------------------------------------
	 * <p>For every switch, we create a hash-table that maps switch
	 * values to distinct integers, starting at 0. The integers are then used
	 * as case values by the switch generator.
	 --------------------------------------------------------------------------*/
	String createLookupTable()
	{
		// Table names are numbered by the count of tables so far, giving "__HTSWT_0", "__HTSWT_1"
		// and so on; tables are never removed, so names stay unique.
		String result = "__HTSWT_" + Integer.toString(switchLookups.size());
		switchLookups.put(result, new Hashtable());
		return result;
	}
	/**--------------------------------------------------------------------------
	 * Registers the case in the switch's lookup table.
	 * @param tableName The name of the switch table.
	 * @param caseKey The value of the case selector.
	 * @return Returns an Integer that is the index associated to the
	 * 	case. To be used as a case selector for the actual switch tag.
	 --------------------------------------------------------------------------*/
	Integer registerCase(String tableName, Object caseKey)
		throws ParseException
	{
		Hashtable hLookups = (Hashtable)switchLookups.get(tableName);
		if (hLookups == null)
		{
			throw new IllegalArgumentException
				("Requested switch normalization table " +
					tableName +
					" was not found.");
		}
		// A case key already present fails the parse; otherwise it receives the next index, so the
		// first three cases get 0, 1 and 2.
		if (hLookups.get(caseKey) != null)
		{
			throw new DuplicateCaseException(caseKey);
		}
		Integer result = new Integer(hLookups.size());
		hLookups.put(caseKey, result);
		return result;
	}

	/**-------------------------------------------------------------------------
	 * Registers the udf in the list of pending udf's.
	 * @param syntaxNode The definition node of the UDF.
	 * @throws StaticDuplicateFunctionDefinitionException if an udf with the
	 *  same name has already been registered.
	 ------------------------------------------------------------------------*/
	void registerUserDefinedFunction(ASTfunctionDefinition syntaxNode)
	{
		String UDFName = syntaxNode.getCodeGenName();

		// The second definition replaces the first in the table before the exception is thrown.
		Object putResult = udfTable.put(UDFName, syntaxNode);
		if (putResult != null)
		{
			throw new StaticDuplicateFunctionDefinitionException(syntaxNode.getUserName(), syntaxNode.getNameToken());
		}
	}

	void registerProperty(ASTcfproperty node)
	{
		String name = node.getCodeGenName();
		// As with functions, a duplicate name replaces the stored node before the exception is
		// thrown.
		if (propertyTable.put(name, node) != null)
		{
			throw new StaticDuplicatePropertyDefinitionException(node.nameToken);
		}
	}


	Hashtable getVariables()
	{
		return variables;
	}

	Hashtable getUdfTable() {
		return udfTable;
	}

	Hashtable getPropertyTable() {
		return propertyTable;
	}

	Hashtable getSwitchLookups() {
		return switchLookups;
	}

	boolean getEscapeSingleQuotes() {
		return escapeSingleQuotes;
	}
	void setEscapeSingleQuotes(boolean setting) {
		escapeSingleQuotes = setting;
	}
	/**
	 * @param pageFile - file that is a dependency of the output class
	 */
 	public void addPageDependency(File pageFile) throws java.io.IOException
 	{

 		if ( page_dependencies == null )
 		{
 			page_dependencies = new Vector();
 			page_times = new Vector();
 		}

 		// Null files are ignored, and a file is recorded once; its modification time is taken at
 		// first registration and kept parallel to the dependency list by index.
 		if ( pageFile != null && page_dependencies.contains(pageFile) == false )
 		{
 			page_dependencies.addElement(pageFile);
 			page_times.addElement( new Long(pageFile.lastModified())) ;
 		}
 	}

	/**--------------------------------------------------------------------------
	 * Increment the counter of tag instances in the output code;
	 * returns value before increment.
	 --------------------------------------------------------------------------*/
	int getTagCount()
	{
		// The value before incrementing is returned, so the first tag instance is numbered 0.
		return tagCount++;
	}

	/**--------------------------------------------------------------------------
	 * Gets a reader for reading the entire CF page.
	 *
	 * <p>Note that this method may be called more than once; Each
	 * call should start reading at the beginning of the page.
	 *
	 * @return The reader that reads the page.
	 --------------------------------------------------------------------------*/
	TemplateReader getPageReader() throws IOException
	{
		// On Windows, we can't open special DOS devices!
		if  (SystemInfo.isWindows() && canonicalPageFile.getCanonicalPath().startsWith("\\\\.\\"))
		{
			throw new java.io.FileNotFoundException(
				canonicalPageFile.getAbsolutePath());
		}
		// Each call opens a fresh stream, so reading always starts at the beginning of the page.
		InputStream stream = new FileInputStream(canonicalPageFile);
		return new TemplateReader(stream);
	}


	TemplateReader getPageReader(File file) throws IOException
	{
		InputStream stream = new FileInputStream(file);
		return new TemplateReader(stream);
	}

    /**
    * The final name that the class generated from this translation context will have.
    */
    String getClassName()
    {
    	return className;
    }

	/**
	 * The File that this translation context represents.
	 */
    File getPageFile()
    {
    	return canonicalPageFile;
    }

	/**
	   @return The path of the page file.
	 */
    String getPagePath()
    {
    	return canonicalPageFile.getPath();
    }


    public String createStaticObject(Class clazz)
    {
    	// Names are numbered by the map size, giving "_sCt0", "_sCt1" and so on; nothing is
    	// removed, so each call gets a new name even for a repeated class.
    	String result = "_sCt" + staticObjects.size();
        staticObjects.put(result, clazz);
    	return result;
    }

    public Map getStaticObjects()
    {
        return staticObjects;
    }

    static Class classForName(String name)
    {
    	try
    	{
    		return Class.forName(name);
    	}
    	catch (ClassNotFoundException ce)
    	{
    		// A missing class is reported as an Error rather than a checked exception, so callers
    		// need no handler.
    		throw new NoClassDefFoundError(ce.getMessage());
    	}
    }

    /**
     * Signals that a property is defined more than once.
	 */
	public static class StaticDuplicatePropertyDefinitionException extends ParseException
	{
		public String propertyName;
		StaticDuplicatePropertyDefinitionException(Token nameToken)
		{
			super(nameToken);
			this.propertyName = nameToken.image;
		}
	}

	public static class StaticDuplicateFunctionDefinitionException extends ParseException
	{
		public String routineName;
		StaticDuplicateFunctionDefinitionException(
			String name,
			Token nameToken)
		{
			super(nameToken);
			this.routineName = name;
		}
	}
}
