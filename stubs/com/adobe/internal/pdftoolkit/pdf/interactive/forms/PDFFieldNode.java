// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFFieldNode of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.interactive.forms;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.cos.CosDictionary;
import com.adobe.internal.pdftoolkit.core.types.ASName;
import java.util.List;


public class PDFFieldNode {

    public void setStringValue(String a0) {
        throw PDFToolkit.notAvailable("PDFFieldNode.setStringValue");
    }

    public PDFFieldList getChildren() {
        throw PDFToolkit.notAvailable("PDFFieldNode.getChildren");
    }

    public String getQualifiedName() {
        throw PDFToolkit.notAvailable("PDFFieldNode.getQualifiedName");
    }

    public String getPartialName() {
        throw PDFToolkit.notAvailable("PDFFieldNode.getPartialName");
    }

    public PDFFieldNode getParent() {
        throw PDFToolkit.notAvailable("PDFFieldNode.getParent");
    }

    public CosDictionary getCosDictionary() {
        throw PDFToolkit.notAvailable("PDFFieldNode.getCosDictionary");
    }

    public void setNameValue(Object a0) {
        throw PDFToolkit.notAvailable("PDFFieldNode.setNameValue");
    }

    public void setDictionaryNameValue(ASName a0, String a1) {
        throw PDFToolkit.notAvailable("PDFFieldNode.setDictionaryNameValue");
    }

    public List getValueList() {
        throw PDFToolkit.notAvailable("PDFFieldNode.getValueList");
    }
}
