// Stand-in for com.adobe.internal.pdftoolkit.core.cos.CosArray of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.core.cos;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASString;


public class CosArray extends CosObject {

    public int findString(ASString a0) {
        throw PDFToolkit.notAvailable("CosArray.findString");
    }
}
