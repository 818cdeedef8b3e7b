package coldfusion.pdf;

import coldfusion.util.CFDumpable;

import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;

import java.util.Map;

/**
 * <p>
 * Wrapper class for PDF Document and Password. This is a class created useful
 * for maintaining a state with the Input PDF Document across various PDf
 * Operations
 * </p>
 *
 */
public class PDFDocWrapper implements CFDumpable {

    private PDFDocument mDoc;

    private String mPassword;
    private String filePath;

    //Portfolio Data for holding Portfolio Params
    private java.util.Map argsPortfolio = null;

    /**
     * Marks who created the wrapper object so respective actions can be taken
     * on it.
     */
    private String calledSource = null;

    /**
     * <p>
     * Constructor
     * </p>
     *
     * @param doc      - PDFDocument
     * @param password
     */
    public PDFDocWrapper(PDFDocument doc, String password, PDFDocOperation pdfOperation) {
        this.mDoc = doc;
        this.mPassword = password;
        this.pdfOperation = pdfOperation;
    }

    private PDFDocOperation pdfOperation;

    /**
     * doc must be either a PDFDocument or a path String; any other type fails the String cast.
     * When a path is given, mDoc stays null until setDoc is called.
     */
    public PDFDocWrapper(Object doc, String password, PDFDocOperation pdfOperation, Map argsPortfolio, String calledStr) {
        if (doc instanceof PDFDocument)
            this.mDoc = (PDFDocument) doc;
        else this.filePath = (String) doc;
        this.mPassword = password;
        this.pdfOperation = pdfOperation;
        this.argsPortfolio = argsPortfolio;
        this.calledSource = calledStr;
    }

    public String getFilePath() {
        return filePath;
    }

    public java.util.Map getArgsPortfolio() {
        return argsPortfolio;
    }

    public String getCalledSource() {
        return calledSource;
    }

    /**
     * @return the mDoc
     */
    public PDFDocument getDoc() {
        return mDoc;
    }

    /**
     * @param doc the mDoc to set
     */
    public void setDoc(PDFDocument doc) {
        this.mDoc = doc;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return mPassword;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.mPassword = password;
    }

    public String getLabel() {

        return "PDFDocument";
    }

    public Object getMetadata() {

        // Relies on pdfOperation, which both constructors assign; the stored password is passed
        // along with the document.
        return pdfOperation.getInfo(mDoc, mPassword, true);
    }

    /**
     * Performs a deep copy of the source (PDFDocWrapper) by re-reading its
     * bytes and returns a new PDFDocWrapper. The source is also given a freshly
     * read PDFDocument.
     *
     * @param source
     * @param passwd - password for the copy; the source's password if null
     */
    public static PDFDocWrapper deepCopy(PDFDocWrapper source, String passwd) {
        // A null password falls back to the source's own password, so copy and source are then
        // read with the same password.
        if (passwd == null) passwd = source.getPassword();
        try {
            // Both wrappers are rebuilt from this one byte array. Each gets the result of its own
            // readInternal call, and the source keeps its own password.
            byte[] newByte = (byte[]) source.pdfOperation.getSourceAsByte(source, passwd);
            PDFDocument newDoc = source.pdfOperation.getPdfDocHandler().readInternal(passwd, newByte, false, false);
            PDFDocWrapper newDocWrap = new PDFDocWrapper(newDoc, passwd, source.pdfOperation);
            // If this read throws, the new wrapper is dropped and the source keeps the document it
            // had.
            source.setDoc(source.pdfOperation.getPdfDocHandler().readInternal(source.getPassword(), newByte, false, false));
            return newDocWrap;
        } catch (Exception ex) {
            // Any failure, including reading the bytes, surfaces as this exception with only the
            // localized message as its cause text.
            throw new PDFInvalidSourceException(ex.getLocalizedMessage());
        }
    }

    //Override the equals method for comparison of the underlying PDFDocument Object

    public boolean equals(Object obj) {
        // Wrappers compare by their PDFDocument. If either side holds no document, the result is
        // false before identity is checked.
        if (!(obj instanceof PDFDocWrapper))
            return false;
        PDFDocument objPDFDoc = ((PDFDocWrapper) obj).getDoc();
        if ((objPDFDoc == null) || (mDoc == null))
            return false;
        return (this == obj) || objPDFDoc.equals(this.mDoc);
    }

    public static class PDFInvalidSourceException extends PDFDocException {
        public String cause;

        public PDFInvalidSourceException(String cause) {
            this.cause = cause;
        }
    }

}
