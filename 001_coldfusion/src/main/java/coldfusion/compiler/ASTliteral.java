/*
 * Builds expression-tree leaves that hold literal values. Constructors wrap one given object,
 * while addExpr appends parser tokens, strings or child nodes to the shared tokens vector and sets
 * the node type. For numeric and boolean tokens, two system properties read once at class load
 * decide the stored form: a plain Java number, a CF runtime wrapper that also keeps the source
 * text, or just the image string. getCombinedString and isLiteralSubtokens later read the same
 * vector in insertion order.
 */
package coldfusion.compiler;

import coldfusion.runtime.CFBigDecimal;
import coldfusion.runtime.CFBigInteger;
import coldfusion.runtime.CFBoolean;
import coldfusion.runtime.CFDouble;
import coldfusion.runtime.CFInteger;
import coldfusion.runtime.CFLong;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.Vector;

/**
 * AST node class wrapping literal values in CF expressions.
 */
public final class ASTliteral extends ExprNode {
    /**
     * Defaults to true. Any property value other than a case-insensitive "true" turns typed
     * literals off, and then every token is stored as its image string.
     */
    public static final boolean PRESERVE_LITERAL_TYPES = Boolean.valueOf(System.getProperty("coldfusion.literal.preservetype", "true"));
    /**
     * Defaults to false; Boolean.getBoolean is true only when the property exists and equals
     * "true", ignoring case.
     */
    public static final boolean PRESERVE_LITERALS_AS_JAVA_TYPES = Boolean.getBoolean("coldfusion.literal.usejavaprimitives");
    String image;

    ASTliteral(int id) {
	super(id);
    }

    ASTliteral(Object value, Node parent) {
	super(27);
	tokens.addElement(value);
	if (parent != null) {
	    setParser(parent.parser);
	    jjtSetParent(parent);
	}
	// A null value is typed Object. A boxed value such as Integer 5 is typed int, so readers of
	// the type see the primitive; any other class keeps its own class.
	if (value == null)
	    setType(Object.class);  // perhaps Null.class?
	else {
	    // Boxed values are typed as their primitive counterparts.
	    Class type = value.getClass();
	    if (type == Boolean.class)
		type = Boolean.TYPE;
	    else if (type == Character.class)
		type = Character.TYPE;
	    else if (type == Byte.class)
		type = Byte.TYPE;
	    else if (type == Short.class)
		type = Short.TYPE;
	    else if (type == Integer.class)
		type = Integer.TYPE;
	    else if (type == Long.class)
		type = Long.TYPE;
	    else if (type == Float.class)
		type = Float.TYPE;
	    else if (type == Double.class)
		type = Double.TYPE;
	    setType(type);
	}
    }

    /**
     * Unlike the two-argument constructor, this one attaches no parent or parser and sets a type
     * only for strings.
     */
    public ASTliteral(Object value) {
        super(27);
	tokens.addElement(value);
	if (value instanceof String)
	    setType(String.class);
    }

    /**
     * Raw JavaCC tokens and/or expression nodes for this literal.
     */
    public Vector/*<Object>*/ tokens = new Vector();

    /**
     * Add an expression (representing a token or sub expression) to the list.
     * @param sub_expr node to including in list.
     */
    void addExpr(ExprNode sub_expr) {
        tokens.addElement(sub_expr);
	// The child is reparented to this node, but unlike the string overload the node type is left
	// unchanged.
	sub_expr.jjtSetParent(this);
    }

    void addExpr(String sub_expr) {
	setType(String.class);
        tokens.addElement(sub_expr);
    }

    /**
     * Adds a token, keeping its literal type when PRESERVE_LITERAL_TYPES is set.
     */
    void addExpr(Token token) {
	if (PRESERVE_LITERAL_TYPES) {
	    switch (token.kind) {
	      case 120:
		tokens.addElement(new CFBoolean(token.image, true));
		setType(CFBoolean.class);
		break;
	      case 121:
		tokens.addElement(new CFBoolean(token.image, false));
		setType(CFBoolean.class);
		break;
	      case 146:
		  // A leading zero picks the wrapper. "42" becomes a plain int typed int. Without the
		  // Java-types property, "007" becomes CFInteger(7, "007"), so the written text survives.
		  // "0" alone stays a plain int.
		  boolean startsWithZero = token.image.startsWith("0");
		  try {
		      int val = Integer.valueOf(token.image);
		      if (!(startsWithZero && !token.image.equals("0") && !PRESERVE_LITERALS_AS_JAVA_TYPES)) {
			  tokens.addElement(val);
			  setType(Integer.TYPE);
		      }
		      else {
			  tokens.addElement(new CFInteger(val, token.image));
			  setType(CFInteger.class);
		      }
		  }
		  catch (NumberFormatException e) {
		      // Integer.valueOf fails above int range, so "3000000000" is parsed here as a long. A
		      // value past long range falls through to a big integer, which is CF-wrapped unless
		      // the Java-types property is set.
		      try {
			  long val = Long.valueOf(token.image);
			  if (!(startsWithZero && !PRESERVE_LITERALS_AS_JAVA_TYPES)) {
			      tokens.addElement(val);
			      setType(Long.TYPE);
			  }
			  else {
			      tokens.addElement(new CFLong(val, token.image));
			      setType(CFLong.class);
			  }
		      }
		      catch (NumberFormatException nfe) {
			  if (!PRESERVE_LITERALS_AS_JAVA_TYPES) {
			      tokens.addElement(new CFBigInteger(token.image));
			      setType(CFBigInteger.class);
			  }
			  else {
			      tokens.addElement(new java.math.BigInteger(token.image));
			      setType(java.math.BigInteger.class);
			  }
		      }
		  }
		  image = token.image;
		  break;
	      case 147:
		try {
		    double val = Double.valueOf(token.image);
		    // Finite doubles keep the fast path. A token like "1e400" parses to infinity, so it is
		    // stored as a big decimal built from the original text; the same happens to any text
		    // Double.valueOf rejects.
		    if (val != Double.POSITIVE_INFINITY && val != Double.NEGATIVE_INFINITY) {
			if (PRESERVE_LITERALS_AS_JAVA_TYPES) {
			    tokens.addElement(val);
			    setType(Double.TYPE);
			}
			else {
			    tokens.addElement(new CFDouble(val, token.image));
			    setType(CFDouble.class);
			}
		    }
		    else {
			if (!PRESERVE_LITERALS_AS_JAVA_TYPES) {
			    tokens.addElement(new CFBigDecimal(token.image));
			    setType(CFBigDecimal.class);
			}
			else {
			    tokens.addElement(new java.math.BigDecimal(token.image));
			    setType(java.math.BigDecimal.class);
			}
		    }
		}
		catch (NumberFormatException ne) {
		    if (!PRESERVE_LITERALS_AS_JAVA_TYPES) {
			tokens.addElement(new CFBigDecimal(token.image));
			setType(CFBigDecimal.class);
		    }
		    else {
			tokens.addElement(new java.math.BigDecimal(token.image));
			setType(java.math.BigDecimal.class);
		    }
		}
		image = token.image;
		break;
	      default:
		// Token kinds not handled above go through the string overload, which also retypes the
		// whole node as String.
		addExpr(token.image);
	    }
	}
	else {
	    addExpr(token.image);
	}
    }

    /* Visitor Pattern */
    @Override
    public void accept(JJTreeVisitor cfml) throws ParseException {
	cfml.visit(this);
	// Walk sub-expressions, descending depth-first:
	walkChildren(cfml);
    }

    /**
     * Utility accessor attempting to combine all the tokens into a single string.
     */
    public String getCombinedString() {
	StringBuilder sb = new StringBuilder();
	Iterator tokIterator = tokens.iterator();
	while (tokIterator.hasNext()) {
	    Object obj = tokIterator.next();
	    // Concatenate all Tokens, Strings and their String verisons.
	    sb.append(obj.toString());
	}
	return sb.toString();
    }

    /**
     * @return True if this expression consists only of string constants.
     */
    public boolean isLiteralSubtokens() {
	// An empty tokens vector counts as all strings and returns true; a single number or wrapper
	// among the tokens makes it false.
	boolean result = true;
	Iterator tokIterator = tokens.iterator();
	while (tokIterator.hasNext()) {
	    Object obj = tokIterator.next();
	    if (!(obj instanceof String)) {
		result = false;
		break;
	    }
	}
	return result;
    }
}
