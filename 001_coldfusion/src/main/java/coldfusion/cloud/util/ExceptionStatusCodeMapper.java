package coldfusion.cloud.util;

import java.io.IOException;

/**
 * Maps exceptions to status codes; every exception currently maps to 500.
 */

public class ExceptionStatusCodeMapper {

    /**
     * The exception is ignored; every call returns 500.
     */
    public static int getStatusCode(IOException e) {

        return 500;
    }

}
