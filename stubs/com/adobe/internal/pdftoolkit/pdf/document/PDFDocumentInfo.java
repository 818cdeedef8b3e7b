// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFDocumentInfo of the PDF toolkit (com.adobe.*, not served by any registry): the document information
// dictionary, through PDFBox's PDDocumentInformation.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.pdftoolkit.core.types.ASDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;


public class PDFDocumentInfo {

    private static final List<String> STANDARD_KEYS = Arrays.asList("Title", "Author", "Subject", "Keywords",
            "Creator", "Producer", "CreationDate", "ModDate", "Trapped");

    private final PDDocumentInformation info;

    PDFDocumentInfo(PDDocumentInformation info) {
        this.info = info;
    }

    PDDocumentInformation getInformation() {
        return info;
    }

    public static PDFDocumentInfo newInstance(PDFDocument a0) {
        return new PDFDocumentInfo(new PDDocumentInformation());
    }

    public void setCreationDate(ASDate a0) {
        info.setCreationDate(a0.getCalendar());
    }

    public void setModificationDate(ASDate a0) {
        info.setModificationDate(a0.getCalendar());
    }

    public String getTitle() {
        return info.getTitle();
    }

    public String getAuthor() {
        return info.getAuthor();
    }

    public String getSubject() {
        return info.getSubject();
    }

    public String getKeywords() {
        return info.getKeywords();
    }

    public Object getCreationDate() {
        return date(info.getCreationDate());
    }

    public Object getModificationDate() {
        return date(info.getModificationDate());
    }

    private static ASDate date(Calendar c) {
        return c == null ? null : new ASDate(c);
    }

    public String getCreator() {
        return info.getCreator();
    }

    public String getProducer() {
        return info.getProducer();
    }

    /** The entries beyond the standard ones, or null when there are none. */
    public Object getCustomProperties() {
        Map<String, String> custom = new LinkedHashMap<String, String>();
        for (String key : info.getMetadataKeys())
            if (!STANDARD_KEYS.contains(key))
                custom.put(key, info.getCustomMetadataValue(key));
        return custom.isEmpty() ? null : custom;
    }

    public Object getTrapped() {
        return info.getTrapped();
    }
}
