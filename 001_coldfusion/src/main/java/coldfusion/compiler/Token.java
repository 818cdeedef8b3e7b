package coldfusion.compiler;

/**
 * A token read by cfml40TokenManager. Beside the usual fields it can be copied, because later
 * stages build new tokens (names, split dotted variables) from one the parser read.
 */
public class Token implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    /** The token kind, one of the constants in cfml40Constants. */
    public int kind;

    /** Position of the first and last character of the token. */
    public int beginLine, beginColumn, endLine, endColumn;

    /** The text of the token. */
    public String image;

    /** The next regular token, set when the parser has read ahead. */
    public Token next;

    /** The special token (a comment) just before this one, or null. */
    public Token specialToken;

    public Token() {}

    public Token(int kind)
    {
        this(kind, null);
    }

    public Token(int kind, String image)
    {
        this.kind = kind;
        this.image = image;
    }

    /**
     * Always null here; a subclass can return a value.
     */
    public Object getValue()
    {
        return null;
    }

    public String toString()
    {
        // Returns null when the token was made without an image.
        return image;
    }

    public static Token newToken(int ofKind, String image)
    {
        return new Token(ofKind, image);
    }

    public static Token newToken(int ofKind)
    {
        return newToken(ofKind, null);
    }

    /** A copy of t's kind, image and position; the copy is linked to no other token. */
    public static Token copyToken(Token t)
    {
        // Only these fields are copied; later changes to the copy's position leave t unchanged.
        Token copy = newToken(t.kind, t.image);
        copy.beginLine = t.beginLine;
        copy.beginColumn = t.beginColumn;
        copy.endLine = t.endLine;
        copy.endColumn = t.endColumn;
        return copy;
    }
}
