/*
 * Holds literal template text in chunks of at most 8191 characters: full chunks move to
 * overflowData and the current one stays in buffer. It also decides whether the text is silenced
 * by walking up its ancestors. Tag classes are resolved by name once and cached in static fields.
 */
package coldfusion.compiler;

import java.util.Vector;

public class ASTpcdata extends StatementNode {
       
    StringBuffer buffer = null;
    Vector overflowData = null;
    
    static final int STRING_MAX_SIZE = 8191;

    ASTpcdata(int id) {
        super(id);
    }
    
    static boolean isWhitespace(String s) {
        for (int i=0; i<s.length(); i++) {
            char c = s.charAt(i);
            if ( ! Character.isWhitespace(c)) {
                return false;
            }
        }
        return true;
    }

    // whitespace setting 2 silences output
    int checkForSilentTag(int wsSetting) {
        // A setting of 2 already silences output, so no ancestor walk is needed.
        if (wsSetting == 2) {
            return wsSetting;
        }
        
        // The nearest silent tag, body tag or function definition decides the result: a silent tag
        // gives 2, and the other two keep the caller's setting. Other tags are skipped over.
        Node n = jjtGetParent();
        while (n != null) {
            if (n instanceof TagNode) {
                if (isSilentTag((TagNode)n)) {
                    return 2;
                } 
                else if (isBodyTag((TagNode)n)) {
                    return wsSetting;
                }
            } 
            else if (n instanceof ASTfunctionDefinition) {
                return wsSetting;
            }
            n = n.jjtGetParent();
        }
        return wsSetting;
    }

    static Class silentTagClass;
    static Class bodyTagClass;

    private boolean isSilentTag(TagNode node) {
        Class c = node.getTagClass();
        // This checks exact class equality, while isBodyTag accepts any class assignable to
        // BodyTag.
        if (c != null && c.equals(silentTagClass==null ? (silentTagClass=loadClass("coldfusion.tagext.io.SilentTag")) : silentTagClass)) {
            return true;
        } 
        return false;
    }

    private boolean isBodyTag(TagNode node) {
        Class c = node.getTagClass();
        if (c != null && (bodyTagClass==null ? (bodyTagClass=loadClass("javax.servlet.jsp.tagext.BodyTag")) : bodyTagClass).isAssignableFrom(c)) {
            return true;
        } 
        return false;
    }

    public void accept(JJTreeVisitor cfml) throws ParseException {}

    void appendText(String goodies) {
        int pos = 0;
        // overflowData will not be null 
        // when we have the buffer has filled 
        // the first 8k char
        
        //are we about to go over our max?
        do {
            // Each pass appends at most 8191 characters. For example, 20000 characters into an
            // empty node leave two 8191 chunks in overflowData and 3618 in buffer. An empty string
            // still runs one pass and creates an empty buffer if none exists.
            int len = goodies.length() - pos;
            if (buffer != null && (buffer.length() + len) > STRING_MAX_SIZE) {
                if (overflowData == null) {
                    overflowData = new Vector();
                }
                overflowData.add(buffer.toString());
                buffer = null;
            }
                
            //is there more goodies left than our max?
            if (len > STRING_MAX_SIZE) {
                len = STRING_MAX_SIZE;
            }

            if (buffer == null) {
                buffer = new StringBuffer(len);
            }

            buffer.append(goodies.substring(pos, pos + len));
            pos += len;
        } while (pos < goodies.length());
    }

    /**
     * Turns a missing class into an error instead of a checked exception, so callers need no try
     * block.
     */
    static Class loadClass(String name) {
        Class c;
        try {
            c = Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return c;
    }
}
