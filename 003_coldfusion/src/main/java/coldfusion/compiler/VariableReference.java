/*
 * Builds the node chain for dotted variable references and method calls from a single token.
 * resolveStructOperators splits the token image on dots: the first part becomes a simple
 * reference, the remaining parts become upper-cased struct keys, and for a method call the last
 * part becomes the function name. associateParent links each new node to the one before it, so the
 * returned node is the leaf and getStem leads back toward the root.
 */
package coldfusion.compiler;

import java.util.StringTokenizer;

/**
 * A superclass of all variable references, which may be
 * simple (scalar), dynamic array element, or struct member references, or
 * a combination.
 */

public abstract class VariableReference extends ExprNode {
	/**
	 * These are node ids for the reference kinds; TemplateOptimizer dispatches on 10001 and 10002.
	 */
	static final int ARRAY_REFERENCE	= 10000;
	static final int RUNTIME_CALL		= 10001;
	static final int VARIABLE_REFERENCE = 10002;
	static final int STRUCT_REFERENCE	= 10003;
	static final int LOCAL_REFERENCE	= 10004;
	static final int STATIC_REFERENCE 	= 10005;
	static final int FIELD_REFERENCE	= 10006;

	/**
	 * associateParent clears this flag once another reference is built on top of this one.
	 */
	boolean isLeafReference = true;
	private VariableReference stem;


	protected VariableReference(int id) {
		super(id);
	}

	public VariableReference getStem() { return stem; }
	
	void setStem(VariableReference stem) {
		this.stem = stem;
		// The stem is also stored as the STEM named attribute, so tree walks that visit named
		// attributes reach it.
		this.setNamedAttribute("STEM", stem);
	}

	static VariableReference createSimpleReference(Token t,
			VariableReference root, cfml40 parser) {
		return resolveStructOperators(root, t, parser, false);
	}

	static ASTarrayReference createArrayReference(Token t, ExprNode index,
			VariableReference root, cfml40 parser) {
		return new ASTarrayReference(resolveStructOperators(root, t, parser,
				false), index);
	}

	static VariableReference createMethodCall(Token t,
											  ASTfuncparams param, 
											  VariableReference root,
											  cfml40 parser) {
		// With isMethodCall true, resolveStructOperators returns the ASTruntimeCall it builds,
		// which makes this cast hold.
		ASTruntimeCall result = (ASTruntimeCall) resolveStructOperators( root, t, parser, true );
		result.setArguments( param );
		return result;
	}

	private static VariableReference resolveStructOperators(VariableReference root, Token t,
			CFMLParserBase parser, boolean isMethodCall) {
		VariableReference result = null;
		String functionName = null;
		// For a.b.c with no root, a becomes the simple reference and result is a structure
		// reference with keys B and C. For a method call a.b.f, the only key is B and f becomes
		// the function name.
		boolean hasNoDots = t.image.indexOf( '.' ) == -1;
		boolean isSimpleReference = hasNoDots && root == null;
		// A trailing dot, as in a.b., is rejected before the image is split.
		if( t.image.endsWith( "." ) ){
			throw new InvalidEndDotException( t );
		} else if( hasNoDots && root == null ){
			result = new ASTsimpleVariableReference( t );
			if( isMethodCall ){ functionName = t.image; }
		} else {
			StringTokenizer tokenizer = new StringTokenizer( t.image, "." );
			if( root == null ){
				Token tPrime = Token.copyToken( t );
				tPrime.image = nextToken( tokenizer );
				root = new ASTsimpleVariableReference( tPrime );
			}
			// A method call holds back the last part as the function name, so a.f has no struct
			// keys and the call hangs directly off the reference a.
			int nStructKeys = isMethodCall ? tokenizer.countTokens()-1
				: tokenizer.countTokens(); 
			if( nStructKeys > 0 ){
				String[] keys = new String[ nStructKeys ];
				for( int i = 0; i < nStructKeys; i++ ){
					keys[i] = nextToken( tokenizer ).toUpperCase();
				}
				result = new ASTstructureReference( keys );
			}
			if( isMethodCall ){
				functionName = nextToken( tokenizer );
			}
		}
		if( (root != null) && (result != null) ){
			associateParent( root, result );
		}
		// Every non-call path above sets result, so null here means an unexpected state.
		if( !isMethodCall && (result == null) ){
			throw new IllegalStateException("result == null");
		}
		if( isMethodCall ){
			ASTruntimeCall resultPrime = new ASTruntimeCall( functionName, t );
			resultPrime.setSimpleReference( isSimpleReference );
			if( result != null ){
 				// A plain call f with no root gets a simple reference named f as its stem, and
 				// setSimpleReference records that the name had no dots and no root.
 				associateParent( result, resultPrime );
			} else {
				if( root == null ){
					Token tPrime = Token.copyToken( t );
					tPrime.image = functionName;
					root = new ASTsimpleVariableReference( tPrime );
				}
				associateParent( root, resultPrime );
 			}
			result = resultPrime;
		}
		result.setParser(parser);
		result.setStartToken( t );
		return result;
	}
	
	void setParser(CFMLParserBase p) {
		// The parser is passed down the whole stem chain before it is set on this node.
		if( this.stem != null ){
			this.stem.setParser(p);
		}
		super.setParser(p);
	}
	
	public void setNamedAttribute( String key, Node value ){
		super.setNamedAttribute(key, value);
		// This keeps the stem field in step when a tree walk replaces the STEM attribute.
		if("STEM".equals(key) && (value instanceof VariableReference)) {
			this.stem = (VariableReference) value;
		}
	}
	
	/** Associate the dereferenced leaf to the root: the leaf takes the
	 * root's parent and the root becomes the leaf's stem.
	 */
	private static void associateParent(VariableReference root,
			VariableReference leaf) {
		leaf.jjtSetParent( root.jjtGetParent() );
		leaf.setStem( root );
		root.jjtSetParent( leaf );
		root.isLeafReference = false;
	}
	
	private static String nextToken( StringTokenizer tokenizer ){
		try{
			return tokenizer.nextToken();
		} catch( Exception ex ){
			// A tokenizer failure is rethrown through ParseException.wrap, with no node attached.
			throw ParseException.wrap( ex, null );
 		}
 	}

	/** Signals that the reference ends with '.'.
	 * For example, 'Foo.Bar.Blue.'.
	 */
	public static class InvalidEndDotException extends ParseException {
		InvalidEndDotException(Token t) {
			super(t);
		}
	}

}
