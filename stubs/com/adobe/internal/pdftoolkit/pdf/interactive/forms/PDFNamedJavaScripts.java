// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFNamedJavaScripts of the PDF toolkit (com.adobe.*, not served by any registry), handing on to
// PDFBox's JavaScript name tree. Calls off the form-filling path throw: they need the toolkit.
package com.adobe.internal.pdftoolkit.pdf.interactive.forms;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFIOException;
import com.adobe.internal.pdftoolkit.core.types.ASString;
import com.adobe.internal.pdftoolkit.pdf.interactive.action.PDFActionJavaScript;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import org.apache.pdfbox.pdmodel.PDJavascriptNameTreeNode;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;


public class PDFNamedJavaScripts {

    private final PDJavascriptNameTreeNode tree;

    public PDFNamedJavaScripts(PDJavascriptNameTreeNode tree) {
        this.tree = tree;
    }

    public void remove(String a0) {
        throw PDFToolkit.notAvailable("PDFNamedJavaScripts.remove");
    }

    public void add(ASString a0, PDFActionJavaScript a1) {
        try {
            Map<String, PDActionJavaScript> scripts = new LinkedHashMap<String, PDActionJavaScript>();
            if (tree.getNames() != null)
                scripts.putAll(tree.getNames());
            scripts.put(a0.asString(), a1.getAction());
            tree.setNames(scripts);
        } catch (IOException e) {
            throw new PDFIOException(e.getMessage(), e);
        }
    }
}
