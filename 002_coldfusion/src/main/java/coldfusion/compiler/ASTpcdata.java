/*
 * Holds literal text found between tags. appendText builds it up in a current buffer plus a list
 * of completed chunks, none longer than STRING_MAX_SIZE characters. checkForSilentTag chooses the
 * whitespace setting for the text by walking up the ancestor chain, and accept visits nothing.
 */
package coldfusion.compiler;

import coldfusion.tagext.io.SilentTag;

import java.util.Vector;

import javax.servlet.jsp.tagext.BodyTag;

/**
*  Node to represent pcdata text between tags
*/


public class ASTpcdata extends StatementNode {

    StringBuffer buffer = null;

	Vector overflowData = null;

	static final int STRING_MAX_SIZE = 8191;

	ASTpcdata(int id) {
		super(id);
	}


	static boolean isWhitespace(String b) {
		int i;
		for (i = 0; i < b.length(); i++) {
			char c = b.charAt(i);
			if (! Character.isWhitespace(c))
				return false;
			}

		return true;
	}


	// text inside a silent tag is stripped; the nearest body tag or
	// function definition keeps the given setting
    int checkForSilentTag(int wsSetting) {
		// A setting of 2 is returned at once. Otherwise the nearest silent tag, body tag or
		// function definition above decides, and if none is found the given setting is kept.
		if (wsSetting == 2)
			return wsSetting;
	    Node parentNode = jjtGetParent();

	    for(Node n = parentNode; n != null; n = n.jjtGetParent()) {
			if (n instanceof TagNode) {

				if (isSilentTag((TagNode)n)) {
					return 2;
				} else if (isBodyTag((TagNode)n)) {
					return wsSetting;
				}

			} else if (n instanceof ASTfunctionDefinition ) {
			    return wsSetting;
		    }

		    }
			    return wsSetting;
			}


	private boolean isSilentTag(TagNode t) {
		Class c = t.getTagClass();
		if (c != null && c.equals( coldfusion.tagext.io.SilentTag.class))
			return true;
		return  false;
			}

    private boolean isBodyTag(TagNode t){

        Class c= t.getTagClass();
        if (c!=null && BodyTag.class.isAssignableFrom(c) )
            return true;
        return false;

    }

	public void accept(JJTreeVisitor cfml)
		throws ParseException {
		}

	// splits text into chunks of at most STRING_MAX_SIZE characters
	void appendText(String goodies) {
		 int pos = 0;
		 do {
			int len = goodies.length() - pos;
			// Example: with 8000 chars buffered, adding 500 moves the buffer to overflowData and
			// starts a new one holding the 500. Adding 20000 to an empty node yields chunks of
			// 8191 and 8191, plus a buffer of 3618. An empty string still runs once and leaves an
			// empty buffer.
			if (buffer != null && (buffer.length() + len) > STRING_MAX_SIZE) {
				if (overflowData == null)
					overflowData = new Vector();

				overflowData.add(buffer.toString());
				buffer = null;
			 }

			 if (len > STRING_MAX_SIZE) {
				len = STRING_MAX_SIZE;
			 }

			 if (buffer == null)
				buffer = new StringBuffer(len);

			 buffer.append(goodies.substring(pos, pos + len));
			 pos += len;
		 } while (pos < goodies.length());

	 }
}
