// Stand-in for com.adobe.internal.pdftoolkit.services.rcg.RCGWrapOption of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.services.rcg;

public class RCGWrapOption {

    public static final RCGWrapOption Emergency = new RCGWrapOption();

    public static final RCGWrapOption NoWrap = new RCGWrapOption();

    public RCGWrapOption() {}
}
