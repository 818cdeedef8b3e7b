// Stand-in for com.adobe.internal.pdftoolkit.core.cos.CosDictionary of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.core.cos;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASName;


public class CosDictionary extends CosObject {

    public CosObject get(ASName a0) {
        throw PDFToolkit.notAvailable("CosDictionary.get");
    }

    public void remove(ASName a0) {
        throw PDFToolkit.notAvailable("CosDictionary.remove");
    }
}
