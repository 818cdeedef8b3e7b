package coldfusion.runtime;

/**
 * An integer literal whose text must be kept, such as "007" (see ASTliteral).
 */
public class CFInteger extends CFNumber {

    private static final long serialVersionUID = 1L;

    private final int value;

    public CFInteger(int value, String image) {
        super(image);
        this.value = value;
    }

    /**
     * This returns the field directly, without boxing it through unwrap().
     */
    public int intValue() {
        return value;
    }

    public Number unwrap() {
        return Integer.valueOf(value);
    }
}
