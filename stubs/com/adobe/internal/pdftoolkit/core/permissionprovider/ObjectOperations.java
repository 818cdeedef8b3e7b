// Stand-in for com.adobe.internal.pdftoolkit.core.permissionprovider.ObjectOperations of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.core.permissionprovider;

public class ObjectOperations {

    public static final ObjectOperations ANNOT_CREATE = new ObjectOperations();

    public static final ObjectOperations DOC_COPY = new ObjectOperations();

    public static final ObjectOperations DOC_EXPORT = new ObjectOperations();

    public static final ObjectOperations DOC_MODIFY = new ObjectOperations();

    public static final ObjectOperations DOC_PRINT_HIGH = new ObjectOperations();

    public static final ObjectOperations DOC_PRINT_LOW = new ObjectOperations();

    public static final ObjectOperations DOC_SECURE = new ObjectOperations();

    public static final ObjectOperations FORM_FILLIN = new ObjectOperations();

    public static final ObjectOperations FORM_IMPORT = new ObjectOperations();

    public static final ObjectOperations PAGE_DELETE = new ObjectOperations();

    public static final ObjectOperations PAGE_EXPORT = new ObjectOperations();

    public static final ObjectOperations PAGE_MODIFY = new ObjectOperations();

    public static final ObjectOperations SIGNATURE_FILLIN = new ObjectOperations();

    public ObjectOperations() {}
}
