// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection.PDFCollectionFieldType of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection;

public class PDFCollectionFieldType {

    public static final PDFCollectionFieldType number = new PDFCollectionFieldType();

    public static final PDFCollectionFieldType text = new PDFCollectionFieldType();

    public PDFCollectionFieldType() {}
}
