/*
 * Base IOException that looks up its message once through NeoException.getString with the key
 * "message", then caches it.
 */
package coldfusion.jsp;

import coldfusion.runtime.NeoException;

import java.io.IOException;

public abstract class AbstractIOException extends IOException {
    private String message;
    @Override
    public final String getMessage() {
        // A null lookup result leaves message null, so the lookup runs again on the next call.
        if (message == null) {
            message = NeoException.getString(this, "message", null);
        }
        return message;
    };
}
