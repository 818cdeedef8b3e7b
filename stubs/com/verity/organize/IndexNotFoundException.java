// Stand-in for com.verity.organize.IndexNotFoundException of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// The named index does not exist.
package com.verity.organize;

public class IndexNotFoundException extends WorkSpaceException {

    public IndexNotFoundException(String message) {
        super(message, 0);
    }
}
