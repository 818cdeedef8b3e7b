package coldfusion.print;

import coldfusion.document.JPedalFontRegistry;
import coldfusion.pdf.PDFDocHandler;
import coldfusion.print.core.CFPrintException;
import coldfusion.pdf.PDFDocOperation;
import coldfusion.pdf.PDFDocWrapper;
import coldfusion.tagext.io.FileUtils;
import coldfusion.vfs.VFSFileFactory;

import com.adobe.internal.pdftoolkit.core.cos.PDFCore;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Map;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.servlet.jsp.PageContext;

import org.jpedal.PdfDecoder;
import org.jpedal.PdfDecoderPageable;
import org.jpedal.constants.JPedalSettings;
import org.jpedal.constants.PDFflags;
import org.jpedal.exception.PdfException;
import org.jpedal.parser.DecoderOptions;

/**
 * PrintPDF extends PrintBase and prints a PDF document through JPedal.
 * 
 * Exceptions fired by the PrintPDF class are caught and packaged into a
 * CFPrintException.
 *  
 */

public class PrintPDF extends PrintBase {

	// This contains all CF PDF options plus any from <printpdf> tag
	private PrintPDFAttributes pdfAttributes;

	// The PrintRequestAttributeSet query keyword 'media'. This is not the same as finishing 'media'.
	private String media = null;

	/**
	 * Constructor.
	 * 
	 * @param pageContext
	 *            coldfusion pageContext
	 * 
	 * @param source
	 *            pdf doc to print
	 * 
	 * @param password
	 *            PDF password
	 */
	public PrintPDF(PageContext pageContext, Object source, String password) {
		super(pageContext, "pdf", source, password);
	}

	/**
	 * Main print
	 * 
	 * @param printer
	 *            printer name
	 * 
	 * @param attributeSet
	 *            PrintRequestAttributeSet
	 * 
	 * @param media
	 *            media name
	 * 
	 * @param pdfAttributes
	 *            Bean containing pdf attributes, sometimes default
	 * 
	 * @throws CFPrintException
	 */
	public final void print(final String printer,
			final PrintRequestAttributeSet attributeSet, final String media,
			final PrintPDFAttributes pdfAttributes) throws CFPrintException {

		if (System.getSecurityManager() == null) {
			_print(printer, attributeSet, media, pdfAttributes);
		} else {
			try {
				// Under a security manager the print work runs with this code's own permissions
				// rather than those of the calling page.
				AccessController.doPrivileged(new PrivilegedExceptionAction() {
					public Object run() throws CFPrintException {
						_print(printer, attributeSet, media, pdfAttributes);
						return null;
					}
				});

			} catch (PrivilegedActionException e) {
				// Only CFPrintException is thrown from _print as a checked exception, so the cast
				// holds; every other failure is wrapped in CFPrintPDFException before it leaves
				// _print.
				throw (CFPrintException) e.getException();
			}
		}
	}

	private void _print(final String printer,
			final PrintRequestAttributeSet attributeSet, final String media,
			final PrintPDFAttributes pdfAttributes) throws CFPrintException {

		// pageContext, source and password are set in PrintBase
		this.printer = printer;
		this.attributeSet = attributeSet;
		this.media = media;
		this.pdfAttributes = pdfAttributes;

		setFidelity();

		PdfDecoder decode_pdf = null;

		try {
			// setup PDF reader
			decode_pdf = new PdfDecoder(true);

			// Register jpedal Font replacement registry.
			JPedalFontRegistry.init(decode_pdf);

			// Documents held in memory as a wrapper or core object are written out to bytes first,
			// so the decoder below only ever sees a byte array or a path.
			if (source instanceof PDFDocWrapper || source instanceof PDFCore) {
				PDFDocHandler docHandler = new PDFDocOperation()
						.getPdfDocHandler();
				PDFDocument pdfDocument = docHandler.readInternal(password,
						source, false, false);
				source = docHandler.writeDocument(pdfDocument, null);
			}

			if (source instanceof byte[]) {
				decode_pdf.openPdfArray((byte[]) source);
			} else if (source instanceof String) {
				// Virtual file system paths cannot be opened by path, so the bytes are read and
				// handed over as an array.
				if (VFSFileFactory.checkIfVFile((String) source)) {
					decode_pdf.openPdfArray(FileUtils
							.readBinaryFile((String) source));
				} else {
					decode_pdf.openPdfFile((String) source);
				}
			}else{
				// Any other source type prints nothing and raises no error; the finally block
				// still closes the decoder.
				return;
			}

			if (password != null) {
				decode_pdf.setEncryptionPassword(password);
			}

			// An encrypted document prints only if the supplied password grants printing;
			// otherwise the job is refused before any print service is touched.
			if (!isAllowPrintHigh(decode_pdf)) {
				throw new CFPrintSecurityAuthorizationException(
						"AllowPrintHigh");
			} else{
				printPdf(decode_pdf);
			}
		} catch (CFPrintException e) {
			throw e;
		} catch (Exception e) {
			// Every failure other than a CFPrintException is wrapped, keeping the single checked
			// exception type that print() relies on.
			throw new CFPrintPDFException(e);
		} finally {
			if (decode_pdf != null) {
				decode_pdf.closePdfFile();
			}
		}
	}

	private boolean isAllowPrintHigh(PdfDecoder decode_pdf) {

		if (!decode_pdf.isEncrypted()) {
			return true;
		}

		int pdfFlag = decode_pdf
				.getIO().getObjectReader().getPDFflag(PDFflags.VALID_PASSWORD_SUPPLIED);

		// A flag of 1 means a user password was accepted, so the document's permission bits
		// decide; 2 means the owner password, which allows everything.
		if (pdfFlag == 1) {

			// user password
			int pdfPermissionFlag = decode_pdf
					.getIO().getObjectReader().getPDFflag(PDFflags.USER_ACCESS_PERMISSIONS);

			// prints allowed
			int ALLOWPRINTPDF = (1 << 11);

			// A value of -1 means no permission bits could be read, which falls through to
			// refusal.
			if (pdfPermissionFlag != -1) {
				if ((pdfPermissionFlag & ALLOWPRINTPDF) == ALLOWPRINTPDF) {
					return true;
				}
			}
		} else if (pdfFlag == 2) {
			// owner password
			return true;
		}

		// An encrypted document with no valid password is never printable.
		return false;
	}

	private void printPdf(PdfDecoder decode_pdf)
			throws javax.print.PrintException, PrinterException,
			PdfException, CFPrintRequestAttributeException {

		PrintService printService = getPrintService();

		// Media and fidelity checks run before the job name is set and the job created, so an
		// unsupported request fails before anything is queued.
		setMedia(printService, media);
		checkAttributesForFidelity(printService);

		String jobName = setJobNameAttribute(printService);

		// create job
		DocPrintJob docPrintJob = printService.createPrintJob();

		// setup to print
		Doc doc = new SimpleDoc(new PdfDecoderPageable(decode_pdf),
				DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);

		// ignore forms when printing
		Map map = new HashMap();
		map.put(JPedalSettings.IGNORE_FORMS_ON_PRINT, new int[] { 1061176672,
				607471684 });
		DecoderOptions.modifyJPedalParameters(map);

		// The page format must be set on the decoder before the page range and scaling options
		// that follow.
		PageFormat myPageFormat = setPageFormat(printService);
		decode_pdf.setPageFormat(myPageFormat);

		// getPageRange may remove PageRanges from the attribute set, so it must run before the set
		// is passed to docPrintJob.print.
		PageRanges pageRange = getPageRange(decode_pdf.getPageCount(),
				pdfAttributes);

		decode_pdf.setPagePrintRange(pageRange);

		decode_pdf.setPrintAutoRotateAndCenter(
				pdfAttributes.isAutoRotateAndCenter());
		decode_pdf.setPrintPageScalingMode(
				pdfAttributes.getPageScaling());

		decode_pdf.setPrintPageMode(pdfAttributes.getPageMode());
		decode_pdf.setUsePDFPaperSize(
				pdfAttributes.isUsePdfPageSize());

		// debug output
		if (isDebug) {
			// The served JPedal (4.92) has no print debug switches (setDebugPrint,
			// showImageableArea), so debug adds no decoder output here.
		}

		// event listeners
		PrintJobWatcher pjDone = new PrintJobWatcher(docPrintJob, jobName,
				decode_pdf.getNumberOfPages());

		// do the print
		docPrintJob.print(doc, this.attributeSet);

		// Wait for print to complete.
		pjDone.waitForDone();
	}

	private PageFormat setPageFormat(PrintService printService)
			throws PrinterException {
		// mediaSize - A4, Legal etc valued in microns. Not the same as Finishing 'media'
		Paper myPaper = getPaper(printService);
		PageFormat myPageFormat = new PageFormat();
		myPageFormat.setPaper(myPaper);

		// set orientation based on 'orientation' PrintRequestAttributeSet
		// attribute
		OrientationRequested orientation = (OrientationRequested) attributeSet.get(OrientationRequested.class);

		// With auto rotate and centre on, the requested orientation is ignored; without it, any
		// landscape request is rejected.
		if (orientation != null && !pdfAttributes.isAutoRotateAndCenter() ) {
			if (orientation == OrientationRequested.PORTRAIT) {
				myPageFormat.setOrientation(PageFormat.PORTRAIT);
			} else if (orientation == OrientationRequested.LANDSCAPE ||
					orientation == OrientationRequested.REVERSE_LANDSCAPE ||
					orientation == OrientationRequested.REVERSE_LANDSCAPE) {
				throw new CFPrintPDFLandscapeException(
						orientation.toString());
			}
		}
		return myPageFormat;
	}

	private PageRanges getPageRange(int totalPages, PrintPDFAttributes pdfAttributes) {

		boolean evenOnly = pdfAttributes.isEvenPagesOnly();

		boolean oddOnly = pdfAttributes.isOddPagesOnly();

		// get the PageRanges
		PageRanges pageRange = (PageRanges) attributeSet
				.get(javax.print.attribute.standard.PageRanges.class);

		if (pageRange == null) { // none provided

			// With no range given, all pages from 1 to totalPages are used; for a 5 page document
			// this is 1-5.
			pageRange = new PageRanges(1, totalPages);

			// Only an even or odd filter needs the range to be rebuilt page by page.
			if (!evenOnly && !oddOnly) {
				return pageRange;
			} // else fall thru and write out page ranges
			
		}

		pdfAttributes.setPageSubset("all");

		StringBuffer pages = new StringBuffer("");

		int i = -1; // start before the first page in the range

		// step through every page in range and
		// build string buffer of odd, even or all pages
		while ((i = pageRange.next(i)) != -1 && i <= totalPages) {

			if (pageRange.contains(i)) {

				boolean addPage = true;

				// Even takes precedence if both flags are set; from 1-5, even gives "2,4" and odd
				// gives "1,3,5".
				if (evenOnly) {
					if (i % 2 != 0) { // if odd page
						addPage = false;
					}
				} else if (oddOnly) {
					if (i % 2 == 0) { // if even page
						addPage = false;
					}
				}

				if (addPage) {
					if (pages.length() > 0) {
						pages.append(',');
					}
					pages.append(i);
				}
			}
		}

		// add page ranges from string buffer
		PageRanges newPageRange = null;
		// An empty list, such as even pages only on a one page document, is not a valid range and
		// is reported as an invalid page number.
		try {
			newPageRange = new PageRanges(pages.toString());
			pageRange = newPageRange;
		} catch (Exception e) {
			throw new CFPrintInvalidPageNumberException(
					pageRange.toString(), String.valueOf(totalPages));
		}

		// this one we have modified so don't pass it on to the print service
		attributeSet.remove(PageRanges.class);

		return pageRange;
	}

	// Exceptions fired

	public class CFPrintPDFLandscapeException extends CFPrintException {
		public String orientation;

		CFPrintPDFLandscapeException(String orientation) {
			this.orientation = orientation;
		}
	}

	public class CFPrintPDFException extends CFPrintException {
		public String detail = "";

		public CFPrintPDFException(Exception e) {
			super(e);
			// detail stays empty instead of null when the wrapped exception has no message.
			if (e.getMessage() != null)
				detail = e.getMessage();
		}
	}
}
