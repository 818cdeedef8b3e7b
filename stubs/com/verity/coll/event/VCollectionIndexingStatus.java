// Stand-in for com.verity.coll.event.VCollectionIndexingStatus of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// The outcome of one indexing batch; only the engine makes one.
package com.verity.coll.event;

import com.verity.coll.VInvalidDocumentKeyException;

public class VCollectionIndexingStatus {

    private final String[] insertedDocs;
    private final String[] updatedDocs;
    private final String[] deletedDocs;
    private final VInvalidDocumentKeyException[] exceptions;
    private final String[] diagMsgs;

    public VCollectionIndexingStatus(String[] insertedDocs, String[] updatedDocs, String[] deletedDocs,
            VInvalidDocumentKeyException[] exceptions, String[] diagMsgs) {
        this.insertedDocs = insertedDocs;
        this.updatedDocs = updatedDocs;
        this.deletedDocs = deletedDocs;
        this.exceptions = exceptions;
        this.diagMsgs = diagMsgs;
    }

    public String[] getInsertedDocs() {
        return insertedDocs;
    }

    public String[] getUpdatedDocs() {
        return updatedDocs;
    }

    public String[] getDeletedDocs() {
        return deletedDocs;
    }

    public VInvalidDocumentKeyException[] getExceptions() {
        return exceptions;
    }

    public String[] getDiagMsgs() {
        return diagMsgs;
    }
}
