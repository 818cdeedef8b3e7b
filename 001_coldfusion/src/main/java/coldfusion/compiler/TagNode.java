/*
 * Base for parse-tree nodes that stand for tags. It keeps the tag's name token and its attributes,
 * which come from an attribute-list node and are copied into a map the first time any attribute
 * accessor runs; after that, reads, puts and removals work on the map alone. It also resolves the
 * tag's handler class and attribute metadata, raising parse errors or a module-not-available error
 * when they cannot be found. For cfmail it moves most attributes into a separate distributed map,
 * and it can prepare runtime validation by recording the attribute names as a comma list.
 */
package coldfusion.compiler;

import coldfusion.jsp.JRunTagLibraryInfo;
import coldfusion.jsp.JSTTagInfo;
import coldfusion.osgi.scanner.ModulesCodeScannerValidator;
import coldfusion.server.ServiceFactory;
import coldfusion.server.felix.FelixUtil;
import coldfusion.util.OrderedCaseInsensitiveHashtable;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagInfo;

public abstract class TagNode extends StatementNode {
    /**
     * Read only by initAttr, so changes made to it after the map is built do not reach attrMap.
     */
    ASTexprlist attrList;
    /**
     * Null until initAttr fills it from attrList.
     */
    Hashtable attrMap;
	Token tagName;
    String tagVar;
    boolean runtimeValidation;
    boolean calledFromScript;
    String switchAttrList;
    String switchAttrName;

    public TagNode(int id) {
        super(id);
    }
    JSTTagInfo templateInfo = null;
    TagInfo tagInfo = null;
    int tagCount;
    int slot;
	private boolean isEmpty;
	Class tagClass;
	void setTagName(Token tagName) {
		this.tagName = tagName;
	}
	/**
	 * Copies the token before setting its image, so the token it was copied from keeps its text;
	 * when no name is set yet, the start token is copied instead.
	 */
	void setTagName(String tagName) {
		if ( this.tagName != null ) {
			this.tagName = Token.copyToken(this.tagName);
		} else {
			this.tagName = Token.copyToken(this.getStartToken());
		}
		this.tagName.image = tagName;
	}
	/**
	 * Returns the text before the first colon, so "cf:mytag" gives "cf"; a name without a colon
	 * gives null.
	 */
	String getPrefix() {
		int colon = tagName.image.indexOf(':');
		if ( colon != -1 ) {
			return tagName.image.substring(0, colon);
		} else {
			return null;
		}
	}
	public String getTagName() {
		if ( tagName != null ) {
			return tagName.image;
		} else {
			return null;
		}
	}
	String getTagVar() {
		return tagVar;
	}
    void setAttrList(ASTexprlist attrList) {
        this.attrList = attrList;
        attrList.jjtSetParent(this);
    }
    /**
     * Builds the map only once, so repeated calls do nothing. When there is no attrList the map
     * stays empty rather than null, so the callers below can use it directly.
     */
    void initAttr() throws ParseException {
        if ( attrMap == null ) {
            attrMap = new OrderedCaseInsensitiveHashtable();
            if ( attrList != null ) {
                attrList.populateMap(attrMap);
            }
        }
    }
	/**
	 * Throws a RequiredAttributeException located at the tag name when the attribute is absent or
	 * is not an ExprNode.
	 */
	ExprNode getRequiredAttrNode(String name) throws ParseException {
        ExprNode res = getAttrNode(name);
        if ( res != null ) {
            return res;
        } else {
            throw new RequiredAttributeException(tagName, name);
        }
    }
	void putAttrNode(String name, ExprNode val) throws ParseException {
        initAttr();
        attrMap.put(name, val);
	}
    public ExprNode getAttrNode(String name) throws ParseException {
        initAttr();
        Object value = attrMap.get(name);
        // Entries that are Nodes but not ExprNodes, which setNamedAttribute can store, read as
        // null here.
        if ( value instanceof ExprNode ) {
            return (ExprNode) value;
        } else {
            return null;
        }
    }

    public Node getNamedAttribute(String key) {
        initAttr();
        Object value = attrMap.get(key);
        if ( value instanceof Node ) {
            return (Node) value;
        } else {
            return null;
        }
    }

    public void setNamedAttribute(String key, Node value) {
        initAttr();
        attrMap.put(key, value);
    }

	/**
	 * A missing attribute yields a new literal holding the default, attached to this tag; the map
	 * itself is left unchanged.
	 */
	ExprNode getAttrNode(String name, String ifNotPresent) throws ParseException {
        ExprNode res = getAttrNode(name);
        if ( res == null ) {
            res = new ASTliteral(ifNotPresent, this);
        }
        return res;
    }
    public void removeAttrNode(String name) throws ParseException {
        initAttr();
        attrMap.remove(name);
    }
    public Enumeration getAttrNames() throws ParseException {
        initAttr();
        return attrMap.keys();
    }
    boolean hasEndTag() {
        // A tag counts as having an end tag only when it has child nodes.
        return children != null && children.length > 0;
    }
    /**
     * Any failure other than a missing class is wrapped in TagClassNotFoundException; a missing
     * class is first checked against the module table below.
     */
    Class getTagClass(TagInfo tagInfo) throws TagClassNotFoundException {
        JRunTagLibraryInfo tld = (JRunTagLibraryInfo)tagInfo.getTagLibrary();
		try {
            return JRunTagLibraryInfo.getTagClass(tagInfo);
        } catch(ClassNotFoundException cnfe) {
            // the tag may belong to a module that is not installed
            String tagName = tagInfo.getTagName().toLowerCase();
            
            // check for exchange tags
            if (tagName.startsWith("exchange")) {
            	// Every tag whose name starts with exchange is looked up under the single module
            	// key exchange.
            	tagName = "exchange";
            }
            
            
            // When the tag belongs to a named module that is not installed,
            // ModuleNotAvailableException is thrown in place of the class error.
            String moduleName = ModulesCodeScannerValidator.tags.get(tagName.toLowerCase());
            
            if ((moduleName != null) && moduleName.length() > 0) {    	
            	if (!FelixUtil.installed(moduleName, null)) { 
            		throw new ServiceFactory.ModuleNotAvailableException(moduleName);
            	}	
            }   
            
            throw new TagClassNotFoundException(cnfe, tagInfo);
        } catch(Exception ex) {
            throw new TagClassNotFoundException(ex, tagInfo);
		}
	}
	/**
	 * Returns the parameter type of the handler's one-argument method named "set" plus the
	 * attribute name, so attribute name gives the type taken by setname.
	 */
	Class getAttributeClass(TagInfo tagInfo, String name, Class handler) throws ParseException {
        Method m = ASTruntimeCall.findMethod(handler, "set" + name, 1);
        Class[] params = m.getParameterTypes();
        if ( params.length == 1 ) {
            return params[0];
        } else {
            throw new TagAttributeNotFoundException(tagInfo, name);
        }
	}
	/**
	 * Searches the declared attributes in order, ignoring case; a null array or no match throws
	 * TagAttributeNotFoundException.
	 */
	TagAttributeInfo getAttributeInfo(TagInfo tagInfo, String name) throws TagAttributeNotFoundException {
		TagAttributeInfo attributes[] = tagInfo.getAttributes();
		for (int i = 0; attributes != null && i < attributes.length; ++i) {
			if ( attributes[i].getName().equalsIgnoreCase(name) ) {
				return attributes[i];
			}
        }
		throw new TagAttributeNotFoundException(tagInfo, name);
	}
	abstract public void accept(JJTreeVisitor visitor) throws ParseException;
    /**
     * Checks only the immediate parent, not further ancestors.
     */
    public boolean hasParent(String tagName) {
        Node n = jjtGetParent();
        if ( n instanceof TagNode ) {
            return tagName.equalsIgnoreCase(((TagNode) n).getTagName());
        } else {
            return false;
        }
    }
	void setEmpty() {
		isEmpty = true;
	}
	public boolean isEmpty() {
		return isEmpty;
	}
    public boolean isCalledFromScript() {
        return calledFromScript;
    }
    public void setCalledFromScript(boolean calledFromScript) {
        this.calledFromScript = calledFromScript;
    }
	public static class IllegalRuntimeAttributeException extends ParseException {
	    public String attribute;
        /**
         * Keeps the offending attribute name for the error message, located at the given token.
         */
        IllegalRuntimeAttributeException(Token t, String attr) {
			super(t);
			attribute = attr;
		}
	}

        /**
         *  Invalid value for a tag attribute; the tag
         *  defaults to cfcomponent.
         */
        public static class InvalidAttributeValueException extends ParseException {
            public String attribute;
            public String strTag = "cfcomponent tag";

            InvalidAttributeValueException(String attrib, String tag) {
                super();
                attribute = attrib;
                if ( tag != null )
            		strTag = tag;
            }
        }
	            
	Class getTagClass() {
		return tagClass;
	}
    private Map distributedAttrs = null;
    /**
     * Distributes attributes from the attribute list.
     */
    Map distributeAttributes() throws ParseException {
        // The result is cached, so attributes leave attrMap only once; when nothing qualifies,
        // null is cached and the scan repeats on the next call.
        if ( distributedAttrs != null ) {
			return distributedAttrs;
		}

        Hashtable result = null;
        Enumeration attrNames = getAttrNames();
        while ( attrNames.hasMoreElements() ) {
            try {
                String nextName = attrNames.nextElement().toString();
                if ( shouldDistribute(nextName) ) {
                    if ( result == null ) result = new Hashtable();
                    // Each qualifying attribute is moved: its value is copied into the result and
                    // then removed from the tag's own map.
                    result.put(nextName, getAttrNode(nextName));
                    removeAttrNode(nextName);
                }
            } catch(NoSuchElementException ex) {
                throw new CompilerInternalException(ex);
            }
        }
        distributedAttrs = result;
        return result;
    }

    /**
     * True if the given attribute should be distributed.
     */
    private boolean shouldDistribute(String attrName) {
        // Only cfmail distributes. Its query, startRow, maxRows, group, groupCaseSensitive and
        // attributecollection attributes stay on the tag, and every other attribute is moved.
        if ( getTagName().equalsIgnoreCase("cfmail") ) {
            return !attrName.equalsIgnoreCase("query")
                && !attrName.equalsIgnoreCase("startRow")
                && !attrName.equalsIgnoreCase("maxRows")
                && !attrName.equalsIgnoreCase("group")
                && !attrName.equalsIgnoreCase("groupCaseSensitive")
                && !attrName.equalsIgnoreCase("attributecollection");
        }

        return false;
    }

    /**
     * Records every attribute name lowercased and comma-joined, so names To and From enumerated in
     * that order give "to,from". It also stores the given switch attribute name and turns on
     * runtime validation.
     */
    public void prepareRuntimeAttrValidation(String switchAttrName) throws ParseException {
		
	    StringBuffer attrList = new StringBuffer();
	    
	    Enumeration attrNames = this.getAttrNames();
		        
	    while (attrNames.hasMoreElements()) {
	       
	    	attrList.append(attrNames.nextElement().toString().toLowerCase());
	       
	    	
	    	if (attrNames.hasMoreElements())
	    		attrList.append(",");
	    }
	   
	    
	    this.switchAttrList = attrList.toString();
       
        this.switchAttrName = switchAttrName;                
        
        this.runtimeValidation = true;
    }
       
    /**
     * Moves the error location to the tag name when the error has no token or points at this
     * node's start token; other locations are kept. The same exception is returned so the caller
     * can throw it directly.
     */
    public ParseException setStartLocation(ParseException pex) {
		Token tErr = pex._getErrorToken();
		if ( (tErr == null) || (tErr == this.getStartToken()) ) {
			pex.setStartToken(this.tagName);
		}
		return pex;
    }
    /**
     * True when the tag carries an attributecollection attribute.
     */
    public boolean containsArgumentsAttr() {
        initAttr();
		if (attrMap.containsKey("attributecollection")) {
			return true;
		}
		return false;
	}
    
    /**
     * The same tag that shouldDistribute treats specially.
     */
    boolean isDistributedTag() {
    	
    	if("cfmail".equalsIgnoreCase(getTagName())) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Searches the raw attribute-list children rather than attrMap, so it returns the
     * ASTtagAttribute node itself. The first name that matches, ignoring case, wins; it returns
     * null when there is no list or no match.
     */
    public ASTtagAttribute getAttributeKeyNode(String name) {
    	
    	if(attrList == null) {
    		return null;
    	}
    	
    	List<Node> children = attrList.getAllChildren();
    	
    	if(children == null) {
    		return null;
    	}
    	
    	for(Node child : children) {
    		if(child instanceof ASTtagAttribute) {
    			if(((ASTtagAttribute)child).getName().equalsIgnoreCase(name)) {
    				return (ASTtagAttribute)child;
    			}
    		}
    	}
    	return null;
    }
}
