// Stand-in for com.allaire.cfx.CustomTag, the interface a Java CFX custom tag implements (the
// maker's CFX library, served by no registry). CFX_ tags are instantiated by coldfusion.tagext.CfxTag
// and handed the tag itself as request and response.
package com.allaire.cfx;

public interface CustomTag {

    void processRequest(Request request, Response response) throws Exception;
}
