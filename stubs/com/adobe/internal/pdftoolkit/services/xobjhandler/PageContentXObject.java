// Stand-in for com.adobe.internal.pdftoolkit.services.xobjhandler.PageContentXObject of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.xobjhandler;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPage;


public class PageContentXObject {

    public static void applyPageContent(PDFPage a0, PDFPage a1, XObjectApplyOptions a2, XObjectUseOptions a3) {
        throw PDFToolkit.notAvailable("PageContentXObject.applyPageContent");
    }

    public static boolean removeAppliedContent(Object a0, XObjectContentType a1, boolean a2) {
        throw PDFToolkit.notAvailable("PageContentXObject.removeAppliedContent");
    }

    public static boolean removeAppliedContent(Object a0, XObjectContentType a1) {
        throw PDFToolkit.notAvailable("PageContentXObject.removeAppliedContent");
    }
}
