// Stand-in for com.adobe.internal.pdftoolkit.services.ap.AppearanceService of the PDF toolkit (com.adobe.*, not served by any registry): PDFBox draws the
// appearances of the form's fields from their values and default appearance (its standard fonts, not the font set).
package com.adobe.internal.pdftoolkit.services.ap;

import com.adobe.agl.util.ULocale;
import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFIOException;
import com.adobe.internal.pdftoolkit.core.fontset.PDFFontSet;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import java.io.IOException;
import java.util.HashMap;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;


public class AppearanceService {

    public static void generateAppearances(PDFDocument a0, PDFFontSet a1, ULocale a2) {
        PDAcroForm form = a0.getPDDocument().getDocumentCatalog().getAcroForm();
        if (form == null)
            return;
        try {
            form.refreshAppearances();
        } catch (IOException e) {
            throw new PDFIOException(e.getMessage(), e);
        }
    }

    public static void generateAppearances(PDFDocument a0, PDFFontSet a1, ULocale a2, boolean a3, HashMap a4) {
        throw PDFToolkit.notAvailable("AppearanceService.generateAppearances");
    }
}
