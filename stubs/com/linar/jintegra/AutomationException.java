// Stand-in for com.linar.jintegra.AutomationException of the J-Integra COM bridge (not served by any
// registry). Carries the COM error code, source and description of a failed COM call.
package com.linar.jintegra;

import java.io.IOException;

public class AutomationException extends IOException {

    private final long code;
    private final String source;
    private final String description;

    public AutomationException(long code, String source, String description) {
        super(description);
        this.code = code;
        this.source = source;
        this.description = description;
    }

    public long getCode() {
        return code;
    }

    public String getSource() {
        return source;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return "AutomationException: 0x" + Long.toHexString(code) + " in '" + source + "': " + description;
    }
}
