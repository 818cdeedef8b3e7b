// Stand-in for com.adobe.internal.ddxm.Executive of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.ddxm;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.service.ddxm.client.Environment;
import com.adobe.service.ddxm.client.Output;
import java.util.Map;


public class Executive {

    public Output execute(Object a0, Map a1, Environment a2) {
        throw PDFToolkit.notAvailable("Executive.execute");
    }
}
