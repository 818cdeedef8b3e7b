package coldfusion.compiler;

import coldfusion.tagext.io.SilentTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.servlet.jsp.tagext.BodyTag;

/**
 * AST node class wrapping text sections in the token stream.
 */
public class ASTpcdata extends StatementNode {

    public/*package*/ StringBuffer buffer = null;
    Vector/*<String>*/ overflowData = null;

    public/*package*/ boolean isJavaCode;

    public List<String> javaArgs = new ArrayList<String>();

    /**
     * Maximum length of a single text chunk held in the buffer.
     */
    static final int STRING_MAX_SIZE = 8191;

    ASTpcdata(int id) {
	super(id);
    }


    /**
     * Returns true for an empty string.
     */
    static boolean isWhitespace(String b) {
	for (int i = 0; i < b.length(); ++i) {
	    char c = b.charAt(i);
	    if (!Character.isWhitespace(c))
		return false;
	}
	return true;
    }

    /**
     * Returns 2 inside a silent tag; a setting of 2 is final and returned at once. The nearest
     * enclosing body tag or function definition stops the search and keeps the setting as given.
     */
    int checkForSilentTag(int wsSetting) {
	if (wsSetting == 2)
	    // Already determined?
	    return wsSetting;
	for (Node n = jjtGetParent(); n != null; n = n.jjtGetParent()) {
	    if (n instanceof TagNode) {
		if (isSilentTag((TagNode) n)){
			return 2;
		}
		else if (isBodyTag((TagNode) n)){
			// Body tags keep the given whitespace setting.
			return wsSetting;
		}
	    }
	    else if (n instanceof ASTfunctionDefinition)
	      // If we're in a function, the whitespace is permissible.
	      return wsSetting;

	    // Else fall through, walking up the parent AST.
	}
	return wsSetting;
    }

    private boolean isSilentTag(TagNode node){ 
        Class c = node.getTagClass();
        if(c!=null && c.equals(SilentTag.class))
            return true;
        return false;
    }

    /**
     * Covers any tag class implementing BodyTag, subclasses included.
     */
    private boolean isBodyTag(TagNode node){
    	Class c = node.getTagClass();
        if(c!=null && BodyTag.class.isAssignableFrom(c))
        	return true;
        return false;
	}

    @Override
    public void accept(JJTreeVisitor cfml) throws ParseException {
	cfml.visit(this);
        // Children are not walked here.
    }


    // Appends text in chunks of at most STRING_MAX_SIZE; full buffers move to overflowData.
    void appendText(String goodies) {
	int pos = 0;
	do {
	    int len = goodies.length() - pos;
	    // The buffer is flushed before appending so no stored chunk ever exceeds STRING_MAX_SIZE.
	    if (buffer != null && (buffer.length() + len > STRING_MAX_SIZE)) {
		if (overflowData == null) {
		    overflowData = new Vector/*<String>*/();
		}
		overflowData.add(buffer.toString());
		buffer = null;
	    }
	    if (len > STRING_MAX_SIZE)
		len = STRING_MAX_SIZE;
	    if (buffer == null) {
		buffer = new StringBuffer(len);
	    }
	    buffer.append(goodies.substring(pos, pos + len));
	    pos += len;
	} while (pos < goodies.length());
    }
}
