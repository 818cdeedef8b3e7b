// Stand-in for com.adobe.internal.pdftoolkit.services.rcg.RCGOverflowMode of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.services.rcg;

public class RCGOverflowMode {

    public static final RCGOverflowMode Auto = new RCGOverflowMode();

    public static final RCGOverflowMode ShrinkToFit = new RCGOverflowMode();

    public RCGOverflowMode() {}
}
