// Stand-in for com.adobe.internal.pdftoolkit.core.types.ASMatrix of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.core.types;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class ASMatrix {

    public ASMatrix(int a0, int a1, int a2, int a3, int a4, int a5) {}

    public ASMatrix(double a0, int a1, int a2, double a3, int a4, int a5) {}

    public static ASMatrix createIdentityMatrix() {
        throw PDFToolkit.notAvailable("ASMatrix.createIdentityMatrix");
    }

    public ASMatrix rotate(double a0) {
        throw PDFToolkit.notAvailable("ASMatrix.rotate");
    }

    public ASMatrix scale(double a0, double a1) {
        throw PDFToolkit.notAvailable("ASMatrix.scale");
    }

    public ASMatrix translate(double a0, double a1) {
        throw PDFToolkit.notAvailable("ASMatrix.translate");
    }
}
