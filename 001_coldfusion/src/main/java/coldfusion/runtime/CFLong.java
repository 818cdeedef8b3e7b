package coldfusion.runtime;

/**
 * A literal past the int range whose text must be kept, such as "03000000000" (see ASTliteral).
 */
public class CFLong extends CFNumber {

    private static final long serialVersionUID = 1L;

    private final long value;

    public CFLong(long value, String image) {
        super(image);
        this.value = value;
    }

    /**
     * This returns the field directly, without boxing it through unwrap().
     */
    public long longValue() {
        return value;
    }

    public Number unwrap() {
        return Long.valueOf(value);
    }
}
