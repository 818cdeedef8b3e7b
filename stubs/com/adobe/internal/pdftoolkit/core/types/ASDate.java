// Stand-in for com.adobe.internal.pdftoolkit.core.types.ASDate of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.core.types;

import java.util.Date;


public class ASDate {

    public ASDate(Date a0) {}

    public ASDate(String a0) {}

    public ASDate() {}
}
