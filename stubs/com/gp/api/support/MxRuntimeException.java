// Stand-in for com.gp.api.support.MxRuntimeException of the chart engine (com.gp, not served by any registry).
// An error of the chart engine.
package com.gp.api.support;

public class MxRuntimeException extends RuntimeException {

    public MxRuntimeException(String message) {
        super(message);
    }
}
