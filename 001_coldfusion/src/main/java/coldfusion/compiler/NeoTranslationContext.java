/*
 * Keeps the state that one page compile shares between its phases: the registered tag libraries
 * and a cache of tag-name lookups, declared page variables by kind, switch lookup tables,
 * function, closure and property registries, import paths, numbering counters, and a nested
 * JSTranslationContext for client-side JavaScript output. The constructor registers the built-in
 * libraries under namespace "cf" and the cf_ and cfa_ custom-tag namespaces. Each later
 * registerTaglib call adds a prefix to nsMap and taglibMap and drops cached unknown-tag results.
 * isKnownTag, isKnownTagNoCustom and getTagInfo all go through findTagName, which splits off the
 * longest registered namespace, searches that namespace's libraries in order and caches both hits
 * and misses in knownTags. Variable names are upper-cased on declaration, most getters return live
 * collections, and the numbering getters post-increment, so their sequences start at 0.
 */
package coldfusion.compiler;

import coldfusion.jsp.JRunTagLibraryInfo;
import coldfusion.jsp.JSTTagInfo;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.InvalidUsageException;
import coldfusion.runtime.Struct;
import coldfusion.util.FastHashtable;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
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
 * Holds information that needs to be shared between phases of the compiler.
 */
public final class NeoTranslationContext
{
    /**
     * Cache from a full tag name to its TagInfo or to one of the UNKNOWN_TAG / UNDEFINED_TAG
     * markers. The markers are stored as these exact constants and matched by identity, and
     * registerTli drops the UNKNOWN_TAG entries whenever a taglib is added.
     */
    private Map knownTags = new FastHashtable();
    /**
     * Separate cache for isKnownBuiltInTag, holding a TagInfo or UNDEFINED_TAG per tag as looked
     * up in the "cf0" library only. Registering further taglibs does not clear it.
     */
    private Map knownBuiltInTags = new FastHashtable();
    /**
     * Maps each namespace as registered (for example "cf", "cf_", or one ending in ':') to a
     * Vector of the taglibMap prefixes created for it. The prefixes are kept in registration
     * order, which is also the order findTagName searches them.
     */
    private Map nsMap = new FastHashtable();
    /**
     * Raw import paths in the order registered; getImportPath normalises them only when it builds
     * its comma list.
     */
    private ArrayList<String> importList = new ArrayList<String>(5);
    
    private File     canonicalPageFile;
    private ServletContext application;
    private String   className;
     
    // All the file dependency list.
    List<File> dependency;
    /**
     * Modification time of the page file, captured by setPageDependency; the list form of that
     * setter leaves it unchanged.
     */
    long lastModified;

    /**
     * tagCount, closureCount and implicitArrayStructCount are handed out by getters that
     * post-increment, so each sequence starts at 0 and no value repeats within one context.
     */
    private int tagCount;
    private int closureCount;
    private int implicitArrayStructCount;
    private Class baseClassType;
    private boolean staticProcessing = false;
    private boolean allowAllProcessing = false;
    private boolean staticSupport = false;
    
    // Key and value are the upper-cased variable name
    private Map variables = new FastHashtable();
    /**
     * Maps upper-cased static names to the flag word built in declarePageVariable. isDeclared
     * checks this map to reject a name used both as static and non-static.
     */
    private Map<String, Integer> staticVariables = new FastHashtable();
    private Map finalVariables = new FastHashtable();
    private Map implicitVariables = new FastHashtable();
    
    /**
     * Maps a function name to the set of final variables declared in it; the set is a map of each
     * name to itself, and saveFunctionFinalVariables upper-cases both names. The two maps below
     * have the same shape and are filled by their own save methods.
     */
    private Map<String, Map<String, String>> functionFinalVariables = new FastHashtable(); 
    private Map<String, Map<String, String>> functionNonLocalFinalVariables = new FastHashtable();
	private Map<String, Map<String, String>> functionNonLocalPrefixedFinalVariables = new FastHashtable();
	
	/**
	 * Exposed only through getFinalVariablesAsDSKey, which hands out this live map; nothing in
	 * this class writes to it.
	 */
	private Map<String, String> finalVariablesAsDSKey = new HashMap<String, String>();
	
    private int tempCounter = 0;
    /**
     * Maps a table name from createLookupTable to a Hashtable from case key to ordinal. Entries
     * are never removed, so table names derived from the map size stay distinct.
     */
    private Map switchLookups = new FastHashtable();
    /**
     * Maps a UDF name to its definition node. Because this is a Hashtable, a null name would make
     * put throw NullPointerException.
     */
    private Hashtable udfTable = new Hashtable(); 
    private Hashtable closureTable = new Hashtable(); 
    /**
     * LinkedHashMap keeps properties in registration order for anyone iterating getPropertyTable.
     */
    private Map propertyTable = new LinkedHashMap();

    private boolean escapeSingleQuotes = false;
    
    // Maps a taglib prefix to its taglib info
    private Map taglibMap = new FastHashtable();

    /**
     * This is a map of static objects which when declared by the Translator needs to be
     * accessed in other classes like property classes or cfc classes etc. Ct - Constant
     * used to access static Objects - "_sCt" + staticObjects.size()
     */
    private Map staticObjects = new FastHashtable();

    /**
     * JavaScript Translation Context
     */
    public JSTranslationContext jsTranslationContext = new JSTranslationContext();

    private boolean loadDeviceDetectionPlugin;
    private boolean loadAPIPlugin;
    private int clientBlockCount = 0;
    private String pageEncoding;
    
    /**
     * Marker for a tag whose prefix matches no registered namespace. findTagName returns null for
     * it, and the entry is discarded when a new taglib is registered.
     */
    private static final String UNKNOWN_TAG   = ">unknowntag<";
    /**
     * Marker for a tag whose namespace is known but which no library of that namespace defines.
     * findTagName throws TagInfoNotFoundException for it, and the marker survives later
     * registrations.
     */
    private static final String UNDEFINED_TAG = ">undefined<";

    /**
     * The base class starts as CFPage, and the tag maps are reset before registration. Each
     * element of cftags is registered under namespace "cf", giving prefixes "cf0", "cf1" and so on
     * in vector order; "cf0" is the library that isKnownBuiltInTag consults.
     */
    NeoTranslationContext(Vector cftags, ServletContext application, File canonicalFile, String className)
            throws IOException
    {
        this.application = application;
        this.canonicalPageFile = canonicalFile;
        this.className = className;

        tagCount = 0;
        closureCount =0;
        setBaseClass(CFPage.class);
        knownTags = new FastHashtable();
                
        nsMap = new FastHashtable();

        // cftags must hold only NeoTranslator.CfTagsElement objects; any other element type fails
        // the cast with ClassCastException.
        int count = cftags.size();
        for (int i=0; i<count; i++)
        {
            NeoTranslator.CfTagsElement el = (NeoTranslator.CfTagsElement)cftags.elementAt(i);
            JRunTagLibraryInfo info = JRunTagLibraryInfo.lookupTLI(el.tagFile,
                                                  this.application, el.uri);
            registerTli(info, "cf");
        }
        
        // The cf_ and cfa_ namespaces get their own entries ("cf_0", "cfa_0"), so nsMap contains
        // them and findTagName's prefix search can stop at them.
        registerTaglib("cf_", ".");
        registerTaglib("cfa_", ".");

    }

    /**
     * Looks up the library for uri using the servlet context and the current page file, then
     * registers it under namespace.
     */
    boolean registerTaglib(String namespace, String uri) throws IOException
    {
        JRunTagLibraryInfo info = JRunTagLibraryInfo.lookupTLI(application, uri, getPageFile());
        return registerTli(info, namespace);
    }

    private boolean registerTli(JRunTagLibraryInfo info, String namespace)
    {        
        // The result is the library's isCfmDir flag, read before registration changes anything.
        boolean retVal = info.isCfmDir();
        Vector v = (Vector)nsMap.get(namespace);
        if (v == null) nsMap.put(namespace, v=new Vector());
        
        int taglibCount = v.size();
        // An empty namespace gives "_" plus the count, a namespace ending in ':' drops the colon,
        // and any other namespace is kept whole; the count is the number of libraries already
        // registered under it. For example, registering twice under "x:" yields "x0" then "x1".
        String prefix = (namespace.length() == 0 ? "_" + taglibCount : 
                           (!namespace.endsWith(":") ? namespace + taglibCount : 
                               namespace.substring(0, namespace.length() - 1) + taglibCount
                            )
                         );        
        v.addElement(prefix);
        taglibMap.put(prefix, info);        
        
        // A new library may now match tags that were cached as having no namespace, so those
        // entries are dropped; UNDEFINED_TAG entries stay cached.
        clearUnknownTags();
        
        return retVal;
    }

    private void clearUnknownTags()
    {        
        Iterator iter = knownTags.keySet().iterator();
        while (iter.hasNext())
        {
            String tag = (String)iter.next();
            // Identity comparison works because the UNKNOWN_TAG constant itself is the only value
            // ever stored as that marker.
            if ( knownTags.get(tag) == UNKNOWN_TAG )
                iter.remove();        
        }         
    }    

    boolean isKnownTag(String tag)
    {
        // A tag whose namespace is registered counts as known even when no library defines it,
        // because TagInfoNotFoundException is caught as true. Only a tag with no matching
        // namespace, for which the result is null, is unknown.
        try
        {
            return ( (findTagName(tag)) != null);
        }
        catch (TagInfoNotFoundException ex)
        {
            return true;
        }
    }
    
    /**
     * Like isKnownTag(), but a tag that is not found in the taglibs of its
     * namespace counts as unknown.
     * 
     * @return boolean, true if the tag is known
     */    
    boolean isKnownTagNoCustom(String tag)
    {
        try
        {
            return ( (findTagName(tag)) != null);
        }
        catch (TagInfoNotFoundException ex)
        {
            return false;
        }
    }
    
    // Looks the tag up only in the built-in taglib registered under prefix "cf0".
    boolean isKnownBuiltInTag(String tag)
    {
        try
        {
            // The cached answer is checked first: UNDEFINED_TAG means an earlier miss, and any
            // other non-null value is a TagInfo found earlier.
            Object tagInfoObject = knownBuiltInTags.get(tag); 
            if (tagInfoObject == UNDEFINED_TAG)
                return false;
                
            if (tagInfoObject != null)
                return true;

            // "cf0" is the first library the constructor registers under "cf". With an empty
            // cftags vector it is absent, and every tag is then reported unknown without being
            // cached.
            JRunTagLibraryInfo libInfo = (JRunTagLibraryInfo)taglibMap.get("cf0");
            if (libInfo == null)
            {
                return false;
            }
        
            // Tries the exact name and then its lower-case form; only a miss on both is cached as
            // UNDEFINED_TAG.
            TagInfo tagInfo = libInfo.getTag(tag);

            if (tagInfo == null)
                tagInfo = libInfo.getTag(tag.toLowerCase());

            if (tagInfo == null)
            {
                knownBuiltInTags.put(tag, UNDEFINED_TAG);   
                return false;
            }
            
            knownBuiltInTags.put(tag, tagInfo);
            return true; 
            
        }
        catch (Exception ex)
        {
            // Any exception from the lookup yields false and caches nothing, so the next call
            // tries again.
            return false;
        }
    }
    
    
    TagInfo getTagInfo(String tag) throws ParseException
    {
        // findTagName returns null for the no-namespace case and throws for a namespace miss, so
        // both failures reach the caller as TagInfoNotFoundException.
        TagInfo info = findTagName(tag);
        if (info == null) throw new TagInfoNotFoundException(tag);
        return info;
    }
        
    /**
     * These defaults hold until the matching setters near the end of the class are called: a
     * device timeout of 10, debug logging off and an empty mobile server string.
     */
    private int deviceTimeout = 10;
    private boolean enableDebugLog = false;
    private String mobileServer = "";
	  private String validationcfc;
    
    /**
     * Resolves a full tag name in three steps: the cache, a split into namespace and tag name, and
     * a search of that namespace's libraries. Found tags are cached as TagInfo, and misses are
     * cached as UNKNOWN_TAG (returned as null) or UNDEFINED_TAG (thrown as
     * TagInfoNotFoundException).
     */
    private TagInfo findTagName(final String cftag)
            throws TagInfoNotFoundException
    {
        // check if we already found this tag
        Object tagInfoObject = knownTags.get(cftag);

        if (tagInfoObject == UNKNOWN_TAG)
            return null;
        
        if (tagInfoObject == UNDEFINED_TAG)
            throw new TagInfoNotFoundException(cftag);   
        
        TagInfo info = (TagInfo)tagInfoObject;

        if (info != null) return info;

        // Without a colon, the loop below shortens the name one character at a time until nsMap
        // holds the remaining prefix, so the longest registered namespace wins. On exit i is that
        // prefix's length, or 0 or -1 when nothing matched. For example, "cf_mytag" stops at "cf_"
        // with i = 3 before reaching "cf", and "cfoutput" stops at "cf" with i = 2.
        int i = cftag.indexOf(':');
        if ( i == -1 )
        {
            String namespace = cftag;
            do
            {
                i = namespace.length()-1;
                namespace = namespace.substring(0, i );
            }
            while ( !nsMap.containsKey( namespace ) && --i > 0);
        }
        else
        {
            // With a colon, the namespace must be registered including the colon. For "foo:bar"
            // with "foo:" registered, i becomes 4, so the namespace keeps the colon and the tag
            // name is "bar"; otherwise i is -1 and the tag is cached as unknown.
            if ( nsMap.containsKey( cftag.substring( 0, i+1) ) ) i++;
            else i=-1;
        }
        
        if (i != -1)
        {
            // When i is 0, the namespace is empty and the tag name is the whole tag. A miss in
            // that case is still cached as unknown, because i is not positive.
            String namespace = cftag.substring(0, i);
            
            // cfa_ tags keep their full name, prefix included, as the tag name; every other
            // namespace passes only the part after the prefix. For example, "cfa_box" gives the
            // file "cfa_box.cfm", while "cf_box" gives "box.cfm".
            String tagName = namespace.equalsIgnoreCase("cfa_") 
                             ? cftag 
                             : cftag.substring(i);
            
            if (namespace.equalsIgnoreCase("cf_") ||
                namespace.equalsIgnoreCase("cfa_"))
            {
                // cf_ and cfa_ tags always resolve to a .cfm file named after the tag name, in the
                // page's directory. This lookup never fails and never consults the taglibs.
                File location = VFSFileFactory.getFileObject(getPageFile().getParentFile(), tagName+".cfm");

                // Custom tag backed by a .cfm file next to the page
                TagInfo tagInfo = new JSTTagInfo(location,
                        tagName,
                        "dont-need-the-classname",
                        "JSP",
                        null,
                        null,
                        null,
                        new TagAttributeInfo[0]
                        );

                knownTags.put(cftag, tagInfo);
                return tagInfo;
            }

            Vector v = (Vector)nsMap.get(namespace);
            
            // Libraries are tried in registration order, and the first one that defines the tag
            // wins.
            if (v != null)
            {
                int count = v.size();
                for (int j=0; j<count; j++)
                {
                    String prefix = (String)v.elementAt(j);
                    
                    JRunTagLibraryInfo libInfo = (JRunTagLibraryInfo)taglibMap.get(prefix);
                    if (libInfo == null) continue;
                
                    TagInfo tagInfo = libInfo.getTag(tagName);
                    if (tagInfo == null) 
                        tagInfo = libInfo.getTag(tagName.toLowerCase());
                    
                    if (tagInfo != null)
                    {
                        knownTags.put(cftag, tagInfo);
                        return tagInfo;
                    }
                    
                    //put all tags in map for faster lookup. no need to retry all tags each time if the tag does not exist
                    TagInfo[] tags = libInfo.getTags();
                    // This scan also catches a case-insensitive match that getTag missed. For
                    // example, a library tag "myTag" looked up as "cfMYTAG" fails getTag for both
                    // "MYTAG" and "mytag" but matches here; it is then cached under "cfmyTag", not
                    // under the name that was asked for.
                    for (int k=0; tags != null && k<tags.length; k++)
                    {
                        String t = tags[k].getTagName();
                        String cfname = namespace + t;
                        
                        if (namespace.equalsIgnoreCase("cfa_"))
                            continue;
                            
                        if (!knownTags.containsKey(cfname))
                            knownTags.put(cfname, tags[k]);
                        
                        if (cfname.equalsIgnoreCase(cftag))
                            return tags[k];
                    } 
                }
            }                        
        }
        
        // Tags without a matching namespace are cached as unknown,
        // tags missing from a known namespace as undefined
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

    void setBaseClass(Class type)
    {
        this.baseClassType = type;
    }

    Class getBaseClass()
    {
        return baseClassType;
    }

    // Temporary variable and lookup table numbering 

    int getTempCounter()
    {
        // Post-increment: the first call returns 0, each later call returns one more, and nothing
        // resets the counter.
        return tempCounter++;
    }

    String declarePageVariable(String name)
    {
        // Plain declaration: not implicit, not final and not static.
        return declarePageVariable(name, false, false, false);
    }
	
	// Records a final variable declared in the given function.
    void saveFunctionFinalVariables(String functionName, String varName)
    {
        // Both names are upper-cased, so lookups ignore case. Each name is stored as its own
        // value, and repeating the same pair changes nothing; the two methods below do the same
        // for their own maps.
        functionName = functionName.toUpperCase();
        varName = varName.toUpperCase();
        if ( functionFinalVariables.get(functionName) != null )
        {
            if ( functionFinalVariables.get(functionName).get(varName) == null )
            {
                functionFinalVariables.get(functionName).put(varName, varName);
            }
        }
        else
        {
            Map<String, String> funFinalVarMap = new FastHashtable();
            funFinalVarMap.put(varName, varName);
            functionFinalVariables.put(functionName, funFinalVarMap);
        }
    }
	
	void saveFunctionFinalNonLocalVariables(String functionName, String varName)
	{
        functionName = functionName.toUpperCase();
        varName = varName.toUpperCase();
        if ( functionNonLocalFinalVariables.get(functionName) != null )
        {
            if ( functionNonLocalFinalVariables.get(functionName).get(varName) == null )
            {
                functionNonLocalFinalVariables.get(functionName).put(varName, varName);
            }
        }
        else
        {
            Map<String, String> funFinalVarMap = new FastHashtable();
            funFinalVarMap.put(varName, varName);
            functionNonLocalFinalVariables.put(functionName, funFinalVarMap);
        }
    }
	
	void saveFunctionNonLocalPrefixedFinalVariable(String functionName, String varName)
	{
        functionName = functionName.toUpperCase();
        varName = varName.toUpperCase();
        if ( functionNonLocalPrefixedFinalVariables.get(functionName) != null )
        {
            if ( functionNonLocalPrefixedFinalVariables.get(functionName).get(varName) == null )
            {
                functionNonLocalPrefixedFinalVariables.get(functionName).put(varName, varName);
            }
        }
        else
        {
            Map<String, String> funFinalVarMap = new FastHashtable();
            funFinalVarMap.put(varName, varName);
            functionNonLocalPrefixedFinalVariables.put(functionName, funFinalVarMap);
        }
    }

    String declarePageVariable(String name, boolean isImplicit, boolean isFinal,
    		boolean isStatic)
    {
        // The four-argument form passes 16 as the access modifier, which only affects static
        // names.
        return declarePageVariable( name, isImplicit, isFinal, isStatic, 16 );
    }
    String declarePageVariable(String name, boolean isImplicit, boolean isFinal,
    		boolean isStatic, int accessModifier)
    {
        // Names are stored and returned upper-cased, so "myVar" and "MYVAR" are the same variable.
        name = name.toUpperCase();
        // isDeclared may throw InvalidUsageException before anything is recorded, if the name is
        // already used on the other side of the static/non-static split.
        if (!isDeclared(name, isImplicit, isFinal, isStatic))
        {
            // A new name goes into exactly one map, chosen in this order: static, implicit, final,
            // plain.
            if (isStatic) 			
            {
                // flags: 0x1 implicit, 0x2 final, plus the access modifier bits
                int z = 0;		
                if (isFinal) z |= 0x0002; 		
                if (isImplicit) z |= 0x0001;		
				// For example, a static final name with a modifier m that AccessModifier accepts
				// is stored as 0x2 | m, while a rejected modifier leaves just 0x2.
				if (AccessModifier.isValidAccessModifier(accessModifier))
				{
					z |= accessModifier;	
				}
                staticVariables.put(name, z);
            }
            else if (isImplicit) implicitVariables.put(name, name);
            else if (isFinal) finalVariables.put(name, name);
            else variables.put(name, name);

            return name;
        }
        else if (isFinal)
        {
            // Re-declaring an existing name as final moves it from the plain map to the final map.
            // A later non-final declaration of a final name leaves it final.
            if (!finalVariables.containsKey(name))
            {
                // variable already exists as normal, but we want to make
                // it final. remove from "normal" map and add to final map
                if (variables.containsKey(name)) variables.remove(name);

                finalVariables.put(name, name);
            }
        }

        return name;
    }

    // The name arrives upper-cased from declarePageVariable, its only caller.
    private boolean isDeclared(String name, boolean isImplicit, boolean isFinal, boolean isStatic)
    {
        // A static declaration of a name that exists as plain or final throws
        // InvalidUsageException, and so does a non-static declaration of a name that exists as
        // static.
        if (isStatic)
        {
            if (variables.containsKey(name) || finalVariables.containsKey(name))
                throw new InvalidUsageException(name, "non-static", "static");
            return staticVariables.containsKey(name);
        }
        else
        {
            if (staticVariables.containsKey(name))
                throw new InvalidUsageException(name, "static", "non-static", "You might want to use static. prefix with variable");
        }
            
       	// Implicit names are compared only with the implicit map, so one name can be both implicit
       	// and plain. Plain and final names count as the same for either kind of declaration.
       	if (isImplicit)
       		return implicitVariables.containsKey(name); 	
        if (isFinal)
            return finalVariables.containsKey(name) || variables.containsKey(name);
        else
            return variables.containsKey(name) || finalVariables.containsKey(name);
    }

    // Lookup table creation

    String createLookupTable()
    {
        // Names are "__HTSWT_" plus the number of tables so far, giving "__HTSWT_0", "__HTSWT_1"
        // and so on; each new table starts empty for registerCase.
        String result = "__HTSWT_"+Integer.toString(switchLookups.size());
        switchLookups.put(result, new Hashtable());
        return result;
    }

    /**
     * Gives each case key of a table the next ordinal in registration order. For example, keys "a"
     * then "b" get 0 and 1, and registering "a" again throws DuplicateCaseException for that
     * cfcase node. An unknown table name throws IllegalArgumentException.
     */
    Integer registerCase(String tableName, Object caseKey, TagNode cfcase)
        throws ParseException
    {
        Hashtable hLookups = (Hashtable)switchLookups.get(tableName);
        if (hLookups == null)
        {
            throw new IllegalArgumentException("Requested switch " +
                                               "normalization table "
                                               +tableName+" was not found.");
        }
        else if (hLookups.get(caseKey) == null)
        {
            Integer result = hLookups.size();
            hLookups.put(caseKey,result);
            return result;
        }
        else throw new DuplicateCaseException(caseKey, cfcase);
    }

    /**
     * Check for duplicate UDFs, and register the routine name if it is clean.
     */
    void registerUserDefinedFunction( ASTfunctionDefinition syntaxNode )
    {
        String UDFName = CompilerUtil.getFunctionName(syntaxNode);
        // Hashtable.put replaces the entry before the duplicate is detected, so after the
        // exception the table holds the later definition.
        Object putResult = udfTable.put(UDFName, syntaxNode);
        
        if ( putResult != null )
        {
            // Found a conflict!
            throw new StaticDuplicateFunctionDefinitionException(syntaxNode.getUserName(), 
                                                                     syntaxNode.getNameToken());
        }
    }
    
    /**
     * Unregister the routine name. 
     */
    ASTfunctionDefinition unregisterUserDefinedFunction( String name )
    {
        // Returns the removed definition, or null if the name was not registered.
        return (ASTfunctionDefinition) udfTable.remove(name);
    }

    /**
     * Check for duplicate UDCs, and register the routine name if it is clean.
     */
    void registerUserDefinedClosure( ASTfunctionDefinition syntaxNode )
    {
        String UDCName = CompilerUtil.getFunctionName(syntaxNode);
        // Closures have a table of their own, so a closure may share a name with a UDF without a
        // conflict.
        Object putResult = closureTable.put(UDCName, syntaxNode);
        if ( putResult != null )
        {
            // Found a conflict!
            throw new StaticDuplicateFunctionDefinitionException(syntaxNode.getUserName(), 
                                                                 syntaxNode.getNameToken());
        }
    }
    void registerProperty( ASTcfproperty node )
    {
        // Properties are keyed by their code-generation name, so duplicates are detected on that
        // name, while the exception reports the node's name token. As with UDFs, the later node
        // has already replaced the earlier one when the exception is thrown.
        String name = node.getCodeGenName();
        if (propertyTable.put(name, node) != null)
        {
            throw new StaticDuplicatePropertyDefinitionException(node.nameToken);
        }
    }

    void registerImportPath(String path)
    {
        // Paths are not de-duplicated; a path registered twice appears twice in getImportPath.
        importList.add(path);
    }

    /**
     * Builds a comma list with every specific path before every wildcard path, each followed by a
     * comma, after stripping one leading and one trailing dot from each entry. For example,
     * [".a.b.", "x.*", "c.D"] becomes "a.b,c.D,x.*,", and an empty list gives "".
     */
    String getImportPath()
    {
        StringBuffer specificPaths = new StringBuffer();
        StringBuffer starpaths = new StringBuffer();

        Iterator<String> iter = importList.iterator();
        while (iter.hasNext())
        {
        	String element = iter.next();
        	if (element.indexOf('.') ==0)
        	    element=element.substring(1);
        	if (element.lastIndexOf('.') == element.length() - 1)
        		element = element.substring(0, element.length() - 1);
            if (element.endsWith("*")) {
            	starpaths.append(element);
            	starpaths.append(",");
            }
        	else{
        		specificPaths.append(element);
        		specificPaths.append(",");
        	}
        }	

    	String importPaths = specificPaths.toString()+starpaths.toString();
        if (importPaths.length() > 0 && !importPaths.endsWith(","))
        	importPaths += ",";
    	
		return importPaths;
    }

    public static class StaticDuplicateFunctionDefinitionException extends ParseException
    {
        public String routineName;
        StaticDuplicateFunctionDefinitionException(String name, Token nameToken)
        {
            super(nameToken);
            // Keeps the user-facing routine name apart from the token, which the ParseException
            // uses for position.
            routineName = name;
        }
    }
    
    public static class StaticDuplicatePropertyDefinitionException extends ParseException
    {
        public String propertyName;
        StaticDuplicatePropertyDefinitionException(Token nameToken)
        {
            super(nameToken);
            // The reported name is the image of the token passed in.
            propertyName = nameToken.image;
        }
    }

    // Odd little accessors for the compiler to use internally only

    Map getVariables()
    {
        // This and the neighbouring getters return the live collections, so a caller's changes
        // affect later declarations and registrations.
        return variables;
    }
    
    Map<String, Integer> getStaticVariables()
    {
        return staticVariables;
    }

    Map getImplicitVariables()
    {
        return implicitVariables;
    }

    Hashtable getUdfTable()
    {
        return udfTable;
    }
    
    Hashtable getClosureTable()
    {
        return closureTable;
    }

    Map getPropertyTable()
    {
        return propertyTable;
    }
    
    void resetPropertyTable()
    {
        // Empties the table so the same property names can be registered again without a duplicate
        // error.
        propertyTable.clear();
    }

    Map getSwitchLookups()
    {
        return switchLookups;
    }

    boolean getEscapeSingleQuotes()
    {
        return escapeSingleQuotes;
    }
    
    void setEscapeSingleQuotes(boolean setting)
    {
      this.escapeSingleQuotes = setting;
    }
    // set pages dependency.
    public void setPageDependency(File pageFile) {
    	// Replaces any earlier dependency list with one holding only this page and records its
    	// modification time. setPageDependecy sets a whole list and leaves lastModified as it was.
    	dependency = new ArrayList<File>(1);
    	dependency.add(pageFile);
    	lastModified = pageFile.lastModified();
    }
    
    public void setPageDependecy(List<File> dependencies) {
    	this.dependency = dependencies;
    }
    
    /**
     * Both counters post-increment from 0, independently of each other.
     */
    int getTagCount() { return tagCount++; }
    int getClosureCount() { return closureCount++; }

    TemplateReader getPageReader() throws IOException
    {
    	// Each call opens a new stream on the page, found by absolute path through VFSFileFactory.
    	InputStream stream = VFSFileFactory.getInputStream(canonicalPageFile.getAbsolutePath());
        return new TemplateReader(stream);
    }
    
    TemplateReader getPageReader(File file) throws IOException
    {
    	InputStream stream = VFSFileFactory.getInputStream(file.getAbsolutePath());
        return new TemplateReader(stream);
    }    

    String getClassName() { return className; }
    File getPageFile() { return canonicalPageFile; }
    String getPagePath()     
    {         
        return canonicalPageFile.getPath(); 
    }

    

    /**
     * This function puts the static object in a map. This needs to be referenced by other classes which Translator cannot
     * afford to do like property classes or cfc classes etc.
     */
    public String createStaticObject(Class clazz)
    {
        // Uses the same size-based naming as the switch tables: "_sCt0", "_sCt1" and so on, with
        // the class as the value. A key stays unique as long as no entry is removed.
        String result = "_sCt" + staticObjects.size();
        staticObjects.put(result, clazz);
        return result;
    }

    /**
     * @return a map of static objects. For details see the note for the definition of member variable staticObjects in this
     *         class.
     */
    public Map getStaticObjects()
    {
        return staticObjects;
    }
    
    /**
     * Post-increments like the other counters, so the first value is 0.
     */
    public int getImplicitArrayStructCount() { return implicitArrayStructCount++; }
    
    public ServletContext getApplication() { return application; }

    JSTranslationContext getJSTranslationContext()
    {
        return jsTranslationContext;
    }

    /**
     * Inner, non-static class, so createIncludePagePCDataFunction can read the enclosing page
     * file; there is one instance per NeoTranslationContext. resetCFCSettings clears the per-CFC
     * state, while the included-file content and the start-page function list have reset methods
     * of their own.
     */
    public class JSTranslationContext
    {

        private boolean clientCustomTag = false;

        private boolean clientIncludeTag = false;

        private boolean parentReturnNode = false;

        private boolean buildClientCFC = false;

        /*
         * if we encounter 'include' within a client custom tag, then at the end of the parsing this field will contain all
         * the included file's content. If there is no client include, this field will be ""
         */
        private String includedFileContent = "";

        /**
         * Buffer of included-page text that is waiting to be wrapped into a generated function.
         */
        private String includedFilepcdata = "";

        /**
         * Numbers the generated pcdata functions. It is never reset, so the names stay unique
         * within the page.
         */
        private int includedPagePCDataBlockCount = 0;

        /**
         * Null until the first add and again after resetIncludedFileStartPageFunctions, so readers
         * must handle null.
         */
        private List<String> includedFileStartPageFunctions;

        private boolean withinCFC = false;

        private Struct cfprops;

        private Struct declaredFunctions;

        private Struct toBeGenFunctions;

        private Map<String, String> globalVarDecl;

        private boolean generateAccessors = false;

        private List<String> importList = new ArrayList<String>();

        private List<String> superFields = null;

        private String initmethod = null;

        public boolean convertServerFunction = true;

        public Map<String, String> constantPathVariablesMap = new HashMap<String, String>();

        public StringBuilder js = null;

        private boolean returnProcessedContent = false;

        private boolean loopExpr = false;

        private boolean nestedIf = false;

        private Map<String, List<String>> importedCustomTags;

        private Node clientCFCNode = null;

        public Node getClientCFCNode()
        {
            return clientCFCNode;
        }

        public void setClientCFCNode(Node clientCFCNode)
        {
            this.clientCFCNode = clientCFCNode;
        }

        boolean isNestedIf()
        {
            return nestedIf;
        }

        /**
         * This setter and the two like it below return the previous value, so a caller can set a
         * flag for a nested construct and restore the old value afterwards.
         */
        boolean setNestedIf(boolean nestedIf)
        {
            boolean old = this.nestedIf;
            this.nestedIf = nestedIf;
            return old;
        }

        boolean setReturnProcessedContent(boolean returnContent)
        {
            boolean old = this.returnProcessedContent;
            this.returnProcessedContent = returnContent;
            return old;
        }

        boolean getReturnProcessedContent()
        {
            return this.returnProcessedContent;
        }

        public boolean setLoopExpr(boolean loopExpr)
        {
            boolean old = this.loopExpr;
            this.loopExpr = loopExpr;

            return old;
        }

        public boolean getLoopExpr()
        {
            return this.loopExpr;
        }

        public Struct getCfprops()
        {
            return this.cfprops;
        }

        public void addCfprops(String prop, Object node)
        {
            // Created lazily: getCfprops returns null until the first add and again after
            // resetCFCSettings.
            if (cfprops == null)
            {
                cfprops = new Struct();
            }
            cfprops.put(prop, node);
        }

        public void resetCFCSettings()
        {
            // Clears CFC-level state only. buildClientCFC, the include buffers and the nested-if,
            // loop and return flags keep their values, and importList gets a fresh empty list
            // rather than null.
            withinCFC = false;
            declaredFunctions = null;
            toBeGenFunctions = null;
            globalVarDecl = null;
            generateAccessors = false;
            cfprops = null;
            importList = new ArrayList<String>();
            clientCFCNode = null;
            superFields = null;
            initmethod = null;
        }

        public List<String> getImportList()
        {
            // Returns a copy with "CFIDE.services.*" appended on every call; the stored list never
            // contains that entry, so repeated calls do not pile up copies.
            List<String> tempList = new ArrayList<String>(importList);
            tempList.add("CFIDE.services.*");
            return tempList;
        }

        public void addToImportList(String importString)
        {
            if (this.importList == null)
            {
                this.importList = new ArrayList<String>();
            }
            this.importList.add(importString);
        }

        public Map<String, String> getGlobalVarDecl()
        {
            return globalVarDecl;
        }

        public void putGlobalVarDecl(String globalVarDecl)
        {
            if (this.globalVarDecl == null)
            {
                this.globalVarDecl = new HashMap<String, String>();
            }

            // Each name is stored as its own value, so the map acts as a set; putDeclaredFunctions
            // works the same way.
            this.globalVarDecl.put(globalVarDecl, globalVarDecl);

        }

        public boolean isGenerateAccessors()
        {
            return generateAccessors;
        }

        public void setGenerateAccessors(boolean generateAccessors)
        {
            this.generateAccessors = generateAccessors;
        }

        public Struct getToBeGenFunctions()
        {
            return toBeGenFunctions;
        }

        public void putToBeGenFunctions(String propName, String toBeGenFunction)
        {
            if (toBeGenFunctions == null)
            {
                toBeGenFunctions = new Struct();
            }
            // A later put for the same property replaces the earlier function.
            toBeGenFunctions.put(propName, toBeGenFunction);
        }

        public Struct getDeclaredFunctions()
        {
            return declaredFunctions;
        }

        public void putDeclaredFunctions(String declaredFunctions)
        {
            if (this.declaredFunctions == null)
            {
                this.declaredFunctions = new Struct();
            }
            this.declaredFunctions.put(declaredFunctions, declaredFunctions);

        }

        public boolean isWithinCFC()
        {
            return withinCFC;
        }

        public void setWithinCFC(boolean withinCFC)
        {
            this.withinCFC = withinCFC;
        }

        boolean isClientCustomTag()
        {
            return clientCustomTag;
        }

        void setClientCustomTag(boolean clientCustomTag)
        {
            this.clientCustomTag = clientCustomTag;
        }

        boolean isClientIncludeTag()
        {
            return clientIncludeTag;
        }

        void setClientIncludeTag(boolean clientIncludeTag)
        {
            this.clientIncludeTag = clientIncludeTag;
        }

        boolean isParentReturnNode()
        {
            return parentReturnNode;
        }

        void setParentReturnNode(boolean parentReturnNode)
        {
            this.parentReturnNode = parentReturnNode;
        }

        String getIncludedFileContent()
        {
            return includedFileContent;
        }

        void addIncludedFilePCData(String pcData)
        {
            // Appends the text and then flushes at once. Blank text stays in the buffer and ends
            // up before the next non-blank piece.
            includedFilepcdata += pcData;
            createIncludePagePCDataFunction();
        }

        private void createIncludePagePCDataFunction()
        {
            // Only non-blank buffered text produces a function. Its name is "__" plus
            // JSUtils.getJSFileName of the page, then "_pcdata_" and the block counter, so two
            // blocks end in 0 and 1, and its body is the buffered text as is.
            if (!includedFilepcdata.trim().equals(""))
            {
                String func = "__" + JSUtils.getJSFileName(getPageFile()) + "_pcdata_";
                func += includedPagePCDataBlockCount++;
                StringBuilder sb = new StringBuilder(100);
                sb.append("\nfunction " + func + "()\n{\n");
                sb.append(includedFilepcdata);
                sb.append("}\n");

                includedFilepcdata = "";

                // The function text goes into the included content and its name into the
                // start-page function list, so the two stay in step.
                includedFileContent += sb.toString();

                addIncludedPagePCDataFunction(func);
            }
        }

        void addIncludedFileContent(String includedFileContent)
        {
            // The flush runs before the new content is appended, and it only emits a function when
            // the pending text is non-blank.
            createIncludePagePCDataFunction();
            this.includedFileContent += includedFileContent;
        }

        void resetIncludedFileContent()
        {
            this.includedFileContent = "";
        }

        List<String> getIncludedFileStartPageFunctions()
        {
            return this.includedFileStartPageFunctions;
        }

        void addIncludedFileStartPageFunctions(String functionName)
        {
            if (this.includedFileStartPageFunctions == null)
            {
                this.includedFileStartPageFunctions = new ArrayList<String>();
            }
            this.includedFileStartPageFunctions.add(functionName);
        }

        private void addIncludedPagePCDataFunction(String functionName)
        {
            // Shares the list with addIncludedFileStartPageFunctions, so generated pcdata function
            // names and explicitly added names sit together in call order.
            if (this.includedFileStartPageFunctions == null)
            {
                this.includedFileStartPageFunctions = new ArrayList<String>();
            }
            this.includedFileStartPageFunctions.add(functionName);
        }

        void resetIncludedFileStartPageFunctions()
        {
            // Sets the list to null instead of emptying it, so the getter returns null afterwards.
            this.includedFileStartPageFunctions = null;
        }

        public List<String> getSuperFields()
        {
            return this.superFields;
        }

        public void addSuperFields(String fields)
        {
            if (this.superFields == null)
            {
                this.superFields = new ArrayList<String>();
            }
            this.superFields.add(fields);

        }

        public String getInitmethod()
        {
            return initmethod;
        }

        public void setInitmethod(String initmethod)
        {
            this.initmethod = initmethod;
        }

        public void setBuildClientCFC(boolean buildClientCFC)
        {
            this.buildClientCFC = buildClientCFC;
        }

        public boolean isBuildClientCFC()
        {
            return this.buildClientCFC;
        }

        public void addToCustomTagImportList(String prefix, String tagLib)
        {
            // Maps each prefix to its libraries in the order added; duplicates are kept.
            if (null == importedCustomTags)
                importedCustomTags = new HashMap<String, List<String>>();
            List<String> tagLibs = importedCustomTags.get(prefix);
            if (null == tagLibs) {
                tagLibs = new ArrayList<String>();
                importedCustomTags.put(prefix, tagLibs);
            }
            tagLibs.add(tagLib);

        }

        public List<String> getCustomTagImportList(String prefix)
        {
            // Always returns a new list, empty when nothing was imported for the prefix, so
            // callers may change it freely.
            List<String> result = new ArrayList<String>();
            List<String> tagLibs = (null == importedCustomTags) ? null : importedCustomTags.get(prefix);
            if (null != tagLibs)
                result.addAll(tagLibs);
            return result;
        }

    }
    
    public void setLoadDeviceDetectionPlugin(boolean loadDeviceDetectionPlugin)
    {
        this.loadDeviceDetectionPlugin = loadDeviceDetectionPlugin;
    }
    
    public void setLoadAPIPlugin(boolean loadAPIPlugin)
    {
        this.loadAPIPlugin = loadAPIPlugin;
    }
    
    public boolean isLoadDeviceDetectionPlugin()
    {
        return loadDeviceDetectionPlugin;
    }
    
    public boolean isLoadAPIPlugin()
    {
        return loadAPIPlugin;
    }

    public void incrementClientBlockCount()
    {
        // Only increments; nothing in this class resets the count.
        this.clientBlockCount++;
    }

    public int getClientBlockCount()
    {
        return this.clientBlockCount;
    }

    public void setDeviceTimeout(int deviceTimeout)
    {
        this.deviceTimeout = deviceTimeout;
    }

    public int getDeviceTimeout()
    {
        // Returns 10 until setDeviceTimeout is called.
        return deviceTimeout;
    }

    public boolean isEnableDebugLog()
    {
        return enableDebugLog;
    }

    public void setEnableDebugLog(boolean enableDebugLog)
    {
        this.enableDebugLog = enableDebugLog;
    }

    public String getPageEncoding()
    {
        return pageEncoding;
    }

    public void setPageEncoding(String pageEncoding)
    {
        this.pageEncoding = pageEncoding;
    }

    /**
     * Get the map of final variables.
     */
    public Map getFinalVariables()
    {
        // Returns the live map that declarePageVariable fills and that a final re-declaration
        // moves names into.
        return finalVariables;
    }

    public Map<String, Map<String, String>> getFunctionFinalVariables()
    {
        // Returns the live map written by saveFunctionFinalVariables. A map installed through the
        // setter below becomes the target of later saves, which use upper-cased function and
        // variable names as keys.
        return functionFinalVariables;
    }
	
    public void setFunctionFinalVariables(Map<String, Map<String, String>> functionFinalVariables)
    {
        this.functionFinalVariables = functionFinalVariables;
    }	
	
	public Map<String, Map<String, String>> getFunctionNonLocalFinalVariables()
	{
	    return functionNonLocalFinalVariables;
	}
	public void setFunctionNonLocalFinalVariables(Map<String, Map<String, String>> functionNonLocalFinalVariables)
	{
	    this.functionNonLocalFinalVariables = functionNonLocalFinalVariables;
	}
	
	public Map<String, Map<String, String>> getFunctionNonLocalPrefixedFinalVariables()
	{
		return functionNonLocalPrefixedFinalVariables;
	}
	
	public void setFunctionNonLocalPrefixedFinalVariables(
			Map<String, Map<String, String>> functionNonLocalPrefixedFinalVariables) 
	{
		this.functionNonLocalPrefixedFinalVariables = functionNonLocalPrefixedFinalVariables;
	}
	
	/** 
	 * Returns the map of final variables kept as DS keys.
	 */
	public Map<String, String> getFinalVariablesAsDSKey() {
		// Returns the live map; changes made through it are seen by every other holder of this
		// context.
		return finalVariablesAsDSKey;
	}	
	
    public void setMobileServer(String server)
    {
        mobileServer = server;
    }
    
    public String getMobileServer()
    {
        return mobileServer;
    }
	

	public void setValidationcfc(String validationcfc) {
		this.validationcfc = validationcfc;

	}

    public String getValidationcfc() {
		return validationcfc;
	}

    public void setStaticProcessing(boolean flag){
        this.staticProcessing = flag;    
    }
    
    public boolean isProcessingStatic(){
        return this.staticProcessing;    
    }
    
    public void setallowAllProcessing(boolean flag){
        this.allowAllProcessing = flag;    
    }
    
    public boolean allowAllProcessing(){
        return this.allowAllProcessing;    
    }
    
    public void setStaticSupport(boolean flag){
        this.staticSupport = flag;    
    }
    
    public boolean staticSupport(){
        return this.staticSupport;    
    }
}
