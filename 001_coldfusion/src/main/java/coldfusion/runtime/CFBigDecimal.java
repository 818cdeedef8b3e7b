package coldfusion.runtime;

import java.math.BigDecimal;

/**
 * A decimal literal that a double cannot hold, such as "1e400", kept exact. ASTliteral makes one
 * for such page literals and JSONUtils for such JSON numbers.
 */
public class CFBigDecimal extends CFNumber {

    private static final long serialVersionUID = 1L;

    private final BigDecimal value;

    public CFBigDecimal(String image) {
        super(image);
        // Kept exact with no rounding: "1e400" is 1 with scale -400. Text that is not a decimal
        // throws NumberFormatException.
        this.value = new BigDecimal(image);
    }

    public Number unwrap() {
        return value;
    }
}
