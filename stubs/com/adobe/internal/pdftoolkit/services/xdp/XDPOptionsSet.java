// Stand-in for com.adobe.internal.pdftoolkit.services.xdp.XDPOptionsSet of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.services.xdp;

public class XDPOptionsSet {

    public static final XDPOptionsSet kAll = new XDPOptionsSet();

    public XDPOptionsSet() {}
}
