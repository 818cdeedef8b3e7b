// Stand-in for com.allaire.cfx.Request, what a CFX custom tag reads: its attributes, the query
// passed to it, the server's settings (the maker's CFX library, served by no registry).
// coldfusion.tagext.CfxTagBase implements it.
package com.allaire.cfx;

public interface Request {

    boolean attributeExists(String name);

    boolean debug();

    String getAttribute(String name);

    String getAttribute(String name, String defaultValue);

    String[] getAttributeList();

    int getIntAttribute(String name);

    int getIntAttribute(String name, int defaultValue);

    Query getQuery();

    String getSetting(String name);
}
