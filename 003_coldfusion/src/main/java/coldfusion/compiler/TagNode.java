package coldfusion.compiler;

import coldfusion.jsp.JRunTagLibraryInfo;
import coldfusion.jsp.JSTTagInfo;
import coldfusion.util.FastHashtable;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagInfo;

/**
 * Superclass for nodes representing tags
 */
public abstract class TagNode extends StatementNode {
    ASTexprlist attrList;
    Hashtable attrMap;
    Token tagName;
    String tagVar;

    boolean runtimeValidation;
    String switchAttrList, switchAttrName;

    TagNode(int id) {
        super(id);
    }

    JSTTagInfo templateInfo = null;
    TagInfo tagInfo = null;
    int tagCount;
    int slot;
    private boolean isEmpty;
    Class tagClass;

    void setTagName(Token tok) {
        tagName = tok;
    }

    /**
     * Copies the token before renaming it, so the rename does not change the image of a token
     * shared with the parser or another node. With no tag name yet, the start token is copied
     * instead.
     */
    void setTagName(String name) {
        if (tagName != null) {
            tagName = Token.copyToken(tagName);
        } else {
            tagName = Token.copyToken(getStartToken());
        }
        tagName.image = name;
    }

    /**
     * Returns the text before the first colon, e.g. "x" for "x:tag"; null when the name has no
     * colon. Expects tagName to be set.
     */
    String getPrefix() {
        int i = tagName.image.indexOf(':');
        if (i != -1) {
            return tagName.image.substring(0, i);
        }
        return null;
    }

    public String getTagName() {
        if (tagName != null) {
            return tagName.image;
        } else {
            return null;
        }
    }

    String getTagVar() {
        return tagVar;
    }

    void setAttrList(ASTexprlist exprList) {
        attrList = exprList;
        exprList.jjtSetParent(this);
    }

    /**
     * Builds the map once. Every accessor calls this first, so getters work before any explicit
     * setup; an empty map results when there is no attribute list.
     */
    void initAttr() throws ParseException {
        if (attrMap == null) {
            attrMap = new FastHashtable();
            if (attrList != null)
                attrList.populateMap(attrMap);
        }
    }

    /**
     * Throws RequiredAttributeException, not null, when the attribute is missing or the stored
     * value is not an ExprNode.
     */
    ExprNode getRequiredAttrNode(String attr) throws ParseException {
        ExprNode node = getAttrNode(attr);
        if (node != null) {
            return node;
        } else {
            throw new RequiredAttributeException(tagName, attr);
        }
    }

    void putAttrNode(String name, ExprNode node) throws ParseException {
        initAttr();
        attrMap.put(name, node);
    }

    /**
     * Returns null if the value under this key is a Node that is not an ExprNode, even though
     * getNamedAttribute would return it.
     */
    public ExprNode getAttrNode(String attr) throws ParseException {
        initAttr();
        Object o = attrMap.get(attr);
        if (o instanceof ExprNode) {
            return (ExprNode) o;
        }
        return null;
    }

    public Node getNamedAttribute(String key) {
        initAttr();
        Object o = attrMap.get(key);
        if (o instanceof Node) {
            return (Node) o;
        }
        return null;
    }

    public void setNamedAttribute(String key, Node value) {
        initAttr();
        attrMap.put(key, value);
    }

    /**
     * A missing attribute yields a new literal of the default, which is not added to the map.
     */
    ExprNode getAttrNode(String attr, String defaultVal)
            throws ParseException {
        ExprNode n = getAttrNode(attr);
        if (n == null)
            n = new ASTliteral(defaultVal, this);
        return n;
    }

    public void removeAttrNode(String attr) throws ParseException {
        initAttr();
        attrMap.remove(attr);
    }

    public Enumeration getAttrNames() throws ParseException {
        initAttr();
        return attrMap.keys();
    }

    /**
     * A tag counts as having an end tag only when it has at least one child node.
     */
    boolean hasEndTag() {
        return children != null && children.length > 0;
    }

    Class getTagClass(TagInfo tagInfo) throws TagClassNotFoundException {
        JRunTagLibraryInfo tld = (JRunTagLibraryInfo) tagInfo
                .getTagLibrary();
        try {
            return JRunTagLibraryInfo.getTagClass(tagInfo);
        } catch (Exception ex) {
            throw new TagClassNotFoundException(ex, tagInfo);
        }
    }

    /**
     * Looks for a one-argument setter named "set" + attrName on the handler and returns that
     * argument's type.
     */
    Class getAttributeClass(TagInfo tagInfo, String attrName, Class handlerClass) throws ParseException {
        Method method = ASTruntimeCall.findMethod(handlerClass,
                "set" + attrName, 1);
        Class[] types = method.getParameterTypes();
        if (types.length == 1)
            return types[0];
        throw new TagAttributeNotFoundException(tagInfo, attrName);
    }

    /**
     * Attribute names match case-insensitively; a missing or null attribute array throws
     * TagAttributeNotFoundException.
     */
    TagAttributeInfo getAttributeInfo(TagInfo tagInfo, String attrName)
            throws TagAttributeNotFoundException {
        TagAttributeInfo[] attrs = tagInfo.getAttributes();
        for (int index = 0; attrs != null && index < attrs.length; index++)
            if (attrs[index].getName().equalsIgnoreCase(attrName))
                return attrs[index];
        throw new TagAttributeNotFoundException(tagInfo, attrName);
    }

    public abstract void accept(JJTreeVisitor jjtTreeVisitor)
            throws ParseException;

    /**
     * Returns true if the parent node is a tag with the given name
     * (compared case-insensitively).
     *
     * @param parent the tag name to look for
     * @return boolean True if the parent tag has that name
     */

    public boolean hasParent(String parent) {
        Node parentNode = jjtGetParent();
        if (parentNode instanceof TagNode) {
            // Throws NullPointerException if parent is null.
            return parent.equalsIgnoreCase(((TagNode) parentNode).getTagName());
        } else
            return false;
    }

    void setEmpty() {
        isEmpty = true;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public static class IllegalRuntimeAttributeException extends ParseException {
        public String attribute;

        IllegalRuntimeAttributeException(Token t, String attrName) {
            super(t);
            attribute = attrName;
        }
    }

    Class getTagClass() {
        return tagClass;
    }

    private Map distributedAttrs = null;

    /**
     * Removes the attributes that should be distributed from this tag and
     * returns them in a separate map, so they can be used again later.
     * The result is cached; null is returned if no attribute was removed.
     */
    Map distributeAttributes() throws ParseException {
        // The cache holds only a non-null result, so a call that found nothing to distribute scans
        // again on the next call.
        if (distributedAttrs != null)
            return distributedAttrs;
        Hashtable result = null;
        Enumeration attrNames = null;
        // Each matching attribute is removed from attrMap while the loop still reads its keys
        // enumeration.
        attrNames = this.getAttrNames();

        while (attrNames.hasMoreElements()) {
            try {

                String nextName = attrNames.nextElement().toString();
                // The value is read before the removal, because once removed, getAttrNode returns
                // null.
                if (shouldDistribute(nextName)) {
                    if (result == null)
                        result = new Hashtable();
                    result.put(nextName, this.getAttrNode(nextName));
                    this.removeAttrNode(nextName);
                }
            } catch (NoSuchElementException ex) {
                throw new CompilerInternalException(ex);
            }
        }
        distributedAttrs = result;
        return result;
    }

    /**
     * used by distributeAttributes method to decide whether an attribute should be distributed
     */
    private boolean shouldDistribute(String attrName) {
        // Only cfmail distributes attributes, and it keeps the query, paging and grouping ones
        // (query, startRow, maxRows, group, groupCaseSensitive). Every other tag distributes
        // nothing.
        if (this.getTagName().equalsIgnoreCase("cfmail"))
            return !(attrName.equalsIgnoreCase("query") || attrName
                    .equalsIgnoreCase("startRow")
                    || attrName.equalsIgnoreCase("maxRows")
                    || attrName.equalsIgnoreCase("group") || attrName
                        .equalsIgnoreCase("groupCaseSensitive"));

        return false;

    }

    /**
     * Records the current attribute names as a lower-case comma list for checking at runtime, e.g.
     * "to,from", with no trailing comma. Attributes removed before this call are left out.
     */
    public void prepareRuntimeAttrValidation(String switchAttrName) throws ParseException {
        StringBuffer attrList = new StringBuffer();
        Enumeration attrNames = null;
        attrNames = this.getAttrNames();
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
     * TagNode sets started location to its tagname  if parser did not find
     * error token associated from the parsing : like ASTtag in the below  scenario:
     * <cfloop to="1>test</cfloop>. However, if we have a parse error from cfscript
     * parser  then that token will be set to startToken and should retain that and
     * not reset it to TagNode's tagName token because we would get an incorrect report
     * in error diagnostics. : cfscript: <cfscript>
     * foo ( 1 2 == 2)</cfscript>
     */

    public ParseException setStartLocation(ParseException pex) {
        Token tErr = pex._getErrorToken();
        // use the tag name only if there is no error token or it is this node's start token
        if (tErr == null || tErr == getStartToken())
            pex.setStartToken(tagName);
        return pex;
    }
}
