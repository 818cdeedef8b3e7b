package coldfusion.compiler;

import coldfusion.jsp.JRunTagLibraryInfo;
import coldfusion.jsp.JSTTagInfo;
import coldfusion.runtime.CFPage;
import coldfusion.util.FastHashtable;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagInfo;

/**
 * This class stores information that is relevant to the compilation
 * context, for example, which tags the page knows about.
 *
 */
 
public final class NeoTranslationContext 
{
    /**
     * Maps the tag names that we keep track of to their TagInfo,
     * or to a marker string for tags that could not be resolved.
     * 
     */ 
    private Map knownTags = new FastHashtable();

    /**
     * Map that spells out which namespaces map to which taglibs.
     * Maps from namespace -> Vector of taglib prefixes, which are
     * the keys of taglibMap.
     */ 
    private Map nsMap = new FastHashtable();

    /**
     * List of registered import paths
     */
    private ArrayList<String> importList = new ArrayList(5);

    /**
     * The page file of the page we are compiling.
     */ 
    private File canonicalPageFile; 

    /**
     * ServletContext for which we're translating pages
     */ 
    private ServletContext application;

    /**
     * The name we want to give the java class we generate.
     */ 
    private String className;
    /**
     * The list of files that this page depends on.
     */
    List<File> dependency;


    /**
     * Set from the page file when setPageDependency(File) is called.
     */
    long lastModified;

    /**
     * The number of tags we've seen, which we keep track of
     * as we translate.
     */ 
    private int tagCount;

    /**
     * Advanced on every read by getImplicitArrayStructCount.
     */
    private int implicitArrayStructCount;

    /**
     * The base class we are translating for.
     */ 
    private Class baseClassType;
    
    /**
     * The set of declared variables on this page.
     */ 
    private Map variables = new FastHashtable();
    
    /**
     * The counter that we use to generate temporary variable names.
     */
     
    private int tempCounter = 0;

    /** The switch calls on this page need to register themselves in
     * this table.
     *
     * maps from hashtable name -> a hashtable, which maps
     * the literal values used in the cases of a switch.
     * Each case value must be unique.
     *
     */ 
    private Map switchLookups = new FastHashtable();
    
    /**
     * Table that stores, for each pagescoped UDF, 
     * an astdefn node. Used to check for dupe function names, as well
     * as when we're ready to do the actual code generation for the
     * function itself.
     */ 
    private Hashtable udfTable = new Hashtable();

    /**
     * Table that stores, for each cfproperty tag (defined inside a cfcomponent),
     * a node. Used to check for dupe property names, as well
     * as when we're ready to do the actual code generation for the
     * property itself.
     */ 
    private Map propertyTable = new LinkedHashMap();
   
    /* whether the ' character should be escaped in string literals */ 
    private boolean escapeSingleQuotes = false;

    /**
     * The actual taglibs that are in play for this page. Maps from
     * prefix -> instance of JRunTagLibraryInfo 
     *
     */ 
    private Map taglibMap = new FastHashtable();

    
    /** Stores a mapping between names of static objects we've created and
        their Class types.
    */
    private Map staticObjects = new FastHashtable();
    
    /* marks a tag that does not belong to any known namespace */
    private static final String UNKNOWN_TAG = ">unknowntag<";
    /* marks a tag whose namespace is known but which no taglib defines */
    private static final String UNDEFINED_TAG = ">undefined<";
     
    /**
     * Construct this context for the given page, registering the given cf taglibs.
     */ 
    NeoTranslationContext(Vector cftags, ServletContext application, File canonicalFile, String className)
        throws IOException
    {

        // The page file must be set before the registerTaglib calls below, because taglib lookup
        // resolves relative to getPageFile().
        this.application = application; 
        this.canonicalPageFile = canonicalFile; 
        this.className = className;

        tagCount = 0;
        setBaseClass(CFPage.class);

        // These maps are replaced before any registration, so every cf taglib below starts from
        // empty tables.
        knownTags = new FastHashtable();
        nsMap = new FastHashtable();


        int count = cftags.size();
        
        for (int i = 0; i < count; i++)
        {
            NeoTranslator.CfTagsElement el =(NeoTranslator.CfTagsElement) cftags.elementAt(i);
            JRunTagLibraryInfo info = JRunTagLibraryInfo.lookupTLI(el.tagFile, this.application, el.uri);
            
            // Every built-in library shares the "cf" namespace, so their prefixes are cf0, cf1,
            // and so on, in Vector order. findTagName searches them in that order.
            registerTli(info, "cf");
        }

        // always register the cf_ and cfa_ custom tag prefixes
        registerTaglib("cf_", ".");
        registerTaglib("cfa_", ".");
    }
    


    /**
     * Adds a new taglib to the list of taglibs known by this page. This also clears any tags from the knownTags
     * that are marked as UNKNOWN, because this may be a new taglib that will be able to
     * identify those tags. Returns whether this taglib was a custom tag dir, so that
     * the caller knows whether we need to be careful with unknown tags or not.
     *
     * @param prefix the prefix to map this tag to
     * @param uri the URI to use; this is gotten from the taglib declaration in the CF file.
     */     
    boolean registerTaglib(String prefix, String uri)
        throws IOException
    {
        JRunTagLibraryInfo info = JRunTagLibraryInfo.lookupTLI(application, 
                                                                uri, 
                                                                getPageFile());
        return registerTli(info, prefix);
    }
    
    /**
     * adds the TLI into the nsMap.
     *
     * Returns whether the TLI represents a custom tag dir.
     *
     * @param info - the taglib info to add
     * @param namespace - the namespace to use for the tags within it
     */ 
    private boolean registerTli(JRunTagLibraryInfo info, String namespace) {
        boolean retVal = info.isCfmDir();
       
        Vector v = (Vector) nsMap.get(namespace);

        //if this is the first library found with this prefix, then create a new vector for this lib
        if (v == null) {
            // The nsMap key is the namespace as passed, including any trailing colon. findTagName
            // relies on this when it looks up "prefix:".
            nsMap.put(namespace, (v = new Vector()));
        }

        int taglibCount = v.size();
            
        //so that the prefix remains unique
        String prefix; 
        if (namespace.length() == 0) {
            // Prefixes are the namespace plus a per-namespace counter: two "cf" libraries become
            // cf0 and cf1, "c:" becomes c0, and anonymous libraries become _0 and _1. This keeps
            // the keys of taglibMap unique.
            prefix = "_" + taglibCount; //anonymous taglibs get a prefix of _0, _1, _2, etc
        }
        else if (namespace.endsWith(":")) {
            //chop off the colon
            namespace = namespace.substring(0, namespace.length() - 1);
            prefix = namespace + taglibCount;
        }
        else {
            prefix = namespace + taglibCount;
        }

        //add the name of the taglib, so that we can retrieve it for this namespace
        v.addElement(prefix);
        
        //now record the mapping from prefix -> TaglibInfo
        taglibMap.put(prefix, info);
        // A new taglib may define tags that were cached as plain text, so those entries must be
        // looked up again.
        clearUnknownTags();
        
        return retVal;
    }



    /**
     * Clears any tags that are set as UNKNOWN from the knownTags
     * table, because a newly registered taglib may define them.
     */ 
    private void clearUnknownTags() {    
        Iterator iter = knownTags.keySet().iterator();
        while (iter.hasNext()) {
            String tag = (String) iter.next();

            // Only UNKNOWN entries are dropped, through the iterator, so the map is not changed
            // behind the iteration. UNDEFINED entries and resolved TagInfos stay cached.
            if (knownTags.get(tag) == UNKNOWN_TAG) {
                iter.remove();
            } 
        }
    }
    

    /**
     * Check the table of known tags to see if this is a known tag.
     *
     * We use this to determine if the tag should be treated as a CF tag
     * or just be displayed together with the rest of the non-CF text.
     */
     
    boolean isKnownTag(String tag)
    {
        try
        {
            return(findTagName(tag) != null);
        }
        catch (TagInfoNotFoundException ex)
        {
            // An UNDEFINED tag still counts as known, so the parser treats it as a CF tag and
            // getTagInfo later reports it, rather than passing it through as text.
            return(true);
        }
    }

    /**
     * Get a reference to the TagInfo that corresponds to this tag.
     *
     * If a TagInfo object is not found we throw a ParseException
     * describing the error.
     */
     
    TagInfo getTagInfo(String tag)
        throws ParseException
    {
         // try to find the tag name in the knownTags table
         TagInfo info = findTagName(tag);

         // if we couldn't find it then throw an exception
         if (info == null)
         {
             throw new TagInfoNotFoundException(tag);
         }

         return(info);
    }

    /**
     * Look up the TagInfo for a tag and cache the result in knownTags.
     *
     * Returns null if the tag does not belong to a known namespace, and
     * throws if the namespace is known but none of its taglibs defines the tag.
     */
    private TagInfo findTagName(String cftag)
        throws TagInfoNotFoundException
    {
        Object tagInfoObject = knownTags.get(cftag);
        // The marker strings are compared by identity, which works because only these two
        // constants are ever stored as markers. A cached UNKNOWN result means "plain text", not an
        // error.
        if (tagInfoObject == UNKNOWN_TAG)
        {
            return(null);
        }
        // A cached UNDEFINED result rethrows on every later lookup, so the same missing tag is
        // reported each time it appears.
        if (tagInfoObject == UNDEFINED_TAG)
        {
            throw new TagInfoNotFoundException(cftag);
        }
        TagInfo info = (TagInfo) tagInfoObject;
        if (info != null)
        {
            return(info);
        }

        // i becomes the length of the namespace part, or -1 / 0 if there is none
        int i = cftag.indexOf(':');
        if (i == -1)
        {
            // no colon: find the longest registered namespace the tag starts with
            String namespace = cftag;
            // Strips one trailing character per pass until a registered namespace remains. For
            // "cfoutput" it tries "cfoutpu", "cfoutp" and so on down to "cf", leaving i = 2. If
            // nothing matches, i ends at 0 and the tag is cached as UNKNOWN below.
            do
            {
                i = namespace.length() - 1;
                namespace = namespace.substring(0, i);
            }
            while (!nsMap.containsKey(namespace) && --i > 0);
        }
        else if (!nsMap.containsKey(cftag.substring(0, i + 1)))
        {
            // The namespace has a colon but is not registered, so the whole tag is text and is
            // cached as UNKNOWN.
            i = -1;
        }
        else
        {
            // The nsMap key keeps its colon, so i is moved past it. For "c:out", the namespace is
            // "c:" and the tag name is "out".
            i++;
        }

        if (i != -1)
        {
            String namespace = cftag.substring(0, i);
            // For the cfa_ namespace the whole tag, prefix included, is looked up as the tag name;
            // other namespaces strip the prefix, so "cf:output" looks up "output".
            String tagName = namespace.equalsIgnoreCase("cfa_") ? cftag : cftag.substring(i);

            // custom tags are resolved to a .cfm file next to the page
            if (namespace.equalsIgnoreCase("cf_") || namespace.equalsIgnoreCase("cfa_"))
            {
                // Custom tags are never looked up in a taglib. Each name maps to "<name>.cfm" in
                // the page's own directory and is cached, so it is built only once.
                File location = VFSFileFactory.getFileObject(getPageFile().getParentFile(), tagName + ".cfm");
                JSTTagInfo tagInfo = new JSTTagInfo(location, tagName, "dont-need-the-classname", "JSP", null, null,
                        null, new TagAttributeInfo[0]);
                knownTags.put(cftag, tagInfo);
                return(tagInfo);
            }

            Vector v = (Vector) nsMap.get(namespace);
            if (v != null)
            {
                int count = v.size();
                for (int j = 0; j < count; j++)
                {
                    String prefix = (String) v.elementAt(j);
                    JRunTagLibraryInfo libInfo = (JRunTagLibraryInfo) taglibMap.get(prefix);
                    if (libInfo != null)
                    {
                        TagInfo tagInfo = libInfo.getTag(tagName);
                        if (tagInfo == null)
                        {
                            // The exact name is tried first, then the lower-cased name, before the
                            // slower scan below.
                            tagInfo = libInfo.getTag(tagName.toLowerCase());
                        }
                        if (tagInfo != null)
                        {
                            knownTags.put(cftag, tagInfo);
                            return(tagInfo);
                        }

                        // fall back to a case-insensitive match, caching every tag of the taglib
                        TagInfo[] tags = libInfo.getTags();
                        // The scan caches every tag of this taglib under namespace + name. An
                        // entry that is already cached is left as it is, so an earlier taglib
                        // keeps precedence. The match is then made without regard to case. cfa_ is
                        // skipped here because its tag names are not prefixed.
                        for (int k = 0; tags != null && k < tags.length; k++)
                        {
                            String t = tags[k].getTagName();
                            String cfname = namespace + t;
                            if (!namespace.equalsIgnoreCase("cfa_"))
                            {
                                if (!knownTags.containsKey(cfname))
                                {
                                    knownTags.put(cfname, tags[k]);
                                }
                                if (cfname.equalsIgnoreCase(cftag))
                                {
                                    return(tags[k]);
                                }
                            }
                        }
                    }
                }
            }
        }

        // i <= 0 means no namespace matched, so the tag is text. A positive i means the namespace
        // is known but no taglib defines the tag, which is an error.
        if (i <= 0)
        {
            knownTags.put(cftag, UNKNOWN_TAG);
            return(null);
        }

        knownTags.put(cftag, UNDEFINED_TAG);
        throw new TagInfoNotFoundException(cftag);
    }

   /**
     * Set the base class for this page.
     *
     * @param type the base class.
     */
    void setBaseClass(Class type)
    {
        baseClassType = type;
    }
    
    /**
     * Get the base class for this page.
     */
    Class getBaseClass()
    {
        return(baseClassType);
    }

    /**
     * Get the number for the next temporary variable.
     */
     
    int getTempCounter()
    {
        // Post-increment, so the first call returns 0 and each later call returns a new number.
        int returnValue = tempCounter;
        tempCounter++;
        
        return(returnValue);
    }
    
    /**
     * Mark this variable as having been declared and return its upper-cased name.
     *
     * @param name the name of the variable we've declared.
     */
    String declarePageVariable(String name)
    {
        // Keys are stored upper-cased, so "foo" and "FOO" are the same variable. The returned name
        // is always upper-cased.
        if (isDeclared(name) == false)
        {
        	name = name.toUpperCase(); 
            variables.put(name, name);
			return(name);
        }
        
        return(name.toUpperCase());
    }

    /**
     * Whether the variable has already been declared, ignoring case.
     */     
    private boolean isDeclared(String name)
    {
        name = name.toUpperCase();
        
        return(variables.containsKey(name));
        
    }
    
        
    /**
     * Create a hashtable that will hold case values for
     * a single cfswitch statement.
     */ 
    String createLookupTable()
    {
        // Tables are never removed, so size() gives names that stay unique: __HTSWT_0, __HTSWT_1,
        // and so on.
        String result = "__HTSWT_" + Integer.toString(switchLookups.size());
        
        switchLookups.put(result, new Hashtable());

        return result;
    }

    /**
     * Register a case on the specified case lookup table.  Throw an exception if the case is a duplicate.
     *
     * @throws IllegalArgumentException If <code>tableName</code> doesn't already exist
     * under which to store the case.
     * @throws DuplicateCaseException If the case value is already registered.
     */
    Integer registerCase(String tableName, Object caseKey)
        throws ParseException
    {
        Hashtable hLookups = (Hashtable) switchLookups.get(tableName);
        if (hLookups == null)
        {
            throw(new IllegalArgumentException("Requested switch normalization table " + tableName + " was not found."));
        }

        // Values are non-null Integers, so a non-null get means the case value has already been
        // registered.
        if(hLookups.get(caseKey) != null)
        {
            throw(new DuplicateCaseException(caseKey));
        }

        // Case indexes are assigned in registration order, 0, 1, 2 and so on, within each table.
        Integer result = hLookups.size();
        hLookups.put(caseKey, result);

        return result;
    }

    /**
     * Register a user-defined function on the page
     */ 
    void registerUserDefinedFunction(ASTfunctionDefinition syntaxNode)
    {
        String UDFName = syntaxNode.getCodeGenName();

        // put has already replaced the first definition with the new one when the duplicate is
        // detected and the exception is thrown.
        if (udfTable.put(UDFName, syntaxNode) != null)
        {
            throw(new StaticDuplicateFunctionDefinitionException(syntaxNode.getUserName(), syntaxNode.getNameToken()));
        }
    }
    /**
     * Register a property
     */ 
    void registerProperty(ASTcfproperty node)
    {
        String name = node.getCodeGenName();

        // As with UDFs, the duplicate node replaces the earlier one before the exception is
        // thrown. The LinkedHashMap keeps properties in declaration order.
        if (propertyTable.put(name, node) != null)
        {
            throw(new StaticDuplicatePropertyDefinitionException(node.nameToken));
        }
    }
    
    /**
     * Add an import path
     */ 
    void registerImportPath(String path)
    {
        importList.add(path);
    }
    
    /**
     * return the string of all the imports of a page
     */ 
    String getImportPath()
    {
        StringBuffer specificPaths = new StringBuffer();
        StringBuffer starpaths = new StringBuffer();
        Iterator<String> iter = importList.iterator();
        
        while(iter.hasNext()) {
            String element = iter.next();
            
            //remove . from the start
            if (element.indexOf('.') == 0) {
                element = element.substring(1);
            }
           
            //remove . from the end
            if (element.lastIndexOf('.') == (element.length() - 1)) {
                element = element.substring(0, element.length()-1);
            }

            if (element.endsWith("*")) {
                starpaths.append(element);
                starpaths.append(",");
            
            }
            else {
                specificPaths.append(element);
                specificPaths.append(",");
            }
        }
        
        // Specific imports come before wildcard imports, and the default package is always
        // appended. For example, ["x.Y", "p.*"] gives "x.Y,p.*,com.adobe.coldfusion.*".
        String importPaths = specificPaths.toString() + starpaths.toString();
        if (importPaths.length() > 0 && !importPaths.endsWith(",")) {
            importPaths = importPaths + ",";
        }
        importPaths = importPaths + "com.adobe.coldfusion.*";
        
        return importPaths;
    } 
    
    public static class StaticDuplicateFunctionDefinitionException
        extends ParseException
    {
        public String routineName;

        StaticDuplicateFunctionDefinitionException(String name, Token nameToken)
        {
            super(nameToken);
            routineName = name;
        }
    }
    
    public static class StaticDuplicatePropertyDefinitionException
    extends ParseException
    {
        public String propertyName;
        
        StaticDuplicatePropertyDefinitionException(Token nameToken)
        {
            super(nameToken);
            propertyName = nameToken.image;
        }
    }

    /**
     * Return the map of all the declared page variables
     */
    Map getVariables()
    {
        return variables;
    }

    /**
     * Return the hashtable of all UDFs defined on the page.
     */
    Hashtable getUdfTable() 
    {
        return(udfTable);
    }
    /**
     * Return the map of all properties defined.
     */

    Map getPropertyTable() 
    {
        return(propertyTable);
    }
    /**
     * Clear the table of properties defined on the page.
     */

    void resetPropertyTable() 
    {
        propertyTable.clear();
    }

    /**
     * Return the global hashtable of switch lookups. The keys to this
     * table are the names of lookup tables. The values are
     * Hashtables that hold the actual case values.
     */

    Map getSwitchLookups()
    {
        return(switchLookups);
    }

    /**
     * Return the setting as to whether we should
     * escape the single-quote character when it shows up in a hard-coded
     * string.
     *
     */
    boolean  getEscapeSingleQuotes()
    {
        return(escapeSingleQuotes);
    }
    /**
     * Set whether we should
     * escape the single-quote character when it shows up in a hard-coded
     * string.
     *
     * @param setting the new setting.
     */
    void  setEscapeSingleQuotes(boolean setting)
    {
        escapeSingleQuotes = setting;
    }
    
    public void setPageDependency (File pageFile)
    {
        dependency = new ArrayList(1);
        dependency.add(pageFile);
        // The modification time is taken only here. The List overload below leaves lastModified
        // unchanged.
        lastModified = pageFile.lastModified();
    }

    public void setPageDependecy (List<File> dependencies)
    {
        // The caller's list is stored as given and replaces any single-file dependency set
        // earlier.
        dependency = dependencies;
    }
   /**
    * Return the next tag index and advance the counter.
    */
    int getTagCount()
    {
        // The tag index is returned before the counter is advanced, so indexes start at 0.
        return(tagCount++);
    }


    /**
     * Return a TemplateReader for the page of this context.
     */ 
    TemplateReader getPageReader()
        throws java.io.IOException
    {
        // Reads through the VFS layer using the absolute path, so virtual files resolve as well as
        // disk files.
        InputStream stream = VFSFileFactory.getInputStream(canonicalPageFile.getAbsolutePath());
        
        TemplateReader result = new TemplateReader(stream);

        return result;
    }


    /**
     * Return a TemplateReader for the given file.
     */ 
    TemplateReader getPageReader(File file)
        throws java.io.IOException
    {
        InputStream stream = VFSFileFactory.getInputStream(file.getAbsolutePath());
        
        TemplateReader result = new TemplateReader(stream);

        return result;
    }

    /**
     * Return the name of the compiled class.
     */
     
    String getClassName()
    {
        return(className);
    }
    
    /**
     * Return the File for this page.
     */ 
    File getPageFile()
    {
        return(canonicalPageFile);
    }

    /**
     * Return the path of this page. (See getPageFile.)
     */ 
    String getPagePath()
    {
        String pagePath = canonicalPageFile.getPath();
   
        return(pagePath);
    }

   /**
     * Register a static object of the given class.
     *
     * @param clazz the Class of the static object.
     * @return the symbol under which the object is stored.
     */
    public String createStaticObject(Class clazz)
    {
        // Names follow the map's size: _sCt0, _sCt1, and so on. They stay unique because entries
        // are never removed.
        String result = "_sCt" + staticObjects.size();
        staticObjects.put(result, clazz);

        return(result);
    }

    /** Return the mapping of static object names to their respective
        Class types.
    */
    public Map getStaticObjects()
    {
        return(staticObjects);
    }
    
    public int getImplicitArrayStructCount()
    {
        // Each call returns a new index starting at 0, and the counter is advanced every time.
        return implicitArrayStructCount++;
    }
}
