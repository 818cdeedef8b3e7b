/*
 * Fills, reads and exports the form data of PDF forms for a form tag. Each public entry point
 * first calls determineFormType, which loads the source through readSource into the shared doc
 * field and sets formType to XML_FORM (XFA) or ACROFORM. That value then picks the XFA, XFDF or
 * FDF service. Results are saved to a file by saveDocument, returned as a freshly read in-memory
 * document, handed to a parent document tag, or streamed to the HTTP response by writeToBrowser,
 * which ends the request with AbortException. Most entry points close doc in their finally blocks,
 * so an instance generally serves one operation.
 */
package coldfusion.pdf;

import HTTPClient.HttpURLConnection;

import coldfusion.filter.FusionContext;
import coldfusion.jsp.JspWriterIncludeResponse;
import coldfusion.log.CFLogs;
import coldfusion.runtime.AbortException;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.NeoPageContext;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.lang.PDFFormTag;
import coldfusion.util.RB;
import coldfusion.util.Utils;
import coldfusion.util.XmlUtils;
import coldfusion.vfs.VFSFileFactory;
import coldfusion.vfs.VFilePermission;
import coldfusion.xml.XmlNodeList;
import coldfusion.xml.XmlProcessor;

import com.adobe.agl.util.ULocale;
import com.adobe.internal.io.ByteArrayByteWriter;
import com.adobe.internal.io.ByteReader;
import com.adobe.internal.io.ByteWriter;
import com.adobe.internal.io.InputStreamByteReader;
import com.adobe.internal.io.RandomAccessFileByteWriter;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFIOException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFInvalidDocumentException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFInvalidParameterException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFSecurityException;
import com.adobe.internal.pdftoolkit.core.fontset.PDFFontSet;
import com.adobe.internal.pdftoolkit.core.permissionprovider.ObjectOperations;
import com.adobe.internal.pdftoolkit.core.types.ASString;
import com.adobe.internal.pdftoolkit.exceptions.PDFInvalidXMLException;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.pdf.document.PDFNameDictionary;
import com.adobe.internal.pdftoolkit.pdf.document.PDFOpenOptions;
import com.adobe.internal.pdftoolkit.pdf.document.PDFSaveFullOptions;
import com.adobe.internal.pdftoolkit.pdf.document.PDFSaveIncrementalOptions;
import com.adobe.internal.pdftoolkit.pdf.document.PDFText;
import com.adobe.internal.pdftoolkit.pdf.interactive.action.PDFActionJavaScript;
import com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFInteractiveForm;
import com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFNamedJavaScripts;
import com.adobe.internal.pdftoolkit.services.ap.AppearanceService;
import com.adobe.internal.pdftoolkit.services.digsig.SignatureManager;
import com.adobe.internal.pdftoolkit.services.fdf.FDFDocument;
import com.adobe.internal.pdftoolkit.services.fdf.FDFService;
import com.adobe.internal.pdftoolkit.services.permissions.PermissionsManager;
import com.adobe.internal.pdftoolkit.services.security.SecurityKeyPassword;
import com.adobe.internal.pdftoolkit.services.xdp.XDPOptionsSet;
import com.adobe.internal.pdftoolkit.services.xdp.XDPService;
import com.adobe.internal.pdftoolkit.services.xfa.XFAService;
import com.adobe.internal.pdftoolkit.services.xfdf.XFDFService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilePermission;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PDFForm {
	//form type constants
	public static final int 			NOT_A_FORM 						= -1;
	/**
	 * Values stored in formType; the field also uses 0 to mean the type has not been determined
	 * yet.
	 */
	public static final int 			ACROFORM 						= 1;
	public static final int 			XML_FORM 						= 2;

	//output format constants
	public static final int 			XDP_FORMAT 						= 1;
	public static final int 			PDF_FORMAT 						= 2;

	/**
	 * Wrapper elements that enclose XFA form data; populateFields builds the same markup inline
	 * when it wraps raw data files.
	 */
	public static final String 			XFA_DATASET_START_TAG 			= "<xfa:datasets xmlns:xfa=\"http://www.xfa.org/schema/xfa-data/1.0/\">";
	public static final String 			XFA_DATASET_END_TAG 			= "</xfa:datasets>";
	public static final String 			XFA_DATA_START_TAG 				= "<xfa:data>";
	public static final String 			XFA_DATA_END_TAG 				= "</xfa:data>";

	/**
	 * Suffix for the inline file name sent to the browser, appended to an identity hash code, for
	 * example "4321_temp.pdf".
	 */
	private static final String			TEMPPDFNAME 						= "_temp.pdf";

	/**
	 * Document being worked on, shared by all operations; set by determineFormType through
	 * readSource, and also assigned directly by readPDFfromByteArray.
	 */
	private PDFDocument doc 											= null;
	/**
	 * Set to 0 until determined; entry points call determineFormType again whenever doc is null or
	 * this is still 0.
	 */
	private int formType												= 0;
	/**
	 * Absolute path of the source, set only when the source was a file name; it fills the
	 * XDPConvertException message.
	 */
	private String resolvedFilePath										= null;
	private PDFFormTag pdfFormtag;

	/**
	 * The tag supplies the overwritedata flag and tells whether a parent document tag should
	 * receive the filled document.
	 */
	public PDFForm(PDFFormTag pdfformtag){
		pdfFormtag = pdfformtag;
	}

	/**
	 * Opens the bytes with default open options and also stores the result in the doc field, so a
	 * later determineFormType call sees it.
	 */
	private PDFDocument readPDFfromByteArray(byte []srcPdfBytes)
			throws PDFInvalidDocumentException, PDFSecurityException, PDFIOException, IOException{

		ByteArrayInputStream byteArrayInputStream = null;
		InputStreamByteReader byteReader = null;

		try{
			byteArrayInputStream = new ByteArrayInputStream(srcPdfBytes);
			byteReader = new InputStreamByteReader(byteArrayInputStream);
			doc = PDFDocument.newInstance(byteReader, PDFOpenOptions.newInstance());
		}finally {
			byteReader.close();
		}
		return doc;
	}

	/**
	 * The stream is opened inside doPrivileged, so the virtual file system read is checked against
	 * this code's permissions rather than every caller on the stack. A FileNotFoundException
	 * arrives wrapped in PrivilegedActionException and is unwrapped into
	 * FileCouldNotBeFoundException carrying the name.
	 */
	private PDFDocument readSrcPDF(final String srcPdfName)
			throws PDFInvalidDocumentException, PDFSecurityException, PDFIOException, IOException {

		PDFDocument doc = null;
		InputStream srcPdfFile  = null;
		InputStreamByteReader byteReader = null;
		try{
			srcPdfFile = (InputStream)AccessController.
						doPrivileged(new PrivilegedExceptionAction() {
				public Object run() throws FileNotFoundException {

					InputStream srcPdfFileTemp = VFSFileFactory.getInputStream(srcPdfName);
					return srcPdfFileTemp;
				}
			});
			byteReader = new InputStreamByteReader(srcPdfFile);
			doc = PDFDocument.newInstance(byteReader,PDFOpenOptions.newInstance());
		}catch(PrivilegedActionException paex){
			if(paex.getException() instanceof FileNotFoundException)
				throw new FileCouldNotBeFoundException(paex.getException(),srcPdfName);
		}
		finally{
				// Closes both the raw stream and the byte reader; the document has already been
				// built by then.
				if(srcPdfFile != null)
					srcPdfFile.close();
				if(byteReader != null)
					byteReader.close();
		}
		return doc;
	}

	/**
	 * Imports XML form data into the source form. Without dataFile the data comes from
	 * pdfDataObject's XML. With dataFile the XML is read from a string, URL, file or DOM node, and
	 * is either wrapped raw (overwritedata) or rebuilt through pdfDataObject. A permission check
	 * follows, then the import, then save, hand-off or streaming. Returns a document only when
	 * saveDocument produces one.
	 */
	public PDFDocument populateFields(Object src, String destPDFName, PDFXMLDataObject pdfDataObject,
			JspWriter out, FusionContext fcontext, boolean overwrite, Object dataFile, String name)
			throws IOException, PDFException {

		InputStream formDataInputStream  = null;
		HttpServletResponse response = fcontext.response;
		PageContext pageContext = fcontext.pageContext;
		try{
			// Also loads doc, which the permission check and the import below need, so this must
			// run first.
			if(doc == null || formType== 0)
				formType = determineFormType(src,fcontext);

			if(dataFile == null)
				formDataInputStream = new ByteArrayInputStream(pdfDataObject.getXML());
			else {
				String fileContent = null;
				try{
					fileContent = readXmlData(dataFile, fcontext);
				}catch(Exception ex){
					throw new XMLDataAttributeValueException(ex);
				}
				// Empty content is kept as an empty string; with overwritedata it becomes a
				// document that holds only the wrapper elements.
				if(fileContent == null){
					fileContent = "";
					CFLogs.SERVER_LOG.info("Datafile supplied to <cfpdfform> does not have any content");
				}
				// With overwritedata = true, use the file contents directly, wrapped in the expected root nodes if missing.
				if(pdfFormtag.isOverwritedata()){
					// 2 is XML_FORM. XFA data must sit inside xfa:datasets/xfa:data, so those
					// wrappers are added when the text lacks "xfa:datasets".
					if(formType == 2){
						String xfadatapre = "<xfa:datasets xmlns:xfa=\"http://www.xfa.org/schema/xfa-data/1.0/\"><xfa:data>";
						String xfadatapost = "</xfa:data></xfa:datasets>";
						fileContent = addXMLNode("xfa:datasets",fileContent,xfadatapre,xfadatapost);
					} else {
						String fieldspre = "<fields>";
						String fieldspost ="</fields>";
						// For AcroForms, <fields> is ensured first and the xfdf root second, so
						// the wrapped result nests as xfdf > fields > data.
						fileContent = addXMLNode(fieldspre,fileContent,fieldspre,fieldspost);
						String xfdfpre = "<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\">";
						String xfdfpost = "</xfdf>";
						fileContent = addXMLNode("<xfdf",fileContent,xfdfpre,xfdfpost);
					}
					formDataInputStream = new ByteArrayInputStream(fileContent.getBytes("UTF-8"));
				}
				// Populate the XMLDataObject with the contents of the file data.
				else{
					// Without overwritedata, the file is parsed into a map with the parser
					// matching the form type, merged into the data object's parameter list, and
					// then serialized back to XML.
					if(formType == 2){
						Map dataStruct = XFAXMLtoCFStruct.parseXMLtoCF(fileContent);
						pdfDataObject.buildFormParamsListFromDataFileStruct(dataStruct, new Vector<FormParamDetail>());
					}
					else{
						Map dataStruct =XFDFXMLtoCFStruct.parseXMLtoCF(fileContent);
						pdfDataObject.buildFormParamsListFromDataFileStruct(dataStruct, new Vector<FormParamDetail>());
					}
					try{
						pdfDataObject.createFormXMLData(pdfFormtag.isOverwritedata());
					}catch(Exception ex){
						throw new PDFFormException(ex);
					}

					formDataInputStream = new ByteArrayInputStream(pdfDataObject.getXML());
				}
			}

			// Either the import permission or the fill-in permission is enough to proceed.
			PermissionsManager mgr = PermissionsManager.newInstance(doc);
			boolean bAllowed = mgr.isPermitted(ObjectOperations.FORM_IMPORT) ||
								mgr.isPermitted(ObjectOperations.FORM_FILLIN);
			if(!bAllowed)
				throw new FormFillNotAllowedException();

			// XFA forms take the dataset directly. AcroForms import XFDF and then regenerate field
			// appearances with the assembler font set and root locale, so the filled values
			// render.
			if(formType == 2)
				XFAService.importDataset(doc,formDataInputStream);
			else{
				XFDFService.importFormData(doc, formDataInputStream);
				AppearanceService.generateAppearances(doc,
				     (PDFFontSet) ServiceFactory.getDocumentService().getAssemblerFontSet() , ULocale.ROOT);
			}

			// Inside a parent document tag the filled document is handed over and left open; the
			// finally block skips closing it in this case.
			if(pdfFormtag.isCFDocumentParent()){
				pdfFormtag.getParentDocumentTag().getPdfCFDocumentProcessor().setPdfForm(doc);
				return null;
			}

			// A destination or a name means saving: to a file, or to an in-memory copy when
			// destPDFName is null. Otherwise the PDF is streamed and writeToBrowser ends the
			// request by throwing.
			if(destPDFName != null || name != null)
				return saveDocument(destPDFName,doc,overwrite,fcontext);
			else
				writeToBrowser(src,response,doc,out,pageContext);

		}
		finally{
			// doc stays open when it was handed to a parent or when a result name was given.
			if(!pdfFormtag.isCFDocumentParent() && doc!=null && name == null)
				doc.close();
			if(formDataInputStream != null)
				formDataInputStream.close();
		}

		return null;
	}


	/**
	 * FDF counterpart of populateFields. It is rejected for XFA forms, and fdfData is treated as a
	 * file path resolved through the virtual file system. A missing file raises
	 * FileCouldNotBeFoundException with its absolute path.
	 */
	public PDFDocument populateFDFFields(Object src, String destPDFName, PDFXMLDataObject pdfDataObject,
			JspWriter out, FusionContext fcontext, boolean overwrite, String fdfData, String name)
			throws IOException, PDFException {


		InputStream formDataInputStream  = null;
		HttpServletResponse response = fcontext.response;
		PageContext pageContext = fcontext.pageContext;
		File dataFile = (fdfData == null) ? null : VFSFileFactory.getFileObject(fdfData);
		ByteReader fdfByteReader = null;
		FDFDocument fdfDoc = null;
		try{
			if(doc == null || formType== 0)
				formType = determineFormType(src,fcontext);
			if(formType == 2)
				throw new FDFNotAllowedException();

			if(dataFile == null)
				formDataInputStream = new ByteArrayInputStream(pdfDataObject.getXML());
			else{
				if(!dataFile.exists())
					throw new FileCouldNotBeFoundException(dataFile.getAbsolutePath());
				formDataInputStream = new FileInputStream(dataFile);
			}

			PermissionsManager mgr = PermissionsManager.newInstance(doc);
			boolean bAllowed = mgr.isPermitted(ObjectOperations.FORM_IMPORT) ||
								mgr.isPermitted(ObjectOperations.FORM_FILLIN);
			if(!bAllowed)
				throw new FormFillNotAllowedException();

			// The FDF stream is parsed into its own document and imported into doc with the
			// assembler font set and root locale.
			fdfByteReader = new InputStreamByteReader(formDataInputStream);
			fdfDoc = FDFDocument.newInstance(fdfByteReader);
			FDFService fdfService = new FDFService(doc);
			fdfService.importForm(fdfDoc, (PDFFontSet) ServiceFactory.getDocumentService().getAssemblerFontSet() , ULocale.ROOT, false);

			if(pdfFormtag.isCFDocumentParent()){
				pdfFormtag.getParentDocumentTag().getPdfCFDocumentProcessor().setPdfForm(doc);
				return null;

			}

			if(destPDFName != null || name != null) {
				return saveDocument(destPDFName,doc,overwrite,fcontext);
			} else {
				writeToBrowser(src,response,doc,out,pageContext);
			}
		}catch(Exception e){
			if(e instanceof RuntimeException)
				throw (RuntimeException)e;
			if(e instanceof IOException)
				throw (IOException)e;
			if(e instanceof PDFException)
				throw (PDFException)e;
			throw new PDFFormException(e);
		}

		finally{
			// Releases the PDF, the data stream, the FDF document and its reader; each is guarded
			// because a failure can happen before any of them exists.
			if(!pdfFormtag.isCFDocumentParent() && doc!=null && name == null)
				doc.close();
			if(formDataInputStream != null)
				formDataInputStream.close();
			if(fdfDoc != null)
				fdfDoc.close();
			if(fdfByteReader != null)
				fdfByteReader.close();
		}

		return null;
	}

	/**
	 * Exports the form's data to an in-memory buffer, as an XFA dataset or as XFDF depending on
	 * the form type, and decodes it as UTF-8. doc is closed even on success.
	 */
	public String extractFields(Object sourcePDF, FusionContext fcontext)
			throws PDFInvalidDocumentException, PDFIOException, PDFSecurityException,
			IOException, PDFInvalidXMLException, PDFException {

		OutputStream out = null;

		try{
			if(doc == null || formType==0)
				formType = determineFormType(sourcePDF,fcontext);

			out = new ByteArrayOutputStream();
			if(formType == 2)
				XFAService.exportDataset(doc, out);
			else
				XFDFService.exportFormData(doc, out);
		}finally{
			if(doc != null)
				doc.close();
		}

		// The buffer still holds its bytes after doc is closed, because the export has already
		// been written into it.
		byte []dataBytes = ((ByteArrayOutputStream)out).toByteArray();
		String dataXML = null;

		try{

			dataXML = new String(dataBytes, "UTF-8");

		}catch(UnsupportedEncodingException unsupportencodingex){
			throw(unsupportencodingex);
		}finally{
			if(out != null)
				out.close();
		}
		return dataXML;
	}


	/**
	 * Writes the AcroForm's data as FDF to fdfFile, using the path as given. The file is truncated
	 * to zero first, so a shorter export leaves no trailing bytes from an older file. XFA forms
	 * raise FDFNotAllowedException.
	 */
	public void exportFDF(Object sourcePDF, String fdfFile, FusionContext fcontext)
			throws PDFInvalidDocumentException, PDFIOException, PDFSecurityException,
			IOException, PDFInvalidXMLException, PDFException {
		FDFDocument fdfDoc = null;
		ByteWriter outputPDF = null;
		try{
			if(doc == null || formType==0)
				formType = determineFormType(sourcePDF,fcontext);
			if(formType == 2)
				throw new FDFNotAllowedException();

			RandomAccessFile outputPDFFile = null;

			try{
				outputPDFFile = new RandomAccessFile(fdfFile,"rw");
				outputPDFFile.setLength(0);
			}catch(FileNotFoundException fnfe){
				throw new FileCouldNotBeFoundException(fnfe,fdfFile);
			}

			outputPDF = new RandomAccessFileByteWriter(outputPDFFile);
			FDFService fdfService = new FDFService(doc);
			fdfDoc = fdfService.exportForm(null);
			fdfDoc.save(outputPDF);
		}finally{
			if(doc != null)
				doc.close();
			if(outputPDF != null)
				outputPDF.close();
			if(fdfDoc != null)
				fdfDoc.close();
		}
	}

	/**
	 * Saves to fileName, or to memory when fileName is null. The format comes from the extension,
	 * case-insensitively: "Out.XDP" gives XDP_FORMAT, "out.pdf" gives PDF_FORMAT, and "out.txt"
	 * throws InvalidFileNameException. XDP output is allowed only for XML forms. The in-memory
	 * case returns a new document read from the saved bytes; the file case returns null.
	 */
	private PDFDocument saveDocument(String fileName, PDFDocument pdfDocument,boolean overwrite,
			FusionContext fcontext) throws PDFException, IOException{

		String fullFilePath = null;
		if(fileName!=null){
			// The permission check also deletes an existing file when overwriting is allowed,
			// which matters because "rw" mode below does not truncate.
			fullFilePath = Utils.getFileFullPath(fileName, fcontext.pageContext, true);
			checkFileWritePermission(fullFilePath, overwrite);
		}

		int format = PDF_FORMAT;

		if(fileName!=null && fileName.toLowerCase().endsWith(".pdf"))
			format = PDF_FORMAT;
		else if(fileName!=null && fileName.toLowerCase().endsWith(".xdp"))
			format = XDP_FORMAT;
		else if(fileName!=null)
			throw new InvalidFileNameException(fullFilePath);

		if(format == XDP_FORMAT && formType != XML_FORM)
			throw new XDPConvertException(resolvedFilePath);

		RandomAccessFile outputPDFFile = null;
		ByteWriter outputPDF = null;

		if(fullFilePath != null){

			outputPDFFile = null;

			try{
				outputPDFFile = new RandomAccessFile(fullFilePath,"rw");
			}catch(FileNotFoundException fnfe){
				throw new FileCouldNotBeFoundException(fnfe, fileName);
			}

			outputPDF = new RandomAccessFileByteWriter(outputPDFFile);
		}
		else
			outputPDF = new ByteArrayByteWriter();

		if(format == XDP_FORMAT)
			XDPService.convert(pdfDocument,XDPOptionsSet.kAll,outputPDF);
		else
			savePDF(pdfDocument,outputPDF);

		if (outputPDF instanceof ByteArrayByteWriter) {
			// Re-reading the bytes through readSource yields a new, unlocked PDFDocument; the
			// context is not consulted for byte-array sources.
			return readSource(((ByteArrayByteWriter)outputPDF).toByteArray(),FusionContext.getCurrent());
		} else {
			if (outputPDF != null)
				outputPDF.close();
			if (outputPDFFile != null)
				outputPDFFile.close();
		}

		return null;
	}

	/**
	 * Identity hash codes differ per object in most cases but are not guaranteed unique.
	 */
	private String getTempFileName(Object src) {
		return System.identityHashCode(src)+TEMPPDFNAME;
	}

	/**
	 * Serializes the document first so Content-Length is known. It sets headers that stop caching,
	 * unwraps include wrappers to reach the real response, and discards buffered page output and
	 * disables its flush so no page text mixes with the PDF bytes. It then always throws
	 * AbortException to stop further page processing.
	 */
	private void writeToBrowser(Object src, HttpServletResponse response, PDFDocument pdfDocument,
			JspWriter out, PageContext pageContext)
			throws PDFInvalidDocumentException, PDFIOException, PDFInvalidParameterException,
			PDFSecurityException, IOException, PDFException {
		ByteArrayByteWriter outputPDF = new ByteArrayByteWriter();
		savePDF(pdfDocument,outputPDF);
		byte []pdfbytes = outputPDF.toByteArray();

		String tempFileName = getTempFileName(src);

		response.setHeader("Content-disposition","inline;filename=\""+tempFileName+"\"");
		response.setHeader("Expires","0");
		response.setHeader("Cache-Control","must-revalidate, post-check=0, pre-check=0");
		response.setHeader("Pragma","public");

		ServletResponse resp = (ServletResponse)response;

		// get the original response
		while(resp instanceof JspWriterIncludeResponse)
			resp = ((JspWriterIncludeResponse)resp).getResponse();

		if(out instanceof CFOutput) {
			((CFOutput)out).clearAll();
		}

		if (pageContext instanceof NeoPageContext) {
			((NeoPageContext)pageContext).setFlushOutput(false);
		}

		resp.setContentType("application/pdf");
		OutputStream os = resp.getOutputStream();

		response.setContentLength(pdfbytes.length);
		os.write(pdfbytes);
		os.flush();

		if(outputPDF != null)
			outputPDF.close();

		// Every path that gets this far ends the request here.
		throw(new AbortException());
	}

	/**
	 * Accepts a PDFDocument or PDFDocWrapper, whose document is returned as is, a byte array, or a
	 * String path. Anything else throws InvalidAttributeValueException. Only documents loaded here
	 * pass through checkNUnlock.
	 */
	private PDFDocument readSource(Object source, FusionContext fContext)
			throws PDFInvalidDocumentException, PDFIOException, PDFSecurityException,
			IOException, PDFException {
		final int BYTEARRAY = 0;
		final int FILENAME = 1;
		int sourceType = -1;
		if(source instanceof PDFDocument)
			return (PDFDocument)source;
		else if(source instanceof byte[])
			sourceType = BYTEARRAY;
		else if (source instanceof String)
			sourceType = FILENAME;
		else if(source instanceof PDFDocWrapper)
			return ((PDFDocWrapper)source).getDoc();
		else
			throw new InvalidAttributeValueException();

		PDFDocument doc = null;
		if(sourceType == FILENAME){
			// Relative paths resolve against the current page; the result is kept for error
			// messages.
			resolvedFilePath = Utils.getFileFullPath((String)source, fContext.pageContext, true);
			doc = readSrcPDF(resolvedFilePath);
		}
		else
			doc = readPDFfromByteArray((byte [])source);

		checkNUnlock(doc);
		return doc;
	}


	/**
	 * Returns the cached type when a document is already loaded; otherwise loads the source into
	 * doc and classifies it.
	 */
	public int determineFormType(Object sourcePDF,FusionContext fcontext)
			throws PDFIOException, PDFInvalidDocumentException, PDFSecurityException, IOException, PDFException {

		if(doc != null && formType != 0)
			return formType;

		doc = readSource(sourcePDF,fcontext);

		return determineFormType(doc);
	}

	/**
	 * A null document or one without an interactive form throws NotAPDFFormException. Any XFA
	 * content makes it XML_FORM; otherwise it is ACROFORM.
	 */
	public static int determineFormType(PDFDocument doc) throws PDFIOException, PDFInvalidDocumentException, PDFSecurityException,
	IOException, PDFException {
		int formType = 0;
		if(doc==null)
			throw  new NotAPDFFormException();

		PDFInteractiveForm pdfinteractiveform = doc.getInteractiveForm();
		if(pdfinteractiveform == null)
			throw new NotAPDFFormException();

		if(pdfinteractiveform.hasXFA())
			formType = XML_FORM;
		else
			formType = ACROFORM;
		return formType;
	}

	/**
	 * Reads the file as UTF-8 and joins its lines without separators, so "<a>\n1</a>" becomes
	 * "<a>1</a>". A missing file maps to FileCouldNotBeFoundException and other read errors to
	 * FileIOException.
	 */
	private String readTextFile(String fileName, FusionContext fContext){
		fileName = Utils.getFileFullPath(fileName, fContext.pageContext, true);
		StringBuffer fileContent = new StringBuffer();
		try{
			BufferedReader in = new BufferedReader(new InputStreamReader(VFSFileFactory.getInputStream(fileName),"UTF-8"));
			String line = null;
			while ((line = in.readLine()) != null)
			     fileContent.append(line);
		    in.close();
		}catch (FileNotFoundException fnfe){
				throw new FileCouldNotBeFoundException(fnfe,fileName);
		}catch (IOException ioe){
				throw new FileIOException(fileName);
		}

		return fileContent.toString();
	}

	/**
	 * Reads the URL with the platform default charset and ends every line with "\n". Exceptions
	 * other than IOException are converted to IOException, so callers handle a single type.
	 */
	private String readUrl(String url) throws IOException{
		InputStream inStream = null;

		try{
			HttpURLConnection httpCon = new HttpURLConnection(new URL(url));
			inStream = httpCon.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
			StringBuffer strBuf = new StringBuffer();
			String tmp = null;
			while((tmp = reader.readLine()) != null) strBuf.append(tmp+"\n");
			return strBuf.toString();
		}catch(IOException ioe){
			throw ioe;
		}catch(Exception	e){
			throw new IOException(e.getMessage());
		}finally{
			if(inStream != null)
				inStream.close();
		}
	}

	/**
	 * XML nodes, documents and elements are serialized; any other value must be a String, or the
	 * cast failure becomes XMLDataAttributeValueException. A string containing both '<' and '>' is
	 * inline XML, checked by parsing and returned unchanged. One starting with "http" and
	 * containing "://" is fetched as a URL, falling back to a file. Anything else is read as a
	 * file first, then as a URL; if both fail, the file error is rethrown.
	 */
	private String readXmlData(Object xmlSource, FusionContext fcontext) throws IOException{
		String xmlData = null;

		if(xmlSource instanceof XmlNodeList){
			return ((XmlNodeList)xmlSource).toString();
		}
		else if(xmlSource instanceof Document){
			return XmlUtils.serialize((Document)xmlSource,XmlUtils.createDefaultFormat(),true);
		}
		else if( xmlSource instanceof Element){
			return XmlUtils.serialize((Element)xmlSource,XmlUtils.createDefaultFormat(),true);
		}
		else {
			String xmlSourceString = null;
			try{
				xmlSourceString = (String) xmlSource;
			}catch(Exception ex){
				throw(new XMLDataAttributeValueException(ex));
			}

				if(xmlSourceString.indexOf("<") != -1 && xmlSourceString.indexOf(">") != -1){
					  try{
						  XmlProcessor.parse(xmlSourceString, true);
					  }catch(Exception ex){
						  throw(new DataAttributeInvalidXMLException(ex));
					  }

					  return xmlSourceString;
				}else if(xmlSourceString.trim().toLowerCase().startsWith("http") && xmlSourceString.indexOf("://") != -1){
					try{
						xmlData = readUrl(xmlSourceString);
					}catch (IOException ioe){
						xmlData = readTextFile(xmlSourceString, fcontext);
					}
					return xmlData;
				}else{
					try{
						xmlData = readTextFile(xmlSourceString, fcontext);
					}catch(FileCouldNotBeFoundException e){
						try{
							xmlData = readUrl(xmlSourceString);
						}catch (Exception e1){
							throw e;
						}
					}
					return xmlData;
				}
		}
	}

	/**
	 * Runs the write-permission check, which may delete an existing file, then writes the content
	 * as UTF-8, mapping IO failures to form exceptions.
	 */
	public void writeTextFile(String fileName, String content, boolean overwrite){
		checkFileWritePermission(fileName, overwrite);
		try{
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(VFSFileFactory.getOutputStream(fileName),"UTF-8"));
			out.write(content);
			out.close();
		}catch (FileNotFoundException fnfe){
				throw new FileCouldNotBeFoundException(fnfe,fileName);
		}catch (UnsupportedEncodingException ueex){
				throw(new PDFFormException(ueex));
		}catch (IOException ioex){
				throw(new PDFFormException(ioex));
		}
	}

	/**
	 * Non-static inner exceptions need an enclosing PDFForm instance, so only instance methods can
	 * throw them.
	 */
	public class InvalidAttributeValueException extends ApplicationException{

	}

	/**
	 * Static, so the static determineFormType can throw it without an instance.
	 */
	public static class NotAPDFFormException extends ApplicationException{

	}

	public class FileCouldNotBeFoundException extends ApplicationException{
		public String fileName = null;
		public FileCouldNotBeFoundException(String file){
			fileName = file;
		}
		public FileCouldNotBeFoundException(Throwable t,String file){
			super(t);
			fileName = file;
		}
	}

	public static class FileReadOnlyException extends ApplicationException{
		public String destination = null;
		public FileReadOnlyException(String dest){
			destination = dest;
		}
	}

	public static class FileAccessException extends ApplicationException{
		public String destination = null;
		public FileAccessException(String dest){
			destination = dest;
		}
	}

	public static class FileOverwriteException extends ApplicationException{
		public String destination = null;
		public FileOverwriteException(String dest){
			destination = dest;
		}
	}

	public static class FileReadWriteException extends ApplicationException{
		public String destination = null;
		public FileReadWriteException(String dest){
			destination = dest;
		}
	}

	public class XDPConvertException extends ApplicationException{
		public String sourceFile = null;
		public XDPConvertException(String source){
			sourceFile = source;
		}
	}

	public class InvalidFileNameException extends ApplicationException{
		public String destination = null;
		public InvalidFileNameException(String dest){
			destination = dest;
		}
	}

	public class FileIOException extends ApplicationException{
		public String destination = null;
		public FileIOException(String dest){
			destination = dest;
		}
	}

	public class XMLDataAttributeValueException extends ApplicationException{
		public XMLDataAttributeValueException(Throwable e){
			super(e);
		}
	}

	public class DataAttributeInvalidXMLException extends ApplicationException{
		public DataAttributeInvalidXMLException(Throwable e){
			super(e);
		}
	}

	public class TargetFileIsDirectoryException extends ApplicationException{
		public String directory = null;
		public TargetFileIsDirectoryException(String dir){
			this.directory = dir;
		}
	}

	public class FormFillNotAllowedException extends ApplicationException{

	}

	public class FDFNotAllowedException extends ApplicationException{

	}

	/**
	 * Adds a document-level named script "nocache" that sets this.nocache=true. An invalid
	 * parameter is ignored silently and any other failure is only logged, so the save that follows
	 * goes ahead either way.
	 */
	private static void addNoCacheJavaScript(PDFDocument pdfDocument) {
		try {
			String jscode = "this.nocache=true;";
			PDFNameDictionary pdfNameDictionary = pdfDocument.requireCatalog().procureNameDictionary();

			PDFNamedJavaScripts namedJavaScripts = (pdfNameDictionary != null) ? pdfNameDictionary.procureNamedJavaScripts() : null;

			if(namedJavaScripts != null) {
				PDFActionJavaScript js = PDFActionJavaScript.newInstance(pdfDocument,
					PDFText.newInstance(pdfDocument, jscode));
				namedJavaScripts.add(new ASString("nocache"), js);
			}
		} catch(PDFInvalidParameterException pdfinvalidex) {
			/* Ignored */
		} catch(Exception ex) {
			CFLogs.SERVER_LOG.info("Javascript entry this.nocache=true could not be added", ex);
		}
	}


	public PDFDocument getDoc() {
		return doc;
	}

	public int getFormType() {
		return formType;
	}

	/**
	 * Leaves the content unchanged when searchstring already occurs in it. Otherwise it inserts
	 * pre after the XML declaration, or at the start if there is none, and appends post. Example:
	 * "<?xml version=\"1.0\"?><a/>" with "<fields>" gives "<?xml
	 * version=\"1.0\"?><fields><a/></fields>".
	 */
	public String addXMLNode(String searchstring,String fileContent,String pre,String post){
		StringBuffer modifiedXMLString = new StringBuffer(fileContent);
		if(fileContent.indexOf(searchstring) == -1){
			int indexOfxml	=  fileContent.indexOf("<?xml");
			if(indexOfxml == -1){
				modifiedXMLString.insert(0, pre);
				modifiedXMLString.append(post);
			}else{
				int indexofxmlEnd	=  fileContent.indexOf("?>");
				modifiedXMLString.insert(indexofxmlEnd + 2, pre);
				modifiedXMLString.append(post);
			}
		}
		return modifiedXMLString.toString();
	}

	/**
	 * A directory target always fails; a file that does not exist passes with no further checks.
	 * An existing file must be writable (read-only and unreadable files raise different
	 * exceptions), overwrite must be true, and the security service must grant write permission on
	 * the virtual or regular path. The file is then deleted, and a denied permission becomes
	 * FileAccessException.
	 */
	public void checkFileWritePermission(String fullFilePath, boolean overwrite){
		File outputFile = VFSFileFactory.getFileObject(fullFilePath);

		if(outputFile.isDirectory())
			throw new TargetFileIsDirectoryException(fullFilePath);

		if(outputFile.exists()){
			if(!outputFile.canWrite()){
				if(outputFile.canRead())
					throw new FileReadOnlyException(fullFilePath);
				else
					throw new FileReadWriteException(fullFilePath);
			}
			if(!overwrite)
				throw new FileOverwriteException(fullFilePath);

			try {
				if (VFSFileFactory.checkIfVFile(outputFile.getAbsolutePath())) {
					ServiceFactory.getSecurityService().checkPermission(new VFilePermission(outputFile.getAbsolutePath(), "write"));
				} else {
					ServiceFactory.getSecurityService().checkPermission(new FilePermission(
							outputFile.getAbsolutePath(), "write"));
				}
				outputFile.delete();
			}
			catch (AccessControlException e) {
				throw new FileAccessException(fullFilePath);
			}

		}
	}

    /**
     * Documents with usage rights or signature fields are saved incrementally, which appends
     * changes after the original bytes and so keeps signatures and rights intact. Other documents
     * get the no-cache script and a full rewrite.
     */
    static void savePDF(PDFDocument pdfDocument,ByteWriter outputPDF) throws PDFException {

		SignatureManager sigMgr = SignatureManager.newInstance(pdfDocument);

		if(sigMgr.hasUsageRights() || sigMgr.hasSignatureFields()) {
			pdfDocument.save(outputPDF, PDFSaveIncrementalOptions.newInstance());
		} else {
			//No usage rights or signature fields, so add the no-cache script and save fully
			addNoCacheJavaScript(pdfDocument);
			pdfDocument.save(outputPDF, PDFSaveFullOptions.newInstance());
		}
    }

    /**
     * Encrypted documents that are not yet unlocked are opened with a password key built from the
     * document alone. Failure raises PDFFormException with a localized unlock message.
     */
    private void checkNUnlock(PDFDocument doc) {
    	if(!doc.isUnlocked()) {
    		try {
    			SecurityKeyPassword defaultKey = SecurityKeyPassword.newInstance(doc);
                doc.unlock(defaultKey);
    		} catch(PDFException pdfEx) {
    			throw new PDFFormException(pdfEx, RB.getString(PDFFormException.class, "cfpdfform.unlock"));
    		}
    	}
    }
}
