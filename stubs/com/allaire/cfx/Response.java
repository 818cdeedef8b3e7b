// Stand-in for com.allaire.cfx.Response, what a CFX custom tag writes: page output, debug output,
// variables and queries of the calling page (the maker's CFX library, served by no registry).
// coldfusion.tagext.CfxTagBase implements it.
package com.allaire.cfx;

public interface Response {

    void write(String output);

    void writeDebug(String output);

    void setVariable(String name, String value);

    Query addQuery(String name, String[] columns);
}
