// Stand-in for com.verity.organize.WorkSpaceNotFoundException of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// The named workspace does not exist.
package com.verity.organize;

public class WorkSpaceNotFoundException extends WorkSpaceException {

    public WorkSpaceNotFoundException(String message) {
        super(message, 0);
    }
}
