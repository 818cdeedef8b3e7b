// Stand-in for com.adobe.internal.pdftoolkit.services.imageconversion.ImageManager of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.imageconversion;

import com.adobe.internal.io.ByteArrayByteWriter;
import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASMatrix;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.pdf.graphics.xobject.PDFXObjectImage;
import com.adobe.internal.pdftoolkit.pdf.graphics.xobject.PDFXObjectImageWithLocationMap;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPage;
import java.awt.image.BufferedImage;


public class ImageManager {

    public static PDFXObjectImage getPDFImage(BufferedImage a0, PDFDocument a1) {
        throw PDFToolkit.notAvailable("ImageManager.getPDFImage");
    }

    public static PDFXObjectImageWithLocationMap getPDFXObjectMap(PDFDocument a0) {
        throw PDFToolkit.notAvailable("ImageManager.getPDFXObjectMap");
    }

    public static PDFXObjectImageWithLocationMap getPDFXObjectMap(PDFPage a0) {
        throw PDFToolkit.notAvailable("ImageManager.getPDFXObjectMap");
    }

    public static BufferedImageWrapper toBufferedImage(PDFXObjectImage a0, ByteArrayByteWriter a1) {
        throw PDFToolkit.notAvailable("ImageManager.toBufferedImage");
    }

    public static void insertImageInPDF(PDFXObjectImage a0, PDFPage a1, Object a2, ASMatrix a3) {
        throw PDFToolkit.notAvailable("ImageManager.insertImageInPDF");
    }

    public static PDFXObjectImage resampleXObjImage(PDFDocument a0, PDFXObjectImage a1, double a2, double a3, int a4) {
        throw PDFToolkit.notAvailable("ImageManager.resampleXObjImage");
    }
}
