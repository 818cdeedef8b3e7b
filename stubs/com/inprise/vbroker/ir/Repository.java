// Stand-in for com.inprise.vbroker.ir.Repository of the VisiBroker CORBA ORB (a proprietary ORB vendor
// runtime that no registry serves): the vendor's interface repository type.
package com.inprise.vbroker.ir;

public interface Repository extends org.omg.CORBA.Repository {
}
