// Stand-in for com.adobe.internal.pdftoolkit.services.manipulations.PMMPageTransformations of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.manipulations;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.graphics.PDFRotation;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPage;


public class PMMPageTransformations {

    public void scale(double a0, double a1) {
        throw PDFToolkit.notAvailable("PMMPageTransformations.scale");
    }

    public void translate(int a0, int a1) {
        throw PDFToolkit.notAvailable("PMMPageTransformations.translate");
    }

    public void transform(PDFPage a0) {
        throw PDFToolkit.notAvailable("PMMPageTransformations.transform");
    }

    public void rotate(PDFRotation a0) {
        throw PDFToolkit.notAvailable("PMMPageTransformations.rotate");
    }
}
