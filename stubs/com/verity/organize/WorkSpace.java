// Stand-in for com.verity.organize.WorkSpace of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// An open indexing workspace; only the engine makes one.
package com.verity.organize;

import com.verity.coll.VCollection;
import com.verity.parametric.entity.PI;

import java.io.File;
import java.rmi.RemoteException;

public class WorkSpace {

    private WorkSpace() {
    }

    public VCollection openCollection(String name) throws RemoteException {
        throw new RemoteException("The Verity K2 search engine is not available");
    }

    public PI openPI(String name) throws RemoteException {
        throw new RemoteException("The Verity K2 search engine is not available");
    }

    public void redefinePI(String alias, File outline) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public String getLocale() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void close() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
