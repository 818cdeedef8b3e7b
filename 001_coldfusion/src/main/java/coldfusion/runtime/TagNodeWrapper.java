/*
 * Presents a map of runtime tag arguments as a TagNode, so code written against parsed tag nodes
 * can read a tag's attribute names, its attribute values as literal expression nodes, its public
 * name, a line-only source position and the page file. Only those read operations work. Every
 * other overridden operation, including visiting, attribute mutation and tag-class lookup, throws
 * UnsupportedOperationException. The map is kept by reference, so later changes to it show through
 * getAttrNames and getAttrNode.
 */
package coldfusion.runtime;

import coldfusion.compiler.ASTexprlist;
import coldfusion.compiler.ASTliteral;
import coldfusion.compiler.ExprNode;
import coldfusion.compiler.JJTreeVisitor;
import coldfusion.compiler.Node;
import coldfusion.compiler.ParseException;
import coldfusion.compiler.TagAttributeNotFoundException;
import coldfusion.compiler.TagClassNotFoundException;
import coldfusion.compiler.TagNode;
import coldfusion.compiler.Token;
import coldfusion.util.IteratorEnumeration;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagInfo;

// Tag node backed by a map of runtime arguments; most TagNode operations are unsupported

public class TagNodeWrapper extends TagNode {

	/**
	 * Attribute name to value; the keys are reported as attribute names and the values are wrapped
	 * as literal nodes.
	 */
	private Map arguments;
	
	private String publicTagName;
	
	private int lineNo;
	
	/**
	 * Built on the first call to getStartToken and then shared with getEndToken.
	 */
	private Token startToken = null;
	
	private String pagePath;
	
	public TagNodeWrapper(Map args , String tagName, int lineNo, String pagePath){
		
		super(-1);
		this.arguments = args;
		this.publicTagName = tagName;
		this.lineNo = lineNo;
		this.pagePath = pagePath;
	}

	public Enumeration getAttrNames(){
		// Enumerates the live key set, so names come in the map's own iteration order and the
		// enumeration follows the map's iterator rules if the map changes while it is in use.
		return new IteratorEnumeration(arguments.keySet().iterator());
	}
	
	public ExprNode getAttrNode(String attrName) throws ParseException{
		
		Object argValue = arguments.get(attrName); 
		// A missing key and a key mapped to null both give null, the same answer as an absent
		// attribute; any other value, of whatever type, is wrapped unconverted in an ASTliteral.
		if(argValue == null) {
			return null;
		}
		
		return new ASTliteral(argValue);
	}
	
	public String getTagName(){
		return this.publicTagName;
	}
	
	public Token getStartToken(){
		// lazily built token carrying only the line number and an empty image
		if(this.startToken == null) {
			// Zero columns and an empty image mean that a position taken from this token can only
			// report the line.
			this.startToken = new Token();
			this.startToken.beginColumn = 0;
			this.startToken.beginLine = this.lineNo;
			this.startToken.endColumn = 0;
			this.startToken.endLine = this.lineNo;
			this.startToken.image = "";
		}
		
		return this.startToken;
	}
	
	public Token getEndToken(){
		// Start and end are the same token, because the wrapper knows only one line and no
		// columns.
		return this.getStartToken();
	}
	
	public File getPageFile() {
		// Resolves the stored path through the VFS factory on each call instead of keeping a File.
		return VFSFileFactory.getFileObject(this.pagePath);
	}
	
	/**
	 * This and the remaining overrides have no data in a plain argument map to work from, so each
	 * fails at once instead of returning a default.
	 */
	ExprNode getAttrNode(String attr, String defaultVal) throws ParseException{
		throw new UnsupportedOperationException();
	}
	
	public void accept(JJTreeVisitor v) throws ParseException{
		throw new UnsupportedOperationException();
	}
	
	public boolean containsArgumentsAttr() {
		throw new UnsupportedOperationException();
	}
	
	Map distributeAttributes() throws ParseException {
		throw new UnsupportedOperationException();
	}
	
	Class getAttributeClass(TagInfo info, String attr, Class tagClass)throws ParseException{
		throw new UnsupportedOperationException();
	}
	
	TagAttributeInfo getAttributeInfo(TagInfo info, String attr)throws TagAttributeNotFoundException{
		throw new UnsupportedOperationException();
	}
	
	public Node getNamedAttribute(String a){
		throw new UnsupportedOperationException();
	}
	
	String getPrefix(){throw new UnsupportedOperationException();}
	
	ExprNode getRequiredAttrNode(String attr)throws ParseException{
		throw new UnsupportedOperationException();
	}
	
	Class getTagClass(){throw new UnsupportedOperationException();}
	
	Class getTagClass(TagInfo info)throws TagClassNotFoundException{
		throw new UnsupportedOperationException();
	}
	
	String getTagVar(){throw new UnsupportedOperationException();}
	
	boolean hasEndTag(){throw new UnsupportedOperationException();}
	
	public boolean hasParent(String tag){
		throw new UnsupportedOperationException();
	}
	
	void initAttr() throws ParseException{
		throw new UnsupportedOperationException();
	}
	
	public boolean isEmpty(){
		throw new UnsupportedOperationException();
	}
	
	
	public void prepareRuntimeAttrValidation(String lib) throws ParseException {
	    throw new UnsupportedOperationException();
	  }
	
	void putAttrNode(String a, ExprNode n)throws ParseException{
		throw new UnsupportedOperationException();
	}
	
	public void removeAttrNode(String attrName) throws ParseException{
		throw new UnsupportedOperationException();
	}
	
	void setAttrList(ASTexprlist e){
		throw new UnsupportedOperationException();
	}
	
	void setEmpty(){
		throw new UnsupportedOperationException();
	}
	
	public void setNamedAttribute(String a, Node n){
		throw new UnsupportedOperationException();
	}
	
	public ParseException setStartLocation(ParseException pEx){
		throw new UnsupportedOperationException();
	}
	
	void setTagName(String a){
		throw new UnsupportedOperationException();
	}
	
	void setTagName(Token tok){
		throw new UnsupportedOperationException();
	}

	public void validateArgsAttr(){
		throw new UnsupportedOperationException();
	}
}
