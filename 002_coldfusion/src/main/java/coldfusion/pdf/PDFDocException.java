/*
 * Application exception for PDF document failures. Two constructors also close the given
 * PDFDocument and ignore any error from closing.
 */
package coldfusion.pdf;

import coldfusion.runtime.ApplicationException;

import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;

public class PDFDocException
    extends ApplicationException
{

    public PDFDocException()
    {
    }

    public PDFDocException(Throwable e)
    {
        super(e);
    }

    public PDFDocException(Throwable e, PDFDocument pdfDocument)
    {
        super(e);
		// Swallowing a close failure keeps the cause passed in as the exception's cause.
		try
        {
            if(pdfDocument != null)
                pdfDocument.close();
        }
        catch(Exception ex) { }
    }

    public PDFDocException(PDFDocument pdfDocument)
    {
        try
        {
            if(pdfDocument != null)
                pdfDocument.close();
        }
        catch(Exception ex) { }
    }
}
