/*
 * Database runtime exception that records a single escape character, returned by getEscapeChar.
 */
package coldfusion.sql.imq;

public class ImqInvalidEscapeSequenceException extends ImqRuntimeException {
    private char    escapeChar;

    public ImqInvalidEscapeSequenceException (char EscapeChar) {
        super ();

        escapeChar = EscapeChar;
    }

    public char getEscapeChar () {
        return escapeChar;
    }
}
