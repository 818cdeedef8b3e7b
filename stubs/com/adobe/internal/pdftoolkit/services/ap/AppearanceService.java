// Stand-in for com.adobe.internal.pdftoolkit.services.ap.AppearanceService of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.ap;

import com.adobe.agl.util.ULocale;
import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.fontset.PDFFontSet;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import java.util.HashMap;


public class AppearanceService {

    public static void generateAppearances(PDFDocument a0, PDFFontSet a1, ULocale a2) {
        throw PDFToolkit.notAvailable("AppearanceService.generateAppearances");
    }

    public static void generateAppearances(PDFDocument a0, PDFFontSet a1, ULocale a2, boolean a3, HashMap a4) {
        throw PDFToolkit.notAvailable("AppearanceService.generateAppearances");
    }
}
