/*
 * Declares PDF operations on untyped document handles. They cover type checks, byte extraction and
 * deep copies, info and text extraction, writing and merging documents, and form page counts. They
 * also cover font setup and the validation of archive and DDX files. Most inputs and outputs are
 * Object, byte[] or String, so callers use isPDFObject or isPDFCoreObject to check a value first.
 */
package coldfusion.osgi.services;

import coldfusion.document.pdf.core.PdfPermissions;
import coldfusion.document.webkit.core.DocumentSettingsWebkit;
import coldfusion.document.webkit.core.HtmlToPdfPageLayout;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Struct;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.List;

public interface PDFService {
	public Object getAssemblerFontSet();

	public boolean validateArchive(String cfarfile, String rootdir);

	public boolean validateDDX(String ddxFileName, NeoPageContext page);

	public boolean readFile(String input);

	public boolean isPDFObject(Object o);

	/**
	 * getSourceAsByte and deepCopyByte have the same signature, taking an Object and returning
	 * byte[].
	 */
	public byte[] getSourceAsByte(Object var);

	public byte[] deepCopyByte(Object var);

	public Struct getInfo(String pdf, String password, boolean flattenXfa);

	/**
	 * Takes the start and end page as Strings rather than ints, with three booleans and an
	 * encoding controlling the output.
	 */
	public String extractText(String pdfContent, String pdfData, String startPage, String endPage, boolean filter, boolean bMarkupText, boolean maintainLayout, String encoding);

	public boolean isPDFCoreObject(Object o);

	public Object writeDocument(String fileName, Object source, boolean overwrite, boolean optimize);

	public Object deepCopy(Object source);

	/**
	 * Takes WebKit document settings, an output stream and a page layout, and passes the runtime
	 * service and other document settings as untyped Objects.
	 */
	void applyExtraAttributesForWebkit(DocumentSettingsWebkit docSettingsWebkit, ByteArrayOutputStream str, boolean cloudFormSettings,
			String currentDir, String outputVar, String splitFiles, String driver, Object runtimeService, boolean debugMode, HtmlToPdfPageLayout pgLayout,
			Object docSettings, String loc);

	/**
	 * Returns the merged document as a byte array and takes passwords, a key and PdfPermissions
	 * for the result.
	 */
	public byte[] mergePDF(byte[] destinationContent, Object mergeDocuments, String destinationPassword, String ownerBasedPassword, String key,
			PdfPermissions destinationPermissions);

	public int getNumPagesInPDFForm(Object pdffh);

	public Object getPDFFormCFDocProcessor(Object pdffh);

	/**
	 * Takes raw LinkedList, List and LinkedList collections, so their element types are not
	 * checked when compiling.
	 */
	public void initFonts(LinkedList installedFonts, List appFonts, LinkedList appFonts_);

}
