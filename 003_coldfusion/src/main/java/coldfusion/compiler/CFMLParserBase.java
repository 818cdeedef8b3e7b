/*
 * Shared support for the generated CFML parser: token-kind lookahead tests that tell tags, end
 * tags and plain text apart, plus bookkeeping for tree building and error reporting. The subclass
 * supplies getToken, peekNode and popNode. jjtreeOpenNodeScope and jjtreeCloseNodeScope keep
 * openNodes in step with the nodes being built. isOrphanTag reads that stack to check nesting, and
 * matchEndToStartTag walks the subclass's node stack to move body content under its start tag.
 * setTranslationContext must be called before tag names are checked, and setFirstToken and
 * setInputEncoding feed addContextLines and verifyPageEncoding.
 */
package coldfusion.compiler;

import coldfusion.util.BOMReader;

import java.io.InputStreamReader;
import java.io.StringBufferInputStream;
import java.io.UnsupportedEncodingException;
import java.util.EmptyStackException;
import java.util.Stack;

public abstract class CFMLParserBase implements cfml40Constants, cfml40TreeConstants {

	/**
	 * Supplies the known-tag lookup and the page file, read by isKnownTagName and addContextLines.
	 */
	NeoTranslationContext translationContext;

	/**
	 * Head of the token chain that addContextLines walks to rebuild the error line; while it is
	 * null, no snippet is produced.
	 */
	private Token firstToken;

	/**
	 * Set to the "identifier" token of a start tag that is grammatically
	 * correct.
	 */
	protected Token lastKnownTagStart = null;

	// Stack for keeping track of body tag nesting (this deals with
	// context-specific lexical configurations).
	protected Stack bodyTagStack = new Stack();

	/**
	 * Nodes whose scope is open, innermost on top; the jjtree scope hooks push and pop it in
	 * pairs, and isOrphanTag and the error path of matchEndToStartTag peek at it.
	 */
	private Stack openNodes = new Stack();

	/**
	 * Encoding the page was read with; verifyPageEncoding treats null as a conflict.
	 */
	private String inputEncoding;

	/**
	 * Filled on first use by looksLikeUnmatchedEndTag through loadClass, then reused.
	 */
	static Class parseExceptionClass;

	public abstract Token getToken(int index);

	abstract Node peekNode(int depth);

	abstract Node popNode(boolean pop);

	/**
	 * Setter method for <i>translationContext</i>.
	 * 
	 * @param translationContext
	 *                The context of this translation.
	 */
	public void setTranslationContext(NeoTranslationContext translationContext) {
		this.translationContext = translationContext;
	}

	public void setFirstToken(Token t) {
		this.firstToken = t;
	}

	/**
	 * Any name starting with "cfx_" in any letter case, such as "CFX_Mail", is known without
	 * consulting the translation context; every other name is looked up there, so the context must
	 * be set first.
	 */
	public boolean isKnownTagName(String image) {

	  // cfx_ tags are always treated as known
	  if (image.regionMatches(true, 0, "cfx_", 0, 4)) {
	    return (true);
	  }

		return translationContext.isKnownTag(image);
	}

	/**
	 * Performs a 2-token lookahead to see if we have a known start tag.
	 */
	protected boolean isStartTag() {
		if (getToken(1).kind == 1) {
			Token lookahead2 = getToken(2);
			if (lookahead2.kind == 34 && isKnownTagName(lookahead2.image)) {
				// Recorded only on success, so later code sees the identifier of the last start
				// tag accepted.
				lastKnownTagStart = lookahead2;
				return true;
			}
		}
		return false;
	}

	/**
	 * Performs a 2-token lookahead to see if the next tag is of the
	 * builtin sort.
	 */
	protected boolean isBuiltinTag(int builtinKind) {
		// Kind 1 or kind 2 may precede the builtin token, and lastKnownTagStart is set in both
		// cases.
		int kind = getToken(1).kind;
		if (kind == 1 || kind == 2) {
			Token lookahead2 = getToken(2);
			if (lookahead2.kind == builtinKind) {
				lastKnownTagStart = lookahead2;
				return true;
			}
		}
		return false;
	}

	/**
	 * Performs a 2-token lookahead to see if we have a possible end-tag.
	 */
	protected boolean isEndTag() {
		// Unlike isStartTag, this leaves lastKnownTagStart unchanged.
		if (getToken(1).kind == 2) {
			Token lookahead2 = getToken(2);
			if (lookahead2.kind == 34 && isKnownTagName(lookahead2.image))
				return true;
		}
		return false;
	}

  /**
   * This method scans ahead looking for what is probably a trivial angle bracket
   * such as in the expression: <code>1 < 7</code>.
   * 
   * @return
   *    true if what follows looks like an unquoted string or a number.
   */
	protected boolean isTrivialAngleBracket() {
		Token lookahead1 = getToken(1);
		if ((lookahead1.kind != 1) && (lookahead1.kind != 2))
			return (false);
		Token lookahead2 = getToken(2);
		// A kind-34 word counts only when it is not a known tag name, so an unknown word after the
		// first token is trivial, while a known tag name makes this false.
		int kind = lookahead2.kind;
		return (kind == 35) || (kind == 6)
				|| (kind == 7) || (kind == 8)
				|| (kind == 1) || (kind == 2)
				|| ((kind == 34) && !isKnownTagName(lookahead2.image));
	}

	/**
	 * Scans ahead for "<tt>var Id</tt>", i.e. the word "var" followed by
	 * another identifier, and presumes it to be a variable declaration.
	 */
	protected boolean isVarDeclaration() {
		Token lookahead1 = getToken(1);
		// The comparison ignores case, so "VAR x" qualifies as well as "var x".
		if (lookahead1.kind == 107
				&& lookahead1.image.equalsIgnoreCase("var")) {
			// "var" + one more word...
			return getToken(2).kind == 107;
		} else
			// it couldn't be a var declaration
			return false;
	}

	protected boolean next2Tokens(int t1, int t2) {
		return ((getToken(1).kind == t1) && (getToken(2).kind == t2));
	}

	public boolean isBodyTag() {
		return !bodyTagStack.empty();
	}

	protected void pushBodyTag(Token t) {
		// only the start token is pushed
		bodyTagStack.push(t);
	}

	protected void popBodyTag() {
		if (bodyTagStack.empty()) {

			// An unbalanced pop is an internal error, reported with the stack itself as detail
			// instead of EmptyStackException.
			throw new CompilerInternalException(bodyTagStack);
		}
		bodyTagStack.pop();
	}

	public static boolean isValidSimpleIdentifier(Token t) {
		return isValidSimpleIdentifier(t.image);
	}
	
	public static boolean isValidSimpleIdentifier(String image) {
     if (image == null)
        return (false);
     // Java identifier rules apply. "a1" and "_x" pass, "1a" fails on its first character and
     // "a-b" on the '-'. The loop stops at the first failing character.
     boolean result = Character.isJavaIdentifierStart(image.charAt(0));
     for (int i = 1; result && i < image.length(); i++)
        result &= Character.isJavaIdentifierPart(image.charAt(i));
     return (result);
	}

	/**
	 * Only validates: it throws InvalidTagNestingException when a checked token pair appears
	 * outside the node it belongs in, and otherwise returns false for any tokens.
	 */
	protected boolean isOrphanTag(JJTcfml40State jjtree) {
		Token lookahead1 = getToken(1);
		Token lookahead2 = getToken(2);
		
		// possibility to do context-sensitive stuff
		Node openNode;
		try {
			// An empty stack means there is no enclosing node, and every checked case treats that
			// as a nesting error.
			openNode = (Node)openNodes.peek();
		} catch(EmptyStackException ex) {
			openNode = null;
		}
		if ((lookahead1.kind == 1)) {
			switch (lookahead2.kind) {
				case 14:
				case 17:
					// For kinds 14 and 17, the innermost open node must have started with a token
					// of kind 13 or 14.
					if (openNode == null
							|| !(openNode.getStartToken().kind == 13 || openNode
									.getStartToken().kind == 14)) {
						throw new InvalidTagNestingException(lookahead2, "CFIF");
					}
					break;
				case 21:
					// Kind 21 needs an innermost open node with id 9, and kind 24 needs one with
					// id 18.
					if (openNode == null || openNode.id != 9) {
						throw new InvalidTagNestingException(lookahead2, "CFTRY");
					}
					break;
				case 24:
					if (openNode == null || openNode.id != 18) {
						throw new InvalidTagNestingException(lookahead2, "CFFUNCTION");
					}
					break;
				default:
					return false;
			}
		}
		return false;
	}

	void jjtreeOpenNodeScope(Node astNode) {
		// getToken(0) is the last consumed token and becomes the node's start token; each push
		// here must be matched by one jjtreeCloseNodeScope.
		astNode.setParser(this);
		astNode.setStartToken(getToken(0));
		openNodes.push(astNode);
	}

	void jjtreeCloseNodeScope(Node astNode) {
		astNode.setEndToken(getToken(0));
		// Pops unconditionally, so a close without a matching open throws EmptyStackException.
		openNodes.pop();
	}

	void createOperator(JJTcfml40State jjtree, Token t, int id, Class type){
		ASToperator op = new ASToperator(id);
		// The right operand is on top of the stack, so it is popped first and stored as child 1;
		// for "a + b", b becomes child 1 and a child 0.
		op.jjtAddChild(jjtree.popNode(true), 1);
		op.jjtAddChild(jjtree.popNode(true), 0);
		op.setOperator(t, id, type);
		jjtree.pushNode(op);
		// Set after setOperator so that the operator token, not the first operand, marks where the
		// node starts.
		op.setStartToken(t);
	}

	/**
	 * Walks the node stack from the top (depth 0) down to the nearest childless, non-empty node of
	 * exactly tagClass whose tag name equals the end tag's, ignoring case. It then moves every
	 * node above that one under it as children, in their original order. Example: with the start
	 * tag at depth 2, X at depth 1 and Y at depth 0, Y is popped into child slot 1, then X into
	 * slot 0.
	 */
	protected void matchEndToStartTag(Token tagName, Class tagClass)
			throws UnmatchedEndTagException {
		int i = 0;
		// An ArrayIndexOutOfBoundsException raised during the walk is reported as
		// UnmatchedEndTagException for the end tag's name token.
		try {
			do {
				Node node = peekNode(i);
				// Is this the right kind of node?
				boolean foundStartTag = (node.jjtGetNumChildren() == 0)
						&& (node.getClass() == tagClass)
						&& !((TagNode) node).isEmpty()
						&& ((TagNode) node).getTagName().equalsIgnoreCase(tagName.image);
				if (foundStartTag) {

					// A start tag directly on top has no body nodes, so it is marked empty instead
					// of getting children.
					if (i == 0) { // No nodes to reparent:
						((ASTcftag) node).setEmpty(); // make peekNode(0) an empty node
					}
					while (i-- > 0) {
						try {
							// A failing pop becomes InvalidEndTagNestingConfigurationException,
							// naming the start tag and the innermost open node's start token.
							Node child = popNode(true);
							child.jjtSetParent(node);
							node.jjtAddChild(child, i);
						} catch (Exception badPop) {
							throw new InvalidEndTagNestingConfigurationException(
									this, node.getStartToken(), ((Node) openNodes.peek())
											.getStartToken());
						}
					}
					break; // done
				} else {
					// i is always positive after this increment, so the loop ends only by the
					// break or by an exception.
					++i; // keep going up the tree
				}

			} while (i > 0);
		} catch (ArrayIndexOutOfBoundsException ex) {
			// ran off end of tree
			throw new UnmatchedEndTagException(tagName);
		}
	}

	/**
	 * The exact class comparison means subclasses of ParseException never qualify. The error token
	 * must be of kind 2, and the token after it must be of kind 34 or have an image starting with
	 * "CF" in any case.
	 */
	protected boolean looksLikeUnmatchedEndTag(ParseException pex) {
		// Check for a far-jump of the sort:
		// "</CFParam Name=..."
		boolean result = (pex.getClass() == (parseExceptionClass == null 
		  ? parseExceptionClass = loadClass("coldfusion.compiler.ParseException")
		  : parseExceptionClass));
		result &= (pex.errorToken != null && pex.errorToken.kind == 2
				&& pex.errorToken.next != null);
		if (result) {
			Token next = pex.errorToken.next;
			result &= (next.kind == 34 || (next.image != null && next.image
					.toUpperCase().startsWith("CF")));
		}
		return (result);
	}

	protected void verifyPageEncoding(ExprNode encoding) {
		String desiredEncoding = EvaluateEngine._String(encoding);
		try {
			// A null input encoding always conflicts. The match test runs before the support
			// check, so a name that is both unsupported and mismatched is reported as a conflict.
			if (inputEncoding == null || !BOMReader.isEncodingMatch(desiredEncoding, inputEncoding)) {
				throw new ConflictingEncodingSpecificationException(
					desiredEncoding, inputEncoding);
			}
			// The reader is built only so that the runtime rejects unknown encoding names with
			// UnsupportedEncodingException; the result is discarded.
			new InputStreamReader(new StringBufferInputStream(""),
					desiredEncoding).getEncoding();
		} catch (UnsupportedEncodingException noEncoding) {
			throw new InvalidEncodingSpecificationException(desiredEncoding);
		}
	}

	public void setInputEncoding(String encoding) {
		this.inputEncoding = encoding;
	}

	/**
	 * True only when errorToken directly follows startToken and the token after errorToken has one
	 * of the listed kinds; errorToken.next must not be null, since it is read first.
	 */
	protected boolean possibleUnterminatedConstruct(Token startToken,
			Token errorToken) {
		int kind = errorToken.next.kind;
		boolean result = (startToken.next == errorToken);
		result &= (kind == 1 || kind == 2
				|| kind == 3 || kind == 4
				|| kind == 43 || kind == 42
				|| kind == 44 || kind == 45);
		return result;
	}

	/**
	 * The page file is attached in every case; the snippet also needs a positive error line and a
	 * token chain from setFirstToken.
	 */
	protected void addContextLines(ParseException pex) {
		pex._setPageFile(translationContext.getPageFile());
		int errorLine = pex.getLine();
		if (errorLine < 1 || firstToken == null) {
			return;
		}
		StringBuffer result = new StringBuffer();
		Token t = firstToken;
		while (t != null && t.beginLine <= errorLine) {
			if (t.beginLine == errorLine) {
				if (t.specialToken != null) {
					result.append(t.specialToken.image);
				}
				result.append(t.image);
			}
			t = t.next;
		}
		pex.setSnippet(result.toString());
	}

  /**
   * A missing class is rethrown as NoClassDefFoundError, which is unchecked, so callers need no
   * throws clause.
   */
  static Class loadClass(String name) {
  	try {
  	  return(Class.forName(name));
  	}
  	catch(ClassNotFoundException e) {
  	  throw new NoClassDefFoundError(e.getMessage());
  	}
  }
  
	/**
	 * Thrown by matchEndToStartTag when reparenting fails. The error position is the innermost
	 * open node's start token, while the start tag being closed stays available through the
	 * accessors.
	 */
	public static class InvalidEndTagNestingConfigurationException extends ParseException {
		// Extra information
		public Token startTagToken;

		private final CFMLParserBase parser;

		InvalidEndTagNestingConfigurationException(CFMLParserBase outer,
				Token st, Token nt) {
			super(nt);
			this.parser = outer;
			startTagToken = st;
		}

		public String getStartTagName() {
			return startTagToken.image;
		}

		public int getStartTagLine() {
			return startTagToken.beginLine;
		}

		public int getStartTagColumn() {
			return startTagToken.beginColumn;
		}
	}
	
	public static class PossiblyEmptyCPDException extends ParseException {
		PossiblyEmptyCPDException(Token t) { super(t); }
	}
	
	/**
	 * Carries the encoding name that verifyPageEncoding could not load; it uses the no-argument
	 * superclass constructor, so no error token is set.
	 */
	public static class InvalidEncodingSpecificationException extends ParseException {
		// Extra information
		public String desiredEncoding;

		InvalidEncodingSpecificationException(String desiredEncoding) {
			this.desiredEncoding = desiredEncoding;
		}
	}
	
	public static class UnknownParseElementException extends ParseException {
		UnknownParseElementException(Token t) {
			super(t);
		}
	}

	public static class BodyTagParseException extends ParseException {
      BodyTagParseException(Token startToken) {
		super(startToken);
      }
	}

	public static class TagLevelParseException extends ParseException {
      TagLevelParseException(Token startToken) {
		super(startToken);
      }
	}

	public static class MissingNameException extends ParseException {
      MissingNameException(Token t) { super(t); }
	}

	public static class InvalidTagAttributeException extends ParseException {
		InvalidTagAttributeException(Token tagName) { super(tagName); }
	}

	public static class InvalidScriptStatementException extends ParseException {
		InvalidScriptStatementException(Token scriptToken) { super(scriptToken); }
	}

	public static class UnexpectedExpressionElementException extends ParseException {
		UnexpectedExpressionElementException(Token startToken) { super(startToken); }
	}

	public static class StartOctothorpeMissingException extends ParseException {
		StartOctothorpeMissingException(Token startToken) { super(startToken); }
	}

	public static class EndOctothorpeMissingException extends ParseException {
		EndOctothorpeMissingException(Token startToken) { super(startToken); }
	}

	/**
	 * Exception used to describe an unterminated HTML comment ("&lt;!--").
	 */
	public static class UnterminatedCommentException extends ParseException {
		public int startCommentLine; 
		/**
		 * Records only the line where the comment began; no token is passed to the superclass.
		 */
		UnterminatedCommentException(int startCommentLine) {
			this.startCommentLine = startCommentLine;
		}
	}

	public static class UnterminatedStringException extends ParseException {
		UnterminatedStringException(Token startToken) { super(startToken); }
	}
	
	public static class KeywordIdentifierException extends ParseException {
		public KeywordIdentifierException(Token errorToken) {
			super(errorToken);
		}
	}	
	
	public static class InvalidSimpleIdentifierException extends ParseException {
		InvalidSimpleIdentifierException(Token startToken) {
			super(startToken);
		}
	}
}
