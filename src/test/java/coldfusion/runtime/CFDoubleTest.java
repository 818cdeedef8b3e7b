package coldfusion.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * Numeric text as the runtime reads it (CFDouble.parseDouble): Java type suffixes are not
 * numbers, and the lenient form answers null instead of throwing.
 */
class CFDoubleTest {

    @Test
    void javaTypeSuffixesAreNotNumbers() {
        // Double.parseDouble in Java accepts a trailing d, D, f or F, so "3d" and "2F" pin the
        // runtime's stricter rule.
        assertEquals(3.5, CFDouble.parseDouble("3.5"), 0.0);
        assertThrows(NumberFormatException.class, () -> CFDouble.parseDouble("3d"));
        assertThrows(NumberFormatException.class, () -> CFDouble.parseDouble("2F"));
    }

    @Test
    void lenientParseGivesNullForText() {
        assertEquals(Double.valueOf(-12.0), CFDouble.parseDouble("-12", false));
        assertNull(CFDouble.parseDouble("12abc", false));
        // The empty string is text here, not zero.
        assertNull(CFDouble.parseDouble("", false));
        assertThrows(NumberFormatException.class, () -> CFDouble.parseDouble("12abc", true));
    }
}
