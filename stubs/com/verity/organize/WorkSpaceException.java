// Stand-in for com.verity.organize.WorkSpaceException of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// An error reported by the engine.
package com.verity.organize;

public class WorkSpaceException extends RuntimeException {

    private final int errorCode;

    public WorkSpaceException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
