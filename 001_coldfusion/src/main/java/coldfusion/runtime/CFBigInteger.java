package coldfusion.runtime;

import java.math.BigInteger;

/**
 * An integer literal past the long range, such as "99999999999999999999", kept exact.
 */
public class CFBigInteger extends CFNumber {

    private static final long serialVersionUID = 1L;

    private final BigInteger value;

    public CFBigInteger(String image) {
        super(image);
        // Only an optional sign and digits are taken; a decimal point or exponent throws
        // NumberFormatException.
        this.value = new BigInteger(image);
    }

    public Number unwrap() {
        return value;
    }
}
