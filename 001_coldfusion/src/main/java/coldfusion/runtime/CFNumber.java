package coldfusion.runtime;

import java.io.Serializable;

/**
 * A number written as a literal in a page, kept together with the text it was written in
 * ("007", "1.50", "3000000000"). It computes as the number it holds but prints as it was written:
 * toString() gives the literal text, and Cast._String leaves it to toString(). unwrap() gives the
 * plain Java number for code outside the runtime (Java calls, web services, query parameters).
 */
public abstract class CFNumber extends Number implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The literal text the number was written in. */
    protected final String image;

    protected CFNumber(String image) {
        // The text is not checked against the number a subclass holds.
        this.image = image;
    }

    /** The plain Java number held: Integer, Long, Double, BigInteger or BigDecimal. */
    public abstract Number unwrap();

    /**
     * Narrowing follows Number's rules. A CFBigInteger past the long range keeps only its low
     * bits, and doubleValue() of a CFBigDecimal "1e400" is Infinity.
     */
    public int intValue() {
        return unwrap().intValue();
    }

    public long longValue() {
        return unwrap().longValue();
    }

    public float floatValue() {
        return unwrap().floatValue();
    }

    public double doubleValue() {
        return unwrap().doubleValue();
    }

    /**
     * "007" prints as 007 while intValue() is 7.
     */
    public String toString() {
        return image;
    }
}
