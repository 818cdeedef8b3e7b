package coldfusion.wddx;

/**
 * Summarizes whether or not a char is special and the
 * encoding of that char.
 */
public class SpecialCharInfo
{
    /**
     * Constructor when char is not special. In this case, isSpecialChar
     * is false and encoding is null.
     */
    SpecialCharInfo()
    {
        isSpecialChar = false;
        encoding = null;
    }

    /**
     * The encoding is stored as given, without a copy.
     */
    SpecialCharInfo(boolean isSpecial, char[] enc)
    {
        isSpecialChar = isSpecial;
        encoding = enc;
    }


    /**
     * Indicates if a char is special, i.e. must be escaped
     * during wddx serialization.
     */
    public boolean isSpecialChar;

    /**
     * Array of chars that correspond to the way the given character
     * is encoded in WDDX.
     */
    public char[]  encoding;
};
