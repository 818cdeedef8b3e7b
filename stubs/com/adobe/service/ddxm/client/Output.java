// Stand-in for com.adobe.service.ddxm.client.Output of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.service.ddxm.client;

import com.adobe.internal.ddxm.io.Document;
import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import java.util.List;
import java.util.Map;


public class Output {

    public List getSuccessfulDocuments() {
        throw PDFToolkit.notAvailable("Output.getSuccessfulDocuments");
    }

    public Map getDocuments() {
        throw PDFToolkit.notAvailable("Output.getDocuments");
    }

    public Document getJobLog() {
        throw PDFToolkit.notAvailable("Output.getJobLog");
    }

    public Map getThrowables() {
        throw PDFToolkit.notAvailable("Output.getThrowables");
    }
}
