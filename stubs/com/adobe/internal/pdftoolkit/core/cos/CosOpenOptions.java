// Stand-in for com.adobe.internal.pdftoolkit.core.cos.CosOpenOptions of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.core.cos;

import com.adobe.agl.util.ULocale;
import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.fontset.PDFFontSet;


public class CosOpenOptions {

    public PDFFontSet getFontSet() {
        throw PDFToolkit.notAvailable("CosOpenOptions.getFontSet");
    }

    public ULocale getDocLocale() {
        throw PDFToolkit.notAvailable("CosOpenOptions.getDocLocale");
    }
}
