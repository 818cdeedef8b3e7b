// Stand-in for com.adobe.internal.pdftoolkit.services.rcg.RCGAlignment of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.services.rcg;

public class RCGAlignment {

    public static final RCGAlignment Bottom = new RCGAlignment();

    public static final RCGAlignment Middle = new RCGAlignment();

    public static final RCGAlignment Top = new RCGAlignment();

    public RCGAlignment() {}
}
