// Stand-in for com.adobe.internal.pdftoolkit.core.cos.CosName of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.core.cos;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASName;


public class CosName extends CosObject {

    public ASName nameValue() {
        throw PDFToolkit.notAvailable("CosName.nameValue");
    }
}
