package coldfusion.compiler;

import coldfusion.util.BOMReader;

import java.io.InputStreamReader;
import java.io.StringBufferInputStream;
import java.io.UnsupportedEncodingException;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Stack;
import java.util.StringTokenizer;

public abstract class CFMLParserBase implements cfml40Constants, cfml40TreeConstants {
	public static final int CF_COMPONENT = 1; 
	public static final int CF_INTERFACE = 2;
	public static final int NONE         = 0;   
	public static final Random random = new Random( System.nanoTime() );
	private int moduleAttribute = CFMLParserBase.NONE;
	protected boolean precisionEvaluate = false;   
    /*
    Returns true, if this method is a precision evaluate method
    */
	
    protected boolean isPrecisionEvaluate(String methodName) {
    	if ("PrecisionEvaluate".equalsIgnoreCase(methodName)) {
    		return true;
    	}
        return false;
    }
    
	boolean isAccessModifier(){
		Token t1 = getToken(1);
		String modStr = t1.image.toUpperCase();
		
		if(!modStr.equals("PUBLIC") && !modStr.equals("PRIVATE") && !modStr.equals("REMOTE") && !modStr.equals("PACKAGE"))
			return false;
		return true;
	}
	boolean isSupportedTag()
	{
		Token t1 = getToken(1);
		String modStr = t1.image.toUpperCase();
		String[] tagsInScript = {"THROW", "ABORT", "INCLUDE", "LOCATION", "DUMP", "LOG", "TRACE", "EXIT"};
			for (int i = 0; i < tagsInScript.length; i++)
			{
		        if (modStr.equals(tagsInScript[i]))
		        	return true;
	        }
		return false;
	}
	boolean isThrowTag()
	{
		Token t1 = getToken(1);
		String modStr = t1.image.toUpperCase();
		return "THROW".equals(modStr);
	}
	boolean isAbortTag()
	{
		Token t1 = getToken(1);
		String modStr = t1.image.toUpperCase();
		return "ABORT".equals(modStr);
	}
	boolean isRethrowTag()
	{
		Token t1 = getToken(1);
		String modStr = t1.image.toUpperCase();
		return "RETHROW".equals(modStr);
	}
	boolean isIncludeTag()
	{
		Token t1 = getToken(1);
		String modStr = t1.image.toUpperCase();
		return "INCLUDE".equals(modStr);
	}
	boolean isExitTag()
	{
		Token t1 = getToken(1);
		String modStr = t1.image.toUpperCase();
		return "EXIT".equals(modStr);
	}
	boolean isComponentToken()
	{
		Token t1 = getToken(1);
		String modStr = t1.image.toUpperCase();
		return "COMPONENT".equals(modStr);
	}
	boolean isParamTag()
	{
		Token t1 = getToken(1);
		String modStr = t1.image.toUpperCase();
		return "PARAM".equals(modStr);
	}
	boolean isProperty()
	{
		Token t1 = getToken(1);
		String modStr = t1.image.toUpperCase();
		return "PROPERTY".equals(modStr);
	}
	boolean isRequiredToken()
	{
		Token t1 = getToken(1);
		Token t2 = getToken(2);
		String modStr = t1.image.toUpperCase();
		return "REQUIRED".equals( modStr ) && (t2.kind != COMMA && t2.kind != CLOSE_PARENTHESIS);
	}
	// "NEW" followed by an identifier or a quote is treated as an object creation keyword
	boolean isNew()
	{
		try{
			Token t1 = getToken(1);
			Token t2 = getToken(2);
			String modStr = t1.image.toUpperCase();
			return "NEW".equals(modStr) && (t2.kind == Variable || t2.image.equals("\"") || t2.image.equals("'"));
		} catch (Exception ex){
			return false;
		}
	}
	// script tag keywords only count as plain names when followed by "("
	boolean isNotNewKeyword()
	{
		boolean result =isParamTag() || isExitTag() || isIncludeTag() || isAbortTag()
		|| isThrowTag() || isRethrowTag();
		if( result ) {
			return "(".equals( getToken(2).image );
		} else {
			return !result;
		}
	}
	boolean isInitializerAttrValue()
	{
		Token t1 = getToken(1);
		Token t2 = getToken(2);
		Token t3 = getToken(3);
		
		if( !(("\"".equals(t1.image) || "'".equals(t1.image)) && "#".equals(t2.image) 
				&& ("{".equals(t3.image) || "[".equals(t3.image))  ) )
			return false;
		return true;
	}
	
	/** processJavaDocComment
	 *  returns a map of key,value pairs found within doc comments. Will return
	 *  null if the preceding comment is not a doc comment
	 */
	protected Map processJavaDocComment(Token currentToken){
		String javaDocComments = null;
		//create return container
		HashMap metadata = new HashMap();
		Token specialToken = currentToken.specialToken;
		if (specialToken!=null){
			if (checkIfSpaceChars(specialToken)){
				return processJavaDocComment(specialToken);
			}
			//get the string from the token
			javaDocComments = specialToken.image;
			int start=javaDocComments.indexOf("/**");
			int end=javaDocComments.indexOf("*/");
			if(start==-1)
				return null;
			javaDocComments=javaDocComments.substring(start+3,end); 
			StringBuffer functionHint= new StringBuffer();
			
			//Now we want to parse out the data, line by line
			StringTokenizer comment=new StringTokenizer(javaDocComments,System.getProperty("line.separator"));
			while(comment.hasMoreTokens()){
				String token=comment.nextToken();
				token = token.trim();
				
				// strip the leading '*' of the line
				if( token.startsWith( "*" ) ){
					token = token.substring( 1 );
					token = token.trim();	
				}
				
				//if it starts with an @ is a key 
				if(token.startsWith("@")){
					//we have a key lets get the value.
					int keyIndex=token.indexOf(" ");
					if(keyIndex != -1) {
						String value ="yes";
						//s we have a key with a value, keys can not have spaces
						String key=token.substring(0,keyIndex);
						//value is what is left over, without surrounding quotes
						if (keyIndex+1 < token.length()) {
							value = token.substring(keyIndex+1);
							value = value.trim();
							if (value.startsWith("\"") || value.startsWith("'")) {
								value = value.substring(1);
							}
							if (value.endsWith("\"") || value.endsWith("'")) {
								value = value.substring(0, value.length()-1);
							}
						}
						//put that in the map
						metadata.put(key,value);					
					} else {
						// if here we have no value so we make one
						// called "yes"
						metadata.put(token,"yes");
					}
				} else {
					//if here, we don't have a "@" meaning this is part of hint field. or some other special field
					//seperator in case of multiple lines
					functionHint.append(" ");
					functionHint.append(token);	
				}
			}
			//add any hint if we have one
			if (!functionHint.toString().trim().equalsIgnoreCase("")){
				metadata.put("hint",functionHint.toString());
			}
		}	
		return metadata;
	}

	private boolean checkIfSpaceChars(Token specialToken) {
		if (specialToken==null) {
			return false;
		}
		char[] spaceChars = {'\u0020', '\t', '\n', '\r', '\u000c', '\b'};
		String spaceString = new String(spaceChars);
		char[] special = specialToken.image.toCharArray();
		for(int i=0;i<special.length;i++){
			if(spaceString.indexOf(special[i])==-1) {
				return false;
			}
		}
		return true;
	}
	
	void createParameterDefinition(ASTparameterDefinition ASTParamDef, Token type, Token paramName, 
		                         ExprNode defaultVal, Token required, int i, ASTexprlist attrs){
		Token keyword = null;
		ASTtagAttribute tagAttribute = null;
		int j = 0;
		ASTcfargument arg = new ASTcfargument(JJTCFARGUMENT);	
		ASTexprlist exprList = new ASTexprlist(JJTEXPRLIST);
		if (type != null){
		    tagAttribute = new ASTtagAttribute(JJTTAGATTRIBUTE);
		    keyword = Token.newToken(0);
			keyword.image="type";
			tagAttribute.setName(keyword);
			tagAttribute.setConstantValue(type);
			exprList.jjtAddChild( tagAttribute, j++ );				
		}
		tagAttribute = new ASTtagAttribute(JJTTAGATTRIBUTE);
		keyword = Token.newToken(0);
		keyword.image="name";
		tagAttribute.setName(keyword);
		tagAttribute.setConstantValue(paramName);
		exprList.jjtAddChild( tagAttribute, j++ );				
		if(defaultVal != null)
		{
			if (defaultVal instanceof ASTsimpleVariableReference && ("yes".equalsIgnoreCase(defaultVal.getStartToken().image) || "no".equalsIgnoreCase(defaultVal.getStartToken().image)))
			{
				defaultVal = new ASTliteral(defaultVal.getStartToken().image, defaultVal);
			}
			tagAttribute = new ASTtagAttribute(JJTTAGATTRIBUTE);
			keyword = Token.newToken(0);
			keyword.image="DEFAULT";
			tagAttribute.setName(keyword);
			tagAttribute.setRuntimeValue(defaultVal);
			exprList.jjtAddChild( tagAttribute, j++ );			
		}
		tagAttribute = new ASTtagAttribute(JJTTAGATTRIBUTE);
		keyword = Token.newToken(0);
		keyword.image="REQUIRED";
		tagAttribute.setName(keyword);
		String reqValue = "false";
		if(required != null)
		{
			reqValue = "true";
		}
		Token falseTok = new Token();
		falseTok.image = reqValue;
		tagAttribute.setConstantValue(falseTok);
		exprList.jjtAddChild( tagAttribute, j++ );
		for (int k = 0; attrs != null && k < attrs.jjtGetNumChildren(); k++)
			exprList.jjtAddChild( attrs.jjtGetChild(k), j++ );
		arg.setAttrList(exprList);
		ASTParamDef.jjtAddChild( arg, i);
		arg.registerArgument(ASTParamDef);
   }
	void createASTTagAttribute(ASTexprlist exprList, String attrName, Token attrValue, int i){
		ASTtagAttribute tagAttribute = new ASTtagAttribute(JJTTAGATTRIBUTE);
		Token keyword = Token.newToken(0);
		keyword.image=attrName;
		tagAttribute.setName(keyword);
		if (attrValue.image != null) {
			attrValue.image = attrValue.image.trim();
		}
		
		tagAttribute.setConstantValue(attrValue);
		exprList.jjtAddChild( tagAttribute, i );
	}
	void createRuntimeASTTagAttribute(ASTexprlist exprList, String attrName, ExprNode attrValue, int i){
		ASTtagAttribute tagAttribute = new ASTtagAttribute(JJTTAGATTRIBUTE);
		tagAttribute.setParser(this);
		Token keyword = Token.newToken(0);
		keyword.image=attrName;
		tagAttribute.setName(keyword);
		tagAttribute.setRuntimeValue(attrValue);
		exprList.jjtAddChild( tagAttribute, i );
	}

	void createASTTagAttribute(ASTexprlist exprList, String attrName, ExprNode attrValue, int i){
		ASTliteral attrValueltr = null;
		if (!(attrValue instanceof ASTliteral)) {
		  if ("yes".equalsIgnoreCase(attrValue.getStartToken().image) || "no".equalsIgnoreCase(attrValue.getStartToken().image)) {
			  attrValueltr = new ASTliteral(attrValue.getStartToken().image, attrValue);		   
          } else 
			throw new UnsupportedVariablesException(attrName, attrValue.getStartToken().image);	
		} else {
			attrValueltr = (ASTliteral)attrValue;
		}
		ASTtagAttribute tagAttribute = new ASTtagAttribute(JJTTAGATTRIBUTE);
		Token keyword = Token.newToken(0);
		keyword.image=attrName;
		tagAttribute.setName(keyword);
        String attrValueString = EvaluateEngine._String(attrValueltr);
        Token attrValueToken = Token.newToken(0);
        attrValueToken.image = attrValueString;		
		tagAttribute.setConstantValue(attrValueToken);
		exprList.jjtAddChild( tagAttribute, i );
	}
	void createASTTagAttribute(ASTexprlist exprList, String attrName, String attrValue, int i){
		Token attrValueToken = Token.newToken(0);
		attrValueToken.image = attrValue;
		createASTTagAttribute(exprList, attrName, attrValueToken, i);
	}
	void createASTTagAttribute(ASTexprlist exprList, Map metadata, ASTparameterDefinition paramdef, int i){
		Iterator iter = metadata.entrySet().iterator();
		while (iter.hasNext()){
			boolean hintlAreadyPresent = false;
			boolean parameterHint = false;
			Map.Entry element = (Map.Entry) iter.next();
			String key = (String) element.getKey();
			boolean isHint = ("hint".equalsIgnoreCase(key));

			if(isHint) {
				int num = exprList.jjtGetNumChildren();
				for(int j =0; j< num; j++) {
					ASTtagAttribute tagattribute = (ASTtagAttribute) exprList.jjtGetChild(j);
					if ("hint".equalsIgnoreCase(tagattribute.getName())) {
						hintlAreadyPresent = true;
						break;
					}
				}
			}
			if (hintlAreadyPresent) {
				continue;
			}
			if(key.length()>=2 && !isHint) {
				key = key.substring(1);
			}
			String value = (String) element.getValue();
			// a key naming a parameter becomes that parameter's hint
			if( paramdef != null ){
				Node[] args = paramdef.children;
				if(args != null)
				{
					for(int j=0; j < args.length;j++){
						ASTcfargument arg = (ASTcfargument) args[j];
						if (arg.paramName.equalsIgnoreCase(key)){
							iter.remove();
							if (arg.attrList != null){
								createASTTagAttribute(arg.attrList, "hint", value, (arg.attrList.children == null ) ? 0 : arg.attrList.children.length);
								arg.putAttrNode("hint", new ASTliteral(value));
							    parameterHint = true;
							    break;
							}    
						}
					}
				}
			}
			if (!parameterHint) {
			    createASTTagAttribute(exprList, key, value, i++);
			}
		}
	}

	public void setModuleAttribute(int type) throws ParseException {
		if( (type == CFMLParserBase.CF_COMPONENT) || (type == CFMLParserBase.CF_INTERFACE) ){
			moduleAttribute = type;
		} else {
		    moduleAttribute = CFMLParserBase.NONE;
		}			
		
	}	
	
	public int getModuleAttribute() {
		return moduleAttribute;
	}
	
	public boolean isComponent() {
		if( this.moduleAttribute == CFMLParserBase.CF_COMPONENT ) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isInterface() {
		if( moduleAttribute == CFMLParserBase.CF_INTERFACE ) {
			return true;
		} else {
			return false;
		}
	}
	
	public abstract coldfusion.compiler.Token getToken(int index);
	abstract Node peekNode(int n);
	abstract Node popNode(boolean b);
	
	NeoTranslationContext translationContext;
	
	public void setTranslationContext(NeoTranslationContext tc){
		translationContext = tc;
	}
	
	private Token firstToken;
	public void setFirstToken(Token t){
		firstToken = t;
	}
	
	public boolean isKnownTagName(String image){
		//cfx_xpto tags are the only ones that can have arbitrary names
		if (image.regionMatches(/*ignorecase*/true, 0, "cfx_", 0, 4)) return true;

		return( translationContext.isKnownTag(image) );
	}
	

	public boolean validateComponent()
	{
		String tkImg = firstToken.image.trim().toLowerCase();
		return (tkImg.startsWith("component")|| tkImg.startsWith("//") || tkImg.startsWith("import")|| tkImg.startsWith("/*")|| tkImg.startsWith("interface")|| tkImg.startsWith("abstract")|| tkImg.startsWith("final"));
	}

	public boolean isaCFC() {
		 String fileName = translationContext.getPageFile().getName().toLowerCase();
		 return ( fileName.endsWith(".cfc") || fileName.endsWith(".cfr") );
	}
 protected Token lastKnownTagStart = null;

	protected boolean isStartTag(){
		if( getToken(1).kind == 1 ){
			Token t2 = getToken(2);
			if( t2.kind == CFTAG ) {
				
				if( isKnownTagName( t2.image ) ){
					this.lastKnownTagStart = t2;
					return( true );
				}
			}
		}
		return( false );
	}
	
	//specific requirement on the first token after '<' or '</'
	protected boolean isBuiltinTag( int builtinKind ){
		int kind = getToken(1).kind;
		if( kind == 1 || kind == 2 ){
			Token t2 = getToken(2);
			if( t2.kind == builtinKind ) {
				
				this.lastKnownTagStart = t2;
				return( true );
			}
		}
		return( false );
	}
	//specific requirement on the first token after an optional leading token and '<' or '</'
	protected boolean isBuiltinTagWithPcData( int builtinKind ){
      try{
		int lookahead = 1;
		int kind = getToken(lookahead).kind;
		
		if( kind == 7 ){
			lookahead++;
			kind = getToken(lookahead).kind;
	    }
		if (  kind == 1 || kind == 2 ) {
			lookahead++;
			Token t2 = getToken(lookahead);
				
			if( t2.kind == builtinKind ){
				this.lastKnownTagStart = t2;
				return( true );
			}
		}
      } catch(Exception e){
    	  return false;
      }
		return( false );
	}
	
	protected boolean isEndTag(){
		if( getToken(1).kind == 2 ){
			Token t2 = getToken(2);
			if( t2.kind == CFTAG ) {
				
				if( isKnownTagName( t2.image )) {
					return( true );
				}
			}
		}
		return( false );
	}
	protected boolean isTrivialAngleBracket(){
		Token t1 = getToken(1);//testing for require bracket, naive
		if( t1.kind != 1 && t1.kind != 2 ){
			return( false );
		}
		Token t2 = getToken(2);
		int kind = t2.kind;
		return( 
			   kind == MISC_HTML_ELEMENT            //fast tests on necessary conditions
			|| kind == PCDATA             //fast tests on necessary conditions
			|| kind == HASHMARK             //fast tests on necessary conditions
			|| kind == ESCAPED_HASHMARK             //fast tests on necessary conditions
			|| kind == STAGO             //fast tests on necessary conditions
			|| kind == ETAGO             //fast tests on necessary conditions
			||( kind == CFTAG && !isKnownTagName( t2.image ) )
		);
		
	}
	protected boolean isVarDeclaration(){
		Token t1 = getToken(1);
		return( 
			t1.kind == Variable 
			&& t1.image.equalsIgnoreCase( "var" )
			&& getToken(2).kind == Variable
		);
	}
	protected boolean notFinallyBlock(){
		Token t1 = getToken(1);//testing for finally
		return( !(
			( t1.image.equalsIgnoreCase( "<" ) && getToken(2).image.equalsIgnoreCase( "cffinally" ))||
			( t1.image.equalsIgnoreCase( "</" )&& getToken(2).image.equalsIgnoreCase( "cftry" ))||
			( t1.image.equalsIgnoreCase( "<" ) && getToken(2).image.equalsIgnoreCase( "cfcatch" ))
		) );
	}
	protected boolean next2Tokens( int t1, int t2 ) {
		return( getToken(1).kind == t1 && getToken(2).kind == t2 );
	}
	protected boolean isFunction(){
		try{
		int pos = 1;
		int condSatisfied = 0;
		while(condSatisfied < 2){
			int tokenKind = getToken(pos).kind;
			if( tokenKind == FUNCTION || tokenKind == Variable ){
				condSatisfied++;
				pos++;
			} else if(tokenKind == LEFT_BRACKET || tokenKind == RIGHT_BRACKET){
				pos++;
			} else {
				break;
			}
		}
		if(condSatisfied == 2)
			return true;
		return false;
		} catch(Exception ex){
			return false;
		}
	}
	protected boolean next4Tokens( int t1, int t2, int t3, int t4 ) {
		return( getToken(1).kind == t1 && getToken(2).kind == t2 && getToken(3).kind == t3 && getToken(4).kind == t4);
	}
	
	/** Set while a cfclient component or function is parsed and assembled. */
	boolean withinCFClient = false;

	public boolean isWithinCFClient() {
		return withinCFClient;
	}

	public void setWithinCFClient(boolean withinCFClient) {
		this.withinCFClient = withinCFClient;
	}

	/** Static members and static blocks belong to components and interfaces. */
	public boolean supportStatic() {
		return isComponent() || isInterface();
	}

	/** Depth of the static { } blocks of a component being parsed. */
	private int staticBlockDepth = 0;

	void enterStaticBlock() {
		staticBlockDepth++;
	}

	void exitStaticBlock() {
		if (staticBlockDepth > 0)
			staticBlockDepth--;
	}

	public boolean isWithinStaticBlock() {
		return staticBlockDepth > 0;
	}

	/** The nearest ancestor of n that is an instance of type, or null. */
	public static Node getParentNodeOfType(Node n, Class type) {
		Node parent = (n == null) ? null : n.jjtGetParent();
		while (parent != null && !type.isInstance(parent)) {
			parent = parent.jjtGetParent();
		}
		return parent;
	}

	public boolean isBodyTag() {
		return !bodyTagStack.empty();
	}

	protected Stack bodyTagStack = new Stack();

	protected void pushBodyTag(Token t) {
		bodyTagStack.push(t);
	}

	protected void popBodyTag() {
		if (bodyTagStack.empty()) {
			throw new CompilerInternalException(bodyTagStack);
		}
		bodyTagStack.pop();
	}
	
	public class InvalidEndTagNestingConfigurationException extends ParseException {
		public Token startTagToken;
		InvalidEndTagNestingConfigurationException( Token st, Token nt){
			super( nt ); 
			startTagToken = st;
		}
		public String getStartTagName(){
			return( this.startTagToken.image );
		}
		public int getStartTagLine(){
			return( this.startTagToken.beginLine );
		}
		public int getStartTagColumn(){
			return( this.startTagToken.beginColumn );
		}
	}
public static class StaticKeywordAssignmentException extends ParseException {
	public StaticKeywordAssignmentException( Token t ) {
		super( t );
	}
}
public static class UnterminatedStringException extends ParseException {
	UnterminatedStringException( Token startToken ) {
		super( startToken );
	}
}
public static class UnterminatedCommentException extends ParseException {
	public int startCommentLine;
	UnterminatedCommentException( int startCommentLine ) {
		super();
		this.startCommentLine = startCommentLine;
	}
}
public static class EndOctothorpeMissingException extends ParseException {
	EndOctothorpeMissingException( Token startToken ) {
		super( startToken );
	}
}
public static class StartOctothorpeMissingException extends ParseException {
	StartOctothorpeMissingException( Token startToken ) {
		super( startToken );
	}
}
public static class UnexpectedExpressionElementException extends ParseException {
	UnexpectedExpressionElementException( Token startToken ) {
		super( startToken );
	}
}
public static class InvalidScriptStatementException extends ParseException {
	InvalidScriptStatementException( Token scriptToken ) {
		super( scriptToken );
	}
}
public static class InvalidTagAttributeException extends ParseException {
	InvalidTagAttributeException( Token tagName ) {
		super( tagName );
	}
}
public static class MissingNameException extends ParseException {
	MissingNameException( Token t ) {
		super( t );
	}
}
public static class UnsupportedComplexException  extends ParseException {
	UnsupportedComplexException( Token t ) {
		super( t );
	}
}
public static class TagLevelParseException  extends ParseException {
	TagLevelParseException( Token startToken ) {
		super( startToken );
	}
}
public static class BodyTagParseException extends ParseException {
	BodyTagParseException( Token startToken ) {
		super( startToken );
	}
}
public static class UnknownParseElementException extends ParseException {
	UnknownParseElementException(Token t){
		super( t );
	}
}
public static class KeywordIdentifierException  extends ParseException {
	public KeywordIdentifierException( Token errorToken ) {
		super( errorToken );
	}
}
public static class InvalidEncodingSpecificationException extends ParseException {
	public String desiredEncoding;
	InvalidEncodingSpecificationException( String desiredEncoding ) {
		super();
		this.desiredEncoding = desiredEncoding;
	}
}
public static class UnsupportedVariablesException extends ParseException {
	public String attrparam;
	public String attrvalue;
	UnsupportedVariablesException(String param, String value) {
		this.attrparam = param;
		this.attrvalue = value;
	}
}
public static class PossiblyEmptyCPDException extends ParseException {
	PossiblyEmptyCPDException( Token t ){
		super( t );
	}
}
public static class InvalidSimpleIdentifierException extends ParseException {
	InvalidSimpleIdentifierException( Token startToken ) {
		super( startToken );
	}
}
public static boolean isValidSimpleIdentifier( Token t ){
	return( isValidSimpleIdentifier( t.image ));
}
public static boolean isValidSimpleIdentifier( String image ) {
	if(image == null) {
		return false;
	}
	boolean result = Character.isJavaIdentifierStart( image.charAt(0) );
	for(int i=1; result && i<image.length(); i++){
		result &= Character.isJavaIdentifierPart( image.charAt(i) );
	}
	return( result );
}

protected boolean isOrphanTag( JJTcfml40State jjtree ){
	Token t1 = getToken(1);
	Token t2 = getToken(2);
	Node openNode;
	try{
		openNode = (Node)this.openNodes.peek();
	} catch( EmptyStackException ex ){
		openNode = null;
	}
	if( t1.kind == 1 ) {
		switch( t2.kind ){
		case CFELSEIF: //nobreak;
		case CFELSE:
			if( openNode != null &&
				( openNode.getStartToken().kind == CFIF || openNode.getStartToken().kind == CFELSEIF )
			) {
				//open cfif or cfelseif
			} else {
				throw new InvalidTagNestingException( t2, "CFIF" );
			}
			break;

		case CFCATCH:
			if( openNode != null && openNode.id == JJTCFTRY ) {
				//open cftry
			} else {
				throw new InvalidTagNestingException( t2, "CFTRY" );
			}
			break;

		case CFFINALLY:
			if( openNode != null && openNode.id == JJTCFTRY ) {
				//open cftry
			} else {
				throw new InvalidTagNestingException( t2, "CFTRY" );
			}
			break;

		case CFARGUMENT:			
			if( openNode != null && openNode.id == JJTCFFUNCTION ) {
				//open cffunction
			} else {
				throw new InvalidTagNestingException( t2, "CFFUNCTION" );
			}			
			break;
		default:;
		}
	}
	return( false );
}
void jjtreeOpenNodeScope(Node astNode){
	astNode.setParser(this);
	astNode.setStartToken(getToken(1));//somewhat risky: getToken relation with getNextToken
	this.openNodes.push(astNode);
}
void jjtreeCloseNodeScope(Node astNode){
	astNode.setEndToken(getToken(0));
	
	this.openNodes.pop();
}

private Stack openNodes = new Stack();

void createOperator(JJTcfml40State jjtree, Token t, int id, Class type){
	ASToperator op = new ASToperator(id);
	op.jjtAddChild( jjtree.popNode(true),1 );
	op.jjtAddChild( jjtree.popNode(true),0 );
	op.setOperator( t, id, type);
	jjtree.pushNode( op );
	op.setStartToken(t);
}

void resolvePreIndices(JJTcfml40State jjtree, ASTarrayReference root){
	Object[] indices = root.indices.toArray();				
	for(int i = 0; i < indices.length; i++){
		if(indices[i] instanceof ASToperator)
		{
			ASToperator temp = (ASToperator)indices[i];
			if( temp.id != ASToperator.PREDECREMENT && temp.id != ASToperator.PREINCREMENT && temp.id != ASToperator.POSTDECREMENT && temp.id != ASToperator.POSTINCREMENT)
			{
				// hoist the index expression into a temporary variable
				long rnd = random.nextInt();
				if(rnd  < 0)
					rnd = -1*rnd;
				String varName = "_tempindex" + rnd;
				Token varNameTok = Token.newToken(0);
				varNameTok.image = varName;
				ASTcfscriptStatement statement = new ASTcfscriptStatement(JJTCFSCRIPTSTATEMENT);
				statement.parser = temp.parser;
				statement.setStatementType(3);
				statement.setStartToken(temp.getStartToken());
				ASTsimpleVariableReference implictVar = new ASTsimpleVariableReference(varNameTok);
				statement.setNamedAttribute("LVAL", implictVar);
				statement.setNamedAttribute("RVAL", temp);
				jjtree.pushNode(statement);								
				root.indices.set(i, implictVar);
				root.setNamedAttribute("INDEX"+i, implictVar);
			}
			else
			{
				ASTsimpleVariableReference child = (ASTsimpleVariableReference)temp.children[0];
				ASTsimpleVariableReference newChild = new ASTsimpleVariableReference(child.getStartToken());
				newChild.parser = child.parser;
				newChild.setType(child.getType());
				jjtree.pushNode(temp);
				root.indices.set(i, newChild);
				root.setNamedAttribute("INDEX"+i, newChild);
			}
		}
	}
}

void resolvePostIndices(JJTcfml40State jjtree)
{
	Node top = jjtree.popNode(true);			
	for (int i = 0; i < top.children.length ; i++)
	{
		if(top.children[i] instanceof ASToperator)
		{
			ASToperator temp = (ASToperator)top.children[i];
			if(temp.id != ASToperator.POSTDECREMENT && temp.id != ASToperator.POSTINCREMENT)
			{
				ASTcfscriptStatement stmt = new ASTcfscriptStatement(JJTCFSCRIPTSTATEMENT);
				stmt.setStatementType(4);
				stmt.setParser(temp.parser);
				stmt.jjtSetParent(temp.jjtGetParent());
				stmt.setNamedAttribute("EXPR", temp);
				jjtree.pushNode(stmt);
			}
		}
		else if(top.children[i] instanceof ASTcfscriptStatement)
		{
			jjtree.pushNode(top.children[i]);
		}
	}
	jjtree.pushNode(top);
	/* for postfix ++ and -- */
	for (int i = 0; i < top.children.length ; i++)
	{
		if(top.children[i] instanceof ASToperator)
		{
			ASToperator temp = (ASToperator)top.children[i];
			if(temp.id == ASToperator.POSTDECREMENT || temp.id == ASToperator.POSTINCREMENT)
			{
				ASTcfscriptStatement stmt = new ASTcfscriptStatement(JJTCFSCRIPTSTATEMENT);
				stmt.setStatementType(4);
				stmt.setParser(temp.parser);
				stmt.jjtSetParent(temp.jjtGetParent());
				stmt.setNamedAttribute("EXPR", temp);
				jjtree.pushNode(stmt);
			}
		}
	}
	top.children = null;
}

void createTernaryOperator(JJTcfml40State jjtree, Token t1, Token t2, ExprNode n1, ExprNode n2, int id1, int id2, Class type){
	ASToperator op1 = new ASToperator(id1);
	ASToperator op2 = new ASToperator(id2);	
	op2.jjtAddChild( n1, 0 );
	op2.jjtAddChild( n2, 1 );
	op2.setOperator( t2, id2, type);
	jjtree.pushNode( op2 );
	op2.setStartToken(t2);
	op1.jjtAddChild( jjtree.popNode(true),1 );
	op1.jjtAddChild( jjtree.popNode(true),0 );
	op1.setOperator( t1, id1, type);
	jjtree.pushNode( op1 );
	op1.setStartToken(t1);
}

ASTcfscriptStatement createcfScriptStmt(JJTcfml40State jjtree){
	ASTcfscriptStatement stmt = new ASTcfscriptStatement(JJTCFSCRIPTSTATEMENT);
	jjtree.peekNode().jjtAddChild(stmt, 0);
	return stmt;
}

void swapChildVarDef(JJTcfml40State jjtree, Node[] child){
	Node top = jjtree.popNode(true);
	for (int i = 0; i < child.length; i++)
		jjtree.pushNode(child[i]);
	jjtree.pushNode(top);
}

void createUnaryOperator(JJTcfml40State jjtree, Token t, int id, Class type){
		ASToperator op = new ASToperator(id);
		op.jjtAddChild( jjtree.popNode(true),0 );
		op.setOperator( t, id, type );
		jjtree.pushNode( op );
		op.setStartToken(t);
}

public boolean isTagInvocation(){
    	Token t = getToken(1);
    	boolean isKnownTag = "LOCK".equalsIgnoreCase(t.image) ||
    						 "THREAD".equalsIgnoreCase(t.image) ||
    						 "TRANSACTION".equalsIgnoreCase(t.image) ||
    						 "SAVECONTENT".equalsIgnoreCase(t.image);
    	return isKnownTag ;
}
public boolean isTagInvocationAsFunction(){
	Token t = getToken(1);
	Token t1 = null;
	try{
		t1 = getToken(2);
	}catch(Exception ex){
		
	}
	boolean isKnownTag = "WRITEDUMP".equalsIgnoreCase(t.image) ||
		 "WRITELOG".equalsIgnoreCase(t.image) ||
		 "TRACE".equalsIgnoreCase(t.image) ||
		 "THROW".equalsIgnoreCase(t.image) ||
		 "LOCATION".equalsIgnoreCase(t.image);
	if((t1 != null) && (t1.kind == OPEN_PARENTHESIS) && isKnownTag)
		return true;
	return false;
}

protected void matchEndToStartTag(Token tagName, Class c) throws UnmatchedEndTagException {
	int i = 0;
	try {
		while( true ){
			Node n = peekNode(i);
			if(
				n.jjtGetNumChildren() == 0 
				&& n.getClass() == c 
				&& !( (TagNode) n).isEmpty()
				&& ( (TagNode) n).getTagName().equalsIgnoreCase( tagName.image )
			){
				//the user has just closed the tag
				//match has been found--handle the code
				if( i == 0 ) {
					( (ASTcftag) n ).setEmpty();//call to setEmpty must be postponed to successful match only
				}
				while( i-- > 0 ) {
					Node c2 = null;
					try {
						//collect outstanding children over to us
						c2 = popNode(true);
						c2.jjtSetParent(n);
						n.jjtAddChild(c2, i );
					} catch (Exception badPop){
						throw new InvalidEndTagNestingConfigurationException(n.getStartToken(), ((Node)openNodes.peek()).getStartToken());
					}
				}
				break;
			}
			i++;
		}		
	} catch( ArrayIndexOutOfBoundsException ex ) {		
		throw new UnmatchedEndTagException( tagName );		
	}	
}

protected boolean looksLikeUnmatchedEndTag( ParseException pex ){
	boolean result = pex.getClass() == ParseException.class;
	result &= pex.errorToken != null && pex.errorToken.kind == ETAGO && pex.errorToken.next != null;
	if( result ) {
		Token next = pex.errorToken.next;
		result &= next.kind == CFTAG || next.image!= null && next.image.toUpperCase().startsWith("CF");
	}
	return( result );
}

// the declared page encoding must match the encoding the page was read with, and must be supported
protected void verifyPageEncoding( ExprNode encoding ) {
	String desiredEncoding = EvaluateEngine._String( encoding );
	try {
		if(
			   this.inputEncoding == null 
			|| ! BOMReader.isEncodingMatch( desiredEncoding, this.inputEncoding )
		){
			throw new ConflictingEncodingSpecificationException( desiredEncoding, this.inputEncoding );
		}
		new InputStreamReader(
			new StringBufferInputStream( "" ), desiredEncoding
		).getEncoding();
	} catch ( UnsupportedEncodingException noEncoding ){
		throw new InvalidEncodingSpecificationException( desiredEncoding );
	}
}

public void setInputEncoding( String encoding ){
	this.inputEncoding = encoding;
}
private String inputEncoding;

protected boolean possibleUnterminatedConstruct( Token startToken, Token errorToken ){
	int kind = errorToken.next.kind;
	boolean result = startToken.next == errorToken ; //errorToken follows startToken directly
	result &= 
		kind == STAGO || kind == ETAGO || kind == EXTAGC || kind == EXTAGCEMPTY
		|| kind == TagAttrSingleQuote || kind == TagAttrDoubleQuote || kind == StartDoubleQuoteStringLiteral || kind == StartSingleQuoteStringLiteral;
	return( result );
}
protected void addContextLines( ParseException pex ) {
	pex._setPageFile( this.translationContext.getPageFile() );
	int errorLine = pex.getLine();
	if( errorLine >= 1 && this.firstToken != null ) {
		StringBuffer result= new StringBuffer();
		for( Token t = this.firstToken; t != null && t.beginLine <= errorLine; t = t.next  ) {
			if( t.beginLine == errorLine ) {
				if( t.specialToken != null ) {
					result.append( t.specialToken.image );
				}
				result.append( t.image );
			}
		}
		pex.setSnippet( result.toString() );
	}
}	
	
}
