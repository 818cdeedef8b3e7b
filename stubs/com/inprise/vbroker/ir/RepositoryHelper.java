// Stand-in for com.inprise.vbroker.ir.RepositoryHelper of the VisiBroker CORBA ORB (a proprietary ORB
// vendor runtime that no registry serves). Plain stand-in: it narrows only objects that already are the
// vendor's repository; any other object is refused as CORBA narrowing does.
package com.inprise.vbroker.ir;

import org.omg.CORBA.BAD_PARAM;

public class RepositoryHelper {

    public static Repository narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof Repository) {
            return (Repository) obj;
        }
        throw new BAD_PARAM("Not a VisiBroker interface repository");
    }
}
