// Stand-in for com.adobe.internal.pdftoolkit.services.xobjhandler.XObjectContentType of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.services.xobjhandler;

public class XObjectContentType {

    public static final XObjectContentType Footer = new XObjectContentType();

    public static final XObjectContentType Header = new XObjectContentType();

    public static final XObjectContentType Watermark = new XObjectContentType();

    public XObjectContentType() {}
}
