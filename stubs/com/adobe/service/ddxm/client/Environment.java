// Stand-in for com.adobe.service.ddxm.client.Environment of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.service.ddxm.client;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class Environment {

    public void setFailOnError(boolean a0) {
        throw PDFToolkit.notAvailable("Environment.setFailOnError");
    }

    public void setLogLevel(Object a0) {
        throw PDFToolkit.notAvailable("Environment.setLogLevel");
    }
}
