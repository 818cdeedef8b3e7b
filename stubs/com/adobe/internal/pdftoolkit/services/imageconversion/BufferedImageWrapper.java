// Stand-in for com.adobe.internal.pdftoolkit.services.imageconversion.BufferedImageWrapper of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.imageconversion;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import java.awt.image.BufferedImage;


public class BufferedImageWrapper {

    public void close() {
        throw PDFToolkit.notAvailable("BufferedImageWrapper.close");
    }

    public BufferedImage getBufferedImage() {
        throw PDFToolkit.notAvailable("BufferedImageWrapper.getBufferedImage");
    }
}
