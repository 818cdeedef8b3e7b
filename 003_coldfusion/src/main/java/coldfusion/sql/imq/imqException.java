package coldfusion.sql.imq;

import java.sql.SQLException;

/**
 * imqException class to provide a wrapper around the limited coldfusion.sql.imq parse time,
 * and runtime exception information to provide information that can identify the module
 * responsible for an exception.
 */
public class imqException extends SQLException {
    
    /**
     * Every message starts with this HTML header, so the text is meant to be shown as HTML.
     */
    private static String header = "<br><b>Query Of Queries runtime error.</b><br>";
    private static String eol = System.getProperty("line.separator", "\n");

    /**
     * Creates a custom QueryError using given message.
     */
    public imqException(String Msg) {
        // The message is the header, a line separator, the given text and a trailing separator.
        super(header + eol + Msg + eol);
    }

    /**
     * Creates a custom coldfusion.runtime error using given message.
     */
    public imqException(ImqRuntimeException rtex) {
        // No trailing separator is added here, unlike the String constructor.
        super(header + eol + rtex.getDetail());
    }


    /**
     * Gets the text of this Throwable object.
     */
    public String getMessage() {
        return super.getMessage();
    }

    /**
     * Adds an SQLException object to the end of the chain.
     * @param imqE the new exception that will be added to the end of
     *           the SQLException chain
     */
    public void setNextException(SQLException imqE) {
        super.setNextException(imqE);
    }

}// class imqException
