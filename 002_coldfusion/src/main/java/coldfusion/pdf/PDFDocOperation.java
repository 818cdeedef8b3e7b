package coldfusion.pdf;

import coldfusion.image.Image;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.Struct;
import coldfusion.server.ServiceFactory;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;
import coldfusion.xml.XmlIOException;
import coldfusion.xml.XmlProcessor;

import com.adobe.agl.util.ULocale;
import com.adobe.internal.ddxm.Executive;
import com.adobe.internal.ddxm.ValidationException;
import com.adobe.internal.ddxm.io.Document;
import com.adobe.internal.io.InputStreamByteReader;
import com.adobe.internal.pdftoolkit.core.cos.PDFCore;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFIOException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFInvalidDocumentException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFParseException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFSecurityAuthorizationException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFSecurityException;
import com.adobe.internal.pdftoolkit.core.fontset.PDFFontSet;
import com.adobe.internal.pdftoolkit.core.permissionprovider.ObjectOperations;
import com.adobe.internal.pdftoolkit.core.securityframework.SecurityLock;
import com.adobe.internal.pdftoolkit.core.types.ASDate;
import com.adobe.internal.pdftoolkit.pdf.document.PDFCatalog;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocumentInfo;
import com.adobe.internal.pdftoolkit.pdf.document.PDFEncryptionType;
import com.adobe.internal.pdftoolkit.pdf.document.PDFNameDictionary;
import com.adobe.internal.pdftoolkit.pdf.document.PDFOpenOptions;
import com.adobe.internal.pdftoolkit.pdf.document.PDFSaveFullOptions;
import com.adobe.internal.pdftoolkit.pdf.document.PDFSaveIncrementalOptions;
import com.adobe.internal.pdftoolkit.pdf.document.PDFSaveLinearOptions;
import com.adobe.internal.pdftoolkit.pdf.document.PDFSaveOptions;
import com.adobe.internal.pdftoolkit.pdf.document.PDFVersion;
import com.adobe.internal.pdftoolkit.pdf.graphics.PDFRectangle;
import com.adobe.internal.pdftoolkit.pdf.interactive.PDFViewerPreferences;
import com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFInteractiveForm;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPage;
import com.adobe.internal.pdftoolkit.services.digsig.SignatureManager;
import com.adobe.internal.pdftoolkit.services.formflattener.FormFlattener;
import com.adobe.internal.pdftoolkit.services.manipulations.PMMOptions;
import com.adobe.internal.pdftoolkit.services.manipulations.PMMService;
import com.adobe.internal.pdftoolkit.services.permissions.PermissionsManager;
import com.adobe.internal.pdftoolkit.services.security.SecurityKeyPassword;
import com.adobe.internal.pdftoolkit.services.security.StandardEncryptionPermissions;
import com.adobe.internal.pdftoolkit.services.xmp.Metadata;
import com.adobe.internal.pdftoolkit.services.xmp.XMPService;
import com.adobe.service.ddxm.client.Environment;
import com.adobe.service.ddxm.client.Output;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import javax.servlet.jsp.PageContext;
import javax.xml.bind.JAXBException;

import org.jpedal.exception.PdfException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class PDFDocOperation
{
    private PDFDocHandler pdfDoc;
    private static long ddxHash = 136368944L;
    private Logger logger = CFLogs.APPLICATION_LOG;
    static final AssemblerLogCleanerThread logCleanerThread;
    /**
     * The temporary directory property points at the server's logs directory, and it is set before
     * the cleaner thread starts.
     */
    static 
    {
    	logCleanerThread = new AssemblerLogCleanerThread();
    	String logDir = ServiceFactory.getRuntimeService().getRootDir() + File.separatorChar + "logs";   	
    	System.setProperty("com.adobe.service.pdfm.tmpdir", logDir);
    	logCleanerThread.start();    	    
    }

    public PDFDocOperation()
    {
    }

    /**
     * The handler is created lazily on first use and then reused for the life of this object;
     * there is no synchronization, so each instance belongs to one thread.
     */
    public PDFDocHandler getPdfDocHandler()
    {
        if(pdfDoc == null)
            pdfDoc = new PDFDocHandler();
        return pdfDoc;
    }

    /**
     * Read document from give pdf file on disk
     * @param password User password for the input file
     * @param source Input file name
     * @return Instance of PDFDocument
     * @throws PDFException
     */
    public PDFDocument read(String password, Object source)
    {
        PDFDocument pdfDocument = null;
        try
        {
        	pdfDocument = getPdfDocHandler().readInternal(password, source, false, false);
        }
        catch(PDFInvalidDocumentException e)
        {
        	if (source instanceof String)
        		throw new PDFInvallidDocumentNameException("READ", e, (String) source);
        	else
        		throw new PDFInvallidDocumentException("READ", e);
        }
        catch (PDFSecurityAuthorizationException pdfSex)
        {
        	throw new PDFIncorrectPasswordException("READ", pdfSex);
        }
        catch(PDFException pdfEx)
        {
        	throw new PDFOperationException("READ", pdfEx);
        }
        catch(IOException pdfEx)
        {
        	throw new PDFOperationException("READ", pdfEx);
        }
        return pdfDocument;
    }

              /**
     * Delete specified pages from the input pdf file
     * @param outputPDFFileName Name of the output pdf file
     * @param source PdfDocument Wrapper or a pdfFile name
     * @param page Comma seperated page numberse to be deleted
     * @param password User password for the input file
     * @return Output pdf document as an instance of PDFDocument
     * @throws PDFException
     */
    public PDFDocument deletePage(String outputPDFFileName, Object source, String page, String password)
    {
        PDFDocument pdfDocument = null;
    	try
        {
            // When the source path is the same file as the output, ignoring case, the document is
            // opened with random access so it can be overwritten in place. The same test is
            // repeated in each modifying method below.
            boolean useRaf = false;
            if (source instanceof String && ((String) source).equalsIgnoreCase(outputPDFFileName))
            	useRaf = true;
            pdfDocument = getPdfDocHandler().readInternal(password, source, false, useRaf);
            if(!(getPdfDocHandler().getPdfDocSecurityHandler()).isActionAllowed(pdfDocument, ObjectOperations.PAGE_DELETE))
            	throw new PDFUnAuthorisedOperationException("DELETEPAGES", pdfDocument);
        	getPdfDocHandler().deletePagesInternal(pdfDocument, page);
        	if(outputPDFFileName != null)
                getPdfDocHandler().writeDocument(outputPDFFileName, pdfDocument, PDFSaveFullOptions.newInstance());
            return pdfDocument;
        }
        catch(PDFInvalidDocumentException e)
        {
        	if (source instanceof String)
        		throw new PDFInvallidDocumentNameException("DELETEPAGES", e, (String) source, pdfDocument);
        	else
        		throw new PDFInvallidDocumentException("DELETEPAGES", e, pdfDocument);
        }
        catch (PDFSecurityException pdfSex)
        {
        	throw new PDFUnAuthorisedOperationException("DELETEPAGES", pdfSex, pdfDocument);
        }
        catch(PDFException pdfEx)
        {
        	throw new PDFOperationException("DELETEPAGES", pdfEx, pdfDocument);
        }
        catch(IOException pdfEx)
        {
        	throw new PDFOperationException("DELETEPAGES", pdfEx, pdfDocument);
        }
    }

    /**
     * Encrypt the input pdf file with user and owner password, set the level of
     * encryption, set permission to print, modify, extract, edit annotation
     * @param outputPDFFileName Output file name
     * @param source PdfDocument wrapper or a pdf file name
     * @param password User Password for the input file
     * @param newOwnerPWDStr A password that gives the owner of the document access 
     *                       to additional functionality in a conforming reader, including changing the pdfDocSecurityHandler.
     * @param newUserPWDStr  A password that unlocks the document for reading, writing, and 
     *                       printing at a level of permissions that is specified through the permission parameter.                      
     * @param permission permission to print, modify, extract, edit annotation
     * @param encryptionMethod RC4_40, RC4_128 or AES
     * @return Output pdf document as an instance of PDFDocument
     * @throws PDFException
     */
    public PDFDocument protect(String outputPDFFileName, Object source, String password, String permission, String newOwnerPWDStr, String newUserPWDStr, String encryptionMethod)
    {
        PDFDocument pdfDocument = null ;
        try
        {
        	boolean ignorePerm = false;
            boolean useRaf = false;
            if (source instanceof String && ((String) source).equalsIgnoreCase(outputPDFFileName))
            	useRaf = true;
            pdfDocument = getPdfDocHandler().readInternal(password, source, false, useRaf);
	        if(!(getPdfDocHandler().getPdfDocSecurityHandler()).isActionAllowed(pdfDocument, ObjectOperations.DOC_SECURE))
	          	throw new PDFUnAuthorisedOperationException("PROTECT", pdfDocument);
	        // With no new owner password the existing one is reused, if it can be read, and
	        // ignorePerm is set so the current permissions are kept. If reading fails, the
	        // password stays null.
	        if(null == newOwnerPWDStr)
	        {
	            try
	            {
	        		ignorePerm = true;
	                newOwnerPWDStr = new String(SecurityKeyPassword.newInstance(pdfDocument).getOwnerPassword());
	            }
	            catch(Exception ex) {}
	        }
	        if(null == newUserPWDStr)
	        {
	            try
	            {
	                newUserPWDStr = new String(SecurityKeyPassword.newInstance(pdfDocument).getUserPassword());
	            }
	            catch(Exception ex) {}
	        }
	        SecurityLock securityLock = getPdfDocHandler().getPdfDocSecurityHandler().encrypt(pdfDocument,
	                newOwnerPWDStr, newUserPWDStr, encryptionMethod, permission, ignorePerm);
	        PDFSaveFullOptions saveFullOptions = securityLock != null ? PDFSaveFullOptions.newInstance(securityLock) :
	        	PDFSaveFullOptions.newInstance();
	        if (outputPDFFileName != null)
	        {
	            getPdfDocHandler().writeDocument(outputPDFFileName, pdfDocument, saveFullOptions);
	            // When writing to a file, null is returned instead of a document.
	            return null;
	        }
		    // With no output file the encrypted bytes are reopened in memory, using the owner
		    // password when there is one and the user password otherwise, so the returned document
		    // carries the new security.
		    byte[] savedBytes = getPdfDocHandler().writeDocument(pdfDocument, saveFullOptions);
		    String newOpenPass = null;
		    if (newOwnerPWDStr != null)
		    	newOpenPass = newOwnerPWDStr;
		    else
		    	newOpenPass = newUserPWDStr;
		    pdfDocument = getPdfDocHandler().readInternal(newOpenPass, savedBytes, false, false);
        }
        catch(PDFInvalidDocumentException e)
        {
        	if (source instanceof String)
        		throw new PDFInvallidDocumentNameException("PROTECT", e, (String) source, pdfDocument);
        	else
        		throw new PDFInvallidDocumentException("PROTECT", e, pdfDocument);
        }
        catch(PDFSecurityException pdfSex)
        {
        	throw new PDFUnAuthorisedOperationException("PROTECT", pdfSex, pdfDocument);
        }
        catch(PDFException pdfEx)
        {
        	throw new PDFOperationException("PROTECT", pdfEx, pdfDocument);
        }
        catch(IOException pdfEx)
        {
            throw new PDFOperationException("PROTECT", pdfEx, pdfDocument);        
        }
        
        return pdfDocument;
    }

    /**
     * Save the document in either full, linear or incremental form
     * @param outputPDFFileName Output file name
     * @param source PdfDocument wrapper or a pdf file name
     * @param pdfPwd Password for input file
     * @param saveOption FULL, LINEAR or INCREMENTAL
     * @param version 1.0 to 1.7
     * @param flatten flag to set if the form will be flattened
     * @param encode flag to whether need to encode other documents
     * @param execJS whether to evaluate the form field JavaScript before flattening a form that is not a dynamic XFA form
	 * @return Output pdf document as an instance of PDFDocument
     * @throws PDFException
     */
    public PDFDocument write(String outputPDFFileName, Object source, String pdfPwd, String saveOption,
								String version, boolean flatten, boolean encode, boolean execJS)
	{
        try
        {
            // Here random access is the default and is turned off only for a path source with no
            // output file, which is the reverse of the rule in the other methods.
            boolean useRaf = true;
            if (source instanceof String && outputPDFFileName == null)
            	useRaf = false;
            PDFDocument pdfDocument = getPdfDocHandler().readInternal(pdfPwd, source, false, useRaf);
	 		SignatureManager sigMgr = SignatureManager.newInstance(pdfDocument);
            if(flatten)
            {
				// Usage rights are removed before flattening, since changing the form would
				// otherwise leave those rights invalid.
				if (sigMgr.hasUsageRights())
				    sigMgr.removeUsageRights();

                PDFInteractiveForm pdfinteractiveform = pdfDocument.getInteractiveForm();
                if(pdfinteractiveform == null)
                {
                	pdfDocument.close();
                	throw new PDFWriteFlattenException("flatten", "WRITE");
                }

            
                // Form type 2 takes the XFA path: the form's own data XML is parsed and pushed
                // back into the field appearances before flattening.
                int formType = PDFForm.determineFormType(pdfDocument);
                
                if(formType == 2)
                {
                	pdfinteractiveform.setNeedAppearances(true);
                	XFADataXMLGenerator pdfDataObject = new XFADataXMLGenerator(pdfDocument);
                	Map dataStruct = XFAXMLtoCFStruct.parseXMLtoCF(pdfDataObject.getOldDataXML());
                	pdfDataObject.buildFormParamsListFromDataFileStruct(dataStruct, new Vector());
                	pdfDataObject.storeInFormParamsMap();
					//Now apply data into the PDFTextfields of newly flattened staticfields
					pdfDataObject.setAllPDFFieldAppearance();
					
				}
				else
					if(execJS)
					{
						try
						{
							// If form-field JavaScript cannot be evaluated, the whole write is
							// retried once with execJS false. Because the retry reads the source
							// again, any document already opened here is abandoned.
							getPdfDocHandler().getJavascriptEventForFormField(pdfDocument);
						}
						catch(Exception e)
						{
							//JS may be not be associated with form fields. It could be present as subform scripts.
							return write(outputPDFFileName, source, pdfPwd, saveOption, version, flatten, encode, false);
						}
					}

				FormFlattener.flattenDocument(pdfDocument, (PDFFontSet)ServiceFactory.getDocumentService().
						getAssemblerFontSet(), ULocale.ROOT);
            }
            if(version != null)
	     		pdfDocument.setToSaveVersion(PDFVersion.getSupportedInstance(version));
            Object o = null;
            // With no save option, a document that has usage rights or signed signature fields is
            // saved linear rather than full. An unrecognised option string leaves o null, and the
            // cast then fails.
            if(saveOption == null)
			{
				if (!sigMgr.hasUsageRights() && !sigMgr.hasSignedSignatureFields())
	            	o = PDFSaveFullOptions.newInstance();
				else
					o = PDFSaveLinearOptions.newInstance();
			}
            else if("FULL".equalsIgnoreCase(saveOption))
                o = PDFSaveFullOptions.newInstance();
            else if("LINEAR".equalsIgnoreCase(saveOption))
                o = PDFSaveLinearOptions.newInstance();
            else if("INCREMENTAL".equalsIgnoreCase(saveOption))
                o = PDFSaveIncrementalOptions.newInstance();
            if(outputPDFFileName == null)
            {
            	((PDFSaveOptions)o).setForceCompress(encode);
                byte[] srcPdfBytes = getPdfDocHandler().writeDocument(pdfDocument, (PDFSaveOptions)o);
                // In-memory results are reloaded from the saved bytes, so the caller gets the
                // document as it was written.
                return readPDFfromByteArray(srcPdfBytes);
            }
            else
            {
                getPdfDocHandler().writeDocument(outputPDFFileName, pdfDocument, (PDFSaveOptions)o, encode);
                return null;
            }
        }
        catch(PDFInvalidDocumentException e)
        {
        	if (source instanceof String)
        		throw new PDFInvallidDocumentNameException("WRITE", e, (String) source);
        	else
        		throw new PDFInvallidDocumentException("WRITE", e);
        }
        catch(PDFSecurityException pdfSex)
        {
        	throw new PDFUnAuthorisedOperationException("WRITE", pdfSex);
        }
        catch(PDFException pdfEx)
        {
        	throw new PDFOperationException("WRITE", pdfEx);
        }
        catch(IOException pdfEx)
        {
            throw new PDFOperationException("WRITE", pdfEx);        
        }
    }

    /** create a pdf document from pdf contents represented as an array of bytes.
     * @param srcPdfBytes byte array
     * @return The pdf document represented as an instance of PDFDocument
     * @throws PDFInvalidDocumentException, PDFSecurityException, PDFIOException, IOException
     */
    private PDFDocument readPDFfromByteArray(byte[] srcPdfBytes) throws PDFInvalidDocumentException, PDFSecurityException, PDFIOException, IOException
    {
    	ByteArrayInputStream byteArrayInputStream = null;
    	InputStreamByteReader byteReader = null;
    	try
    	{
            byteArrayInputStream = new ByteArrayInputStream(srcPdfBytes);
            byteReader = new InputStreamByteReader(byteArrayInputStream);
			PDFDocument document = PDFDocument.newInstance(byteReader, PDFOpenOptions.newInstance());
			byteReader = null;
			return document;
    	}
    	finally
    	{
            // The input stream is closed unconditionally and the reader only when opening fails,
            // so if the ByteArrayInputStream constructor throws, the null reference here throws a
            // NullPointerException that hides the original error.
            byteArrayInputStream.close();
            if (byteReader != null)
                byteReader.close();
    	}
    }
    /**
     * Merge a source pdf file with a main pdf. A main pdf can be null
     * @param mainPDF
     * @param source
     * @param password
     * @param page
     * @param keepBookmark
     * @param stopOnError
     * @return
     * @throws PDFException
     */
    public PDFDocument merge(PDFDocument mainPDF, Object source, String password, String page, boolean keepBookmark, boolean stopOnError)
    {
    	if(source == null)
    		return mainPDF;

        PMMOptions pmmOptions;
    	PDFDocument pdfDocument = null ;
        if(keepBookmark)
            pmmOptions = PMMOptions.newInstanceAll();
        else
            pmmOptions = PMMOptions.newInstanceNone();
        try
        {
        	if(mainPDF != null)
        	{
	            pdfDocument = getPdfDocHandler().readInternal(password, source, false, false);
	            // A source that has an interactive form, merged with no page range, becomes the
	            // new main document, with the old main pages inserted into it. This keeps the
	            // source's form dictionary.
	            if (pdfDocument.getInteractiveForm() != null && page == null)
	            {
	                PMMService pmmServiceMain = new PMMService(pdfDocument);
	                pmmServiceMain.insertPages(mainPDF, null, null, pmmOptions);
	                mainPDF = pdfDocument;
	            }
	            else
	            {
	                PMMService pmmServiceMain = new PMMService(mainPDF);
	                if (page == null)
	                	pmmServiceMain.appendPages(pdfDocument, null, pmmOptions);
	                else
	                {
	                    PDFPage[] pageList = getPdfDocHandler().getPagesInternal(pdfDocument, page);
	                    PMMService pmmService = new PMMService(pdfDocument);
	                    // A page range is applied by extracting those pages into a new document
	                    // and appending that document.
	                    pmmServiceMain.appendPages(pmmService.extractPages(pageList, pmmOptions, PDFOpenOptions.newInstance()), null, pmmOptions);
	                }
	            }
        	}
           	else
       		{
	            pdfDocument = getPdfDocHandler().readInternal(password, source, false, false);
	            if (page != null)
	            {
	                PDFPage[] pageList = getPdfDocHandler().getPagesInternal(pdfDocument, page);
	                PMMService pmmService = new PMMService(pdfDocument);
	                mainPDF = pmmService.extractPages( pageList, pmmOptions, PDFOpenOptions.newInstance());
	            }
	            else
	            	mainPDF = pdfDocument;
       		}
        }
        catch(PDFInvalidDocumentException e)
        {
        	// An invalid document is skipped silently unless stopOnError is set; mainPDF is then
        	// returned unchanged, and may still be null.
        	if(stopOnError)
        	{
        		if (source instanceof String)
        			throw new PDFInvallidDocumentNameException("MERGE", e, (String) source, pdfDocument);
        		else
        			throw new PDFInvallidDocumentException("MERGE", e, pdfDocument);
        	}
        }
        catch(PDFSecurityException pdfSex)
        {
        	throw new PDFUnAuthorisedOperationException("MERGE", pdfSex, pdfDocument);
        }
        catch(PDFException pdfEx)
        {
        	throw new PDFOperationException("MERGE", pdfEx, pdfDocument);
        }
        catch(IOException pdfEx)
        {
            throw new PDFOperationException("MERGE", pdfEx, pdfDocument);        
        }
        return mainPDF;
    }
    /**
     * Merge a source pdf or pdfs with a main pdf. A main pdf can be null
     * @param outputPDFFileName Output file name
     * @param mainPDF Instance of a main pdf document
     * @param source source pdf file name or array of source pdf file names
     * @param password
     * @param page page range to be inserted
     * @param keepBookmark whether to preserve boomarks from the source file(s)
     * @return Output pdf document as an instance of PDFDocument
     * @throws PDFException
     */
    public PDFDocument merge(String outputPDFFileName, PDFDocument mainPDF, Object source, String password, String page, boolean keepBookmark)
    {
    	if(source instanceof String[])
    	{
    		String[] sourceArray = (String[]) source;
    		// Each array entry is merged in order, and every entry stops on error.
    		for(int i=0; i<sourceArray.length; i++)
    			mainPDF = merge(mainPDF, sourceArray[i], password, page, keepBookmark, true);
    	}
    	else
    		mainPDF = merge(mainPDF, source, password, page, keepBookmark, true);
        try
        {
            // A NullPointerException is thrown here if every source was skipped and mainPDF is
            // still null.
            PDFDocumentInfo documentInfo = mainPDF.getDocumentInfo();
            if(documentInfo == null)
            {
                documentInfo = PDFDocumentInfo.newInstance(mainPDF);
                // A document with no info dictionary gets one whose creation and modification
                // dates are both set to the current time.
                documentInfo.setCreationDate(new ASDate());
                documentInfo.setModificationDate(new ASDate());
                mainPDF.setDocumentInfo(documentInfo);
            }
            if(outputPDFFileName!=null)
                getPdfDocHandler().writeDocument(outputPDFFileName, mainPDF, PDFSaveFullOptions.newInstance());
            return mainPDF;
        }
        catch(PDFInvalidDocumentException e)
        {
        	if (source instanceof String)
        		throw new PDFInvallidDocumentNameException("MERGE", e, (String) source, mainPDF);
        	else
        		throw new PDFInvallidDocumentException("MERGE", e, mainPDF);
        }
        catch(PDFSecurityException pdfSex)
        {
        	throw new PDFUnAuthorisedOperationException("MERGE", pdfSex, mainPDF);
        }
        catch(PDFException pdfEx)
        {
        	throw new PDFOperationException("MERGE", pdfEx, mainPDF);
        }
        catch(IOException pdfEx)
        {
            throw new PDFOperationException("MERGE", pdfEx, mainPDF);        
        }
    }

    /**
     * Merge sources inside a designated directory with a given main pdf. The main pdf can be null
     * @param outputPDFFileName Output file name
     * @param mainPDF Instance of a main pdf document
     * @param directory directory where the source file(s) are stored
     * @param order TIME or ALPHA
     * @param ascending true or false
     * @param password
     * @param keepBookmark whether to preserve boomarks from the source file(s)
     * @param stopOnError whether to throw an exception in case a source file corrupt and can't be read.
     * @param page page range to be inserted
     * @return Output pdf document as an instance of PDFDocument
     * @throws PDFException
     */
    public PDFDocument merge(String outputPDFFileName, PDFDocument mainPDF, File directory,
    			 String order, boolean ascending, String password, boolean keepBookmark, boolean stopOnError, String page)
    {
        File[] fileList = directory.listFiles();
        // listFiles returns null, not an empty array, when the path is not a readable directory,
        // so that case fails with a NullPointerException before this check.
        if(fileList.length == 0)
        	throw new PDFEmptyDirectoryException(directory.getAbsolutePath());
        this.sortFile(order, fileList, ascending);
        for(int i = 0; i < fileList.length; i++)
        {
            // Subdirectories are skipped.
            if(fileList[i].isFile())
                mainPDF = merge(mainPDF, fileList[i].getPath(), password, page, keepBookmark, stopOnError);
        }
        try
        {
        	// If no file in the directory could be merged, this is reported as an invalid
        	// document.
        	if(mainPDF == null)
            	throw new PDFInvallidDocumentException("MERGE", mainPDF);
            PDFDocumentInfo documentInfo = mainPDF.getDocumentInfo();
            if(documentInfo == null)
            {
                documentInfo = PDFDocumentInfo.newInstance(mainPDF);
                documentInfo.setCreationDate(new ASDate());
                documentInfo.setModificationDate(new ASDate());
                mainPDF.setDocumentInfo(documentInfo);
            }
            if(outputPDFFileName!=null)
            	getPdfDocHandler().writeDocument(outputPDFFileName, mainPDF, PDFSaveFullOptions.newInstance());
            return mainPDF;
        }
        catch(PDFInvalidDocumentException e)
        {
        	throw new PDFInvallidDocumentException("MERGE", e, mainPDF);
        }
        catch(PDFSecurityException pdfSex)
        {
        	throw new PDFUnAuthorisedOperationException("MERGE", pdfSex, mainPDF);
        }
        catch(PDFException pdfEx)
        {
        	throw new PDFOperationException("MERGE", pdfEx, mainPDF);
        }
        catch(IOException pdfEx)
        {                
            throw new PDFOperationException("MERGE", pdfEx, mainPDF);        
        }
    }

    /**
     * Merge a list of pdfs into a portfolio
     * @param pdfs
     * @param outputPDFFileName
     * @return
     * @throws PDFException
     */
    public PDFDocument merge(List pdfs, String outputPDFFileName)
    {
		PDFDocument collection = null;
        try
        {
            if(pdfs == null)
                 throw new PDFNoSourceException("MERGE");
            collection = getPdfDocHandler().createPortfolio(pdfs, outputPDFFileName);
            if(outputPDFFileName != null)
                getPdfDocHandler().writeDocument(outputPDFFileName, collection, PDFSaveFullOptions.newInstance());
            return collection;
        }
        catch(PDFInvalidDocumentException e)
        {
        	throw new PDFInvallidDocumentException("MERGE", e, collection);
        }
        catch (PDFSecurityException pdfSex)
        {
        	throw new PDFUnAuthorisedOperationException("MERGE", pdfSex, collection);
        }
        catch(PDFException pdfEx)
        {
        	throw new PDFOperationException("MERGE", pdfEx, collection);
        }
        catch(IOException pdfEx)
        {
            throw new PDFOperationException("MERGE", pdfEx, collection);        
        }
    }

    /**
     * Sort an array of file either by order with ascending flag
     * @param order
     * @param fileList
     * @param ascending
     */
	private void sortFile(String order, File[] fileList, boolean ascending)
	{
        if("TIME".equalsIgnoreCase(order))
        {
            // Sort by modification time with an in-place exchange sort of O(n²) cost. The order of
            // files with equal timestamps is not guaranteed.
            for(int i = 0; i < fileList.length; i++)
            {
                for(int j = i + 1; j < fileList.length; j++)
                {
                    if(ascending)
                    {
                        if(fileList[j].lastModified() < fileList[i].lastModified())
                        {
                            File tempFile = fileList[j];
                            fileList[j] = fileList[i];
                            fileList[i] = tempFile;
                        }
                    } 
                    else
                    {
                        if(fileList[j].lastModified() > fileList[i].lastModified())
                        {
                            File tempFile = fileList[j];
                            fileList[j] = fileList[i];
                            fileList[i] = tempFile;
                        }
                    }
                }
            }
        }
        else
        {
            // Any order other than TIME sorts by File's natural ordering, which compares abstract
            // path names; that comparison is case-sensitive or not depending on the platform.
            Arrays.sort(fileList);
            if(!ascending)
            	Collections.reverse(Arrays.asList(fileList));
        }
	}
    
    /**
     * Retrieve various metadata information from the input pdf file
     * @param source pdf file name or PdfDocument Wrapper
     * @param password
     * @return Return the metadat information as Struct
     * @throws PDFException
     */
    public Struct getInfo(Object source, String password, boolean fromWrapper)
    {
    	PDFDocument pdfDocument = null;
    	try
        {
	        // The source is opened with random access here, and it is closed in the finally block
	        // only for a path source that did not come from a wrapper.
	        pdfDocument = getPdfDocHandler().readInternal(password, source, false, true);
        	Struct result = new Struct();
	    	PDFDocumentInfo documentInfo = pdfDocument.getDocumentInfo();
			PDFCatalog catalog = pdfDocument.requireCatalog();
			PDFViewerPreferences pref = pdfDocument.getViewerPreferences();
			// Unencrypted documents report every permission as allowed.
			StandardEncryptionPermissions encryptPerms = pdfDocument.isEncrypted()
	            	? StandardEncryptionPermissions.newInstance(PermissionsManager.newInstance(pdfDocument).getPermissionProvider("Security")):
	        StandardEncryptionPermissions.newInstanceAll();
            if(source instanceof String)
            	result.put("FilePath", source);
            else
            	result.put("FilePath", "");
            boolean nullDocInfo = false;
            if(documentInfo == null)
            	nullDocInfo = true;
            result.put("Title", !nullDocInfo && documentInfo.getTitle() != null? documentInfo.getTitle():"");
            result.put("Author", !nullDocInfo && documentInfo.getAuthor() != null? documentInfo.getAuthor():"");
            result.put("Subject", !nullDocInfo && documentInfo.getSubject() != null? documentInfo.getSubject():"");
            result.put("Keywords", !nullDocInfo && documentInfo.getKeywords() != null? documentInfo.getKeywords():"");
            result.put("Created", !nullDocInfo && documentInfo.getCreationDate() != null? documentInfo.getCreationDate().toString():"");
            result.put("Modified", !nullDocInfo && documentInfo.getModificationDate() != null? documentInfo.getModificationDate().toString():"");
            result.put("Application", !nullDocInfo && documentInfo.getCreator() != null? documentInfo.getCreator():"");
            result.put("Producer", !nullDocInfo && documentInfo.getProducer() != null? documentInfo.getProducer():"");
            result.put("Properties", !nullDocInfo && documentInfo.getCustomProperties() != null? documentInfo.getCustomProperties().toString():"");
            result.put("Trapped", !nullDocInfo && documentInfo.getTrapped() != null? documentInfo.getTrapped():"");
            result.put("Version", pdfDocument.getOriginalVersion() == null? "":pdfDocument.getOriginalVersion().toString());
            if(pref != null)
            {
            	// This calls toString on getPageMode without a null check.
            	result.put("ShowDocumentsOption", pref.getPageMode().toString());
            	result.put("FitToWindow", pref.getFitWindow() == true? "yes":"no");
            	result.put("HideMenubar", pref.getHideMenubar() == true? "yes":"no");
            	result.put("HideToolbar", pref.getHideToolbar() == true? "yes":"no");
            	result.put("HideWindowUI", pref.getHideWindowUI() == true? "yes":"no");
            	// The "Docuent Title" label is returned to callers exactly as written, so any code
            	// that matches on it depends on this spelling.
            	result.put("ShowWindowsOption", pref.getDisplayDocTitle() == true? "Docuent Title":"File Name");
            	result.put("CenterWindowOnScreen", pref.getCenterWindow() == true? "yes":"no");
            }
            else
            {
            	result.put("ShowDocumentsOption", "");
            	result.put("FitToWindow", "");
            	result.put("HideMenubar", "");
            	result.put("HideToolbar", "");
            	result.put("HideWindowUI", "");
            	result.put("ShowWindowsOption", "");
            	result.put("CenterWindowOnScreen", "");
            }
            result.put("TotalPages", new Integer(pdfDocument.requirePages().getNumPages()));
            PDFEncryptionType encryption = pdfDocument.getEncryptionType();
            String strEncryptType = "No Security";
            if(encryption == PDFEncryptionType.Password)
            	strEncryptType = "Password Security";
            else if (encryption == PDFEncryptionType.PKI)
            	strEncryptType = "Certificate Security";
            else if (encryption == PDFEncryptionType.Other)
            	strEncryptType = "Adobe Policy Server";
            result.put("Encryption", strEncryptType);
            result.put("Printing", encryptPerms.mayPrintLow()?"Allowed":"Not Allowed");
            result.put("ChangingDocument", encryptPerms.mayModify()?"Allowed":"Not Allowed");
            result.put("DocumentAssembly", encryptPerms.mayAssemble()?"Allowed":"Not Allowed");
            result.put("CopyContent", encryptPerms.mayCopy()?"Allowed":"Not Allowed");
            result.put("ContentExtraction", encryptPerms.mayExtract()?"Allowed":"Not Allowed");
            result.put("Commenting", encryptPerms.mayAdd()?"Allowed":"Not Allowed");
            result.put("FillingForm", encryptPerms.mayFill()?"Allowed":"Not Allowed");
            result.put("Secure", encryptPerms.maySecure()?"Allowed":"Not Allowed");
            result.put("Signing", getPdfDocHandler().getPdfDocSecurityHandler().isActionAllowed(pdfDocument, ObjectOperations.SIGNATURE_FILLIN)?"Allowed":"Not Allowed");
            result.put("Language", catalog.getLang() == null? "":catalog.getLang());
            result.put("PageLayout", catalog.getPageLayout() == null? "":catalog.getPageLayout().getName().asString());
            //Page sizes are taken from the crop box of each page
            ArrayList pagesizeList = new ArrayList();
            ArrayList rotationList = new ArrayList();
            Iterator iter = pdfDocument.requirePages().iterator();
            while(iter.hasNext())
            {
                PDFPage sourcePage = (PDFPage)iter.next();
                PDFRectangle cropbox = sourcePage.getCropBox();
                Struct pageSize = new Struct();
                // Height is upper y minus lower y of the crop box. For example, a box of
                // [0,0,612,792] gives width 612 and height 792.
                pageSize.put("height", Double.valueOf(cropbox.getValues()[3] - cropbox.getValues()[1]));
                pageSize.put("width", Double.valueOf(cropbox.getValues()[2] - cropbox.getValues()[0]));
                pagesizeList.add(pageSize);
                rotationList.add(sourcePage.getRotation().getValue());
            }
            result.put("PageSizes", pagesizeList);
            result.put("PageRotations", rotationList);
            return result;
        }
        catch(PDFParseException pdfEx)
        {
        	throw new PDFOperationException("GETINFO", pdfEx);
        }
        catch(PDFInvalidDocumentException e)
        {
        	if (source instanceof String)
        		throw new PDFInvallidDocumentNameException("GETINFO", e, (String) source);
        	else
        		throw new PDFInvallidDocumentException("GETINFO", e);
        }
        catch(PDFSecurityException pdfSex)
        {
        	throw new PDFUnAuthorisedOperationException("GETINFO", pdfSex);
        }
        catch(PDFException pdfEx)
        {
        	throw new PDFOperationException("GETINFO", pdfEx);
        }
        catch(IOException pdfEx)
        {                
            throw new PDFOperationException("GETINFO", pdfEx);        
        }
        finally
        {
            if(source instanceof String && pdfDocument != null && !fromWrapper)
            	try {pdfDocument.close();} catch (Exception ex) {}
        }
    }

    /**
     * Set metadat information on the source Pdf file
     * @param outputPDFFileName Name of the output pdf file
     * @param source pdf file name or PdfDocument wrapper.
     * @param password User password for the input file
     * @param infoStruct Struct containt informaiton like title, subject, author
     * @return Return a PdfDocument with metadata added
     * @throws PDFException
     */
    public PDFDocument setInfo(String outputPDFFileName, Object source, String password, Struct infoStruct)
    {
        PDFDocument pdfDocument = null;
    	try
        {
	        boolean useRaf = false;
	        if (source instanceof String && ((String) source).equalsIgnoreCase(outputPDFFileName))
	        	useRaf = true;
	        pdfDocument = getPdfDocHandler().readInternal(password, source, false, useRaf);
	        if(!(getPdfDocHandler().getPdfDocSecurityHandler()).isActionAllowed(pdfDocument, ObjectOperations.DOC_MODIFY))
	            throw new PDFUnAuthorisedOperationException("SETINFO", pdfDocument);
		    PDFDocumentInfo documentInfo = pdfDocument.getDocumentInfo();
		    if(documentInfo == null)
		        documentInfo = PDFDocumentInfo.newInstance(pdfDocument);
			String title = (String)infoStruct.get("Title");
			String author = (String)infoStruct.get("Author");
			String subject = (String)infoStruct.get("Subject");
			String keywords = (String)infoStruct.get("Keywords");
			String created = (String)infoStruct.get("Created");
			String modified = (String)infoStruct.get("Modified");
			String trapped = (String)infoStruct.get("Trapped");
			Metadata md = XMPService.getDocumentMetadata(pdfDocument);
			// Null or empty struct values leave the existing metadata field as it is, so a field
			// cannot be cleared through this method.
			if(title != null && !"".equals(title))
		    	md.setTitle(title);
			if(author != null && !"".equals(author))
         		md.setAuthor(author);
			if(subject != null && !"".equals(subject))
				md.setSubject(subject);
			if(keywords != null && !"".equals(keywords))
				md.setKeywords(keywords);
			if(created != null && !"".equals(created))
				md.setCreationDate(new ASDate(created));
			if(modified != null && !"".equals(modified))
				md.setModificationDate(new ASDate(modified));
			if(trapped != null && !"".equals(trapped))
			    md.setTrapped(trapped);
			// The metadata changes are written to the document only when commit is called.
			md.commit();
            if(outputPDFFileName!=null)
            {
        	    getPdfDocHandler().writeDocument(outputPDFFileName, pdfDocument, PDFSaveFullOptions.newInstance());
        	    return null;
            }
            byte[] savedBytes = getPdfDocHandler().writeDocument(pdfDocument, PDFSaveFullOptions.newInstance());
            // With no output file, the saved bytes are reopened with the original password, not
            // with any new one.
            return getPdfDocHandler().readInternal(password, savedBytes, false, false);
        }
        catch(PDFParseException cpe)
        {
        	throw new PDFSetInfoInvalidModException("SETINFO", cpe, pdfDocument);                
        }
        catch(PDFInvalidDocumentException e)
        {
        	if (source instanceof String)
        		throw new PDFInvallidDocumentNameException("SETINFO", e, (String) source, pdfDocument);
        	else
        		throw new PDFInvallidDocumentException("SETINFO", e, pdfDocument);
        }
        catch (PDFSecurityException pdfSex)
        {
        	throw new PDFUnAuthorisedOperationException("SETINFO", pdfSex, pdfDocument);
        }
        catch(PDFException pdfEx)
        {
        	throw new PDFOperationException("SETINFO", pdfEx, pdfDocument);
        }
        catch(IOException pdfEx)
        {                
            throw new PDFOperationException("SETINFO", pdfEx, pdfDocument);        
        }
    }

    /**
     * Extract text from an input pdf file.
     * @param source PdfDocument wrapper or a pdf file name.
     * @param password 
     * @param pageRange Page range from which text is extracted.
     * @param type This can take two values, 1. XML or NONE
     * @param addQuads true or false
     * @param honourSpaces true or false. A space character will be added where space is specified in the PDF document.
     * @param useStructure true or false. Indicates the ordering of text in the PDF. If true it will use  logical structure if false uses physical structure for ordering of the text.
     * @param charset Charset to use.
     * @return A String containing text extracted from the source pdf file.
     * @throws PDFException
     */
    public String extractText(Object source, String password, String pageRange,
							  String type, boolean addQuads, boolean honourSpaces,
							  boolean useStructure, String charset)
    {
        PDFDocument pdfDocument = null;
    	try
        {
	        pdfDocument = getPdfDocHandler().readInternal(password, source, false, false);
		    if(!(getPdfDocHandler().getPdfDocSecurityHandler()).isActionAllowed(pdfDocument, ObjectOperations.DOC_EXPORT))
	            throw new PDFUnAuthorisedOperationException("EXTRACTTEXT", pdfDocument);
	        return getPdfDocHandler().extractText(pdfDocument, pageRange, type, addQuads,
					 honourSpaces, useStructure, charset);

        }
        catch(PDFInvalidDocumentException e)
        {
        	if (source instanceof String)
        		throw new PDFInvallidDocumentNameException("EXTRACTTEXT", e, (String) source, pdfDocument);
        	else
        		throw new PDFInvallidDocumentException("EXTRACTTEXT", e, pdfDocument);
        }
        catch(PDFSecurityException pdfSex)
        {
        	throw new PDFUnAuthorisedOperationException("EXTRACTTEXT", pdfSex, pdfDocument);
        }
        catch(PDFException pdfEx)
        {
        	throw new PDFOperationException("EXTRACTTEXT", pdfEx, pdfDocument);
        }
        catch(IOException pdfEx)
        {                
            throw new PDFOperationException("EXTRACTTEXT", pdfEx, pdfDocument);        
        }
    }

    /**
     * Removes headers, footers or watermarks from the pages of an input pdf file in the given page range.
     * @param outputPDFFileName Output pdf file name.
     * @param source PdfDocument wrapper or a pdf file name.
     * @param pdfPwd Password to read the source file.  
     * @param pageRange Page range to indicate which pages are processed. 
     * @param stopOnError Indicated it should stop of an error is encountered or if it should continue.
     * @param type Kind of content to remove: header, footer or watermark.
     * @return A PdfDocument which has header, footer or watermark removed.
     * @throws PDFException
     */
    public PDFDocument removeHFW(String outputPDFFileName, Object source, String pdfPwd,
							  	 String pageRange, boolean stopOnError, String type)
    {
        PDFDocument pdfDocument = null;
    	try
        {
	        boolean useRaf = false;
	        if (source instanceof String && ((String) source).equalsIgnoreCase(outputPDFFileName))
	        	useRaf = true;
	        pdfDocument = getPdfDocHandler().readInternal(pdfPwd, source, false, useRaf);
	        if(!(getPdfDocHandler().getPdfDocSecurityHandler()).isActionAllowed(pdfDocument, ObjectOperations.PAGE_MODIFY))
            	throw new PDFUnAuthorisedOperationException(type, pdfDocument);
		    getPdfDocHandler().removeHFW(pdfDocument, pageRange, stopOnError, type);
	        if(outputPDFFileName != null)
	            getPdfDocHandler().writeDocument(outputPDFFileName, pdfDocument, PDFSaveFullOptions.newInstance());
	        return pdfDocument;
        }
        catch(PDFInvalidDocumentException e)
        {
        	if (source instanceof String)
        		throw new PDFInvallidDocumentNameException(type, e, (String) source, pdfDocument);
        	else
        		throw new PDFInvallidDocumentException(type, e, pdfDocument);
        }
        catch (PDFSecurityException pdfSex)
        {
        	throw new PDFUnAuthorisedOperationException(type, pdfSex, pdfDocument);
        }
        catch (PDFException pdfEx)
        {
        	throw new PDFOperationException(type, pdfEx, pdfDocument);
        }
        catch (IOException pdfEx)
        {                
            throw new PDFOperationException(type, pdfEx, pdfDocument);        
        }
    }
    
    /**
	 * Resolves the DDX (file path or inline DDX), checks the bundled DDX schema
	 * and validates the DDX against it. Returns the resolved DDX.
	 */
	public static String validateDDX(String ddxFile, PageContext pageContext)
	{
		// The DDX is resolved first so that both a path on disk and an inline DDX string are
		// validated the same way.
		ddxFile = getDDXFile(ddxFile, pageContext);

        //Verify the ProcessDDX XSD and using simple error checking compare the file contents
        byte[] tempFile = null;
    	// The bundled schema is read from the context class loader and its checksum is compared
    	// with ddxHash, so any edit to that schema file makes every DDX call fail with
    	// PDFInvalidXSDException until ddxHash is updated to match.
    	URL resource = Thread.currentThread().getContextClassLoader().getResource("coldfusion/pdf/coldfusion_ddx.xsd");
		try
		{
			// The buffer is sized from the reported content length, so the loop below fills at
			// most that many bytes; an IOException here leaves tempFile null or partly filled, and
			// the checksum then simply fails to match.
			tempFile = new byte[(int) resource.openConnection().getContentLength()];
			InputStream is = resource.openStream();

			/* Since read may return less bytes than requested, we use a while
			 * loop and use the return value from the read call to compute offset */
            int numRead = 0;
            int offset = 0;
            // read may return fewer bytes than requested, so the offset advances by each return
            // value until the buffer is full or the stream reports end of data with -1.
            while (offset < tempFile.length && (numRead = is.read(tempFile, offset, tempFile.length - offset)) >= 0)
            {
                offset += numRead;
            }
            is.close();

		}
		catch(IOException io){}

        long hashcode = Utils.getByteArrayCheckSum(tempFile);
		if(ddxHash != hashcode)
		{
			throw new PDFInvalidXSDException();
		}

		String errorMsg = validate(ddxFile);
		if(errorMsg != null)
			throw new PDFInvalidDDXException(errorMsg);

		return ddxFile;

	}

	/**
	 * @param ddx
	 * @return
	 */
	private static String validate(String ddx)
	{
		DDXHelper helper = new DDXHelper();
		Reader reader = XmlProcessor.getXMLReader(ddx);
		try
		{
			// The Xerces SAX parser is named explicitly because the schema-validation feature
			// flags set below are specific to that parser.
			XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
			parser.setEntityResolver(helper);
			parser.setErrorHandler(helper);
			parser.setFeature("http://xml.org/sax/features/validation", true);
			parser.setFeature("http://apache.org/xml/features/validation/schema", true);
			parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", true);
			// External general and parameter entities are switched off, so a DDX document cannot
			// pull outside content into the parse.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// SAX errors are swallowed here; validation problems come back through the helper,
			// which is registered as the error handler, and are read from it after parsing.
			parser.parse(new InputSource(reader));
		}
		catch(SAXException e)
		{
		}
		catch(IOException ie)
		{
			throw new XmlIOException(ie);
		}

		// A null result means the DDX passed validation; any other value is the message that
		// validateDDX raises as PDFInvalidDDXException.
		return helper.errorMesssage;
	}

	/**
	 * Convert struct containing File Path into array of files
	 */
	private File[] getFiles(Struct filePath, PageContext pageContext)
	{
		int size = filePath.size();
		File[] files = new File[size];

		Iterator itr = filePath.entrySet().iterator();
		int count = 0;
		while(itr.hasNext())
		{
			Map.Entry entry = (Map.Entry)itr.next();
			//entry.getKey() = CFExpression
			//entry.getValue() = physical path and file name
            files[count++] = VFSFileFactory.getFileObject(Utils.getFileFullPath((String)entry.getValue(), pageContext, true));
		}

		return files;
	}

	private String[] getKeys(Struct filePath)
	{
		int size = filePath.size();
		String[] keys = new String[size];

		Iterator itr = filePath.entrySet().iterator();
		int count = 0;
		while(itr.hasNext())
		{
			Map.Entry entry = (Map.Entry)itr.next();
			//entry.getKey() = CFExpression
			keys[count++] = (String)entry.getKey();
		}

		return keys;
	}

	private Struct initResult(Struct filePath)
	{
		Struct result = new Struct();

		Iterator itr = filePath.entrySet().iterator();
		while(itr.hasNext())
		{
			Map.Entry entry = (Map.Entry)itr.next();
			//entry.getKey() = CFExpression
			//entry.getValue() = physical path and file name
			result.put(entry.getKey(), "failed");
		}

		return result;
	}

	private Map getDDXMap(String[] keys, File[] files)
	{
		Map map = new HashMap();
		for(int i = 0; i < keys.length; i++)
		{
			map.put(keys[i], new Document(keys[i], files[i]));
		}

		return map;
	}

	private Map getOutputMap(String[] keys, File[] files)
	{
		Map map = new HashMap();
		for(int i = 0; i < keys.length; i++)
		{
			map.put(keys[i], files[i]);
		}

		return map;
	}

	//Replace CFExpressions with the String
	private InputSource getInputSource(Reader ddxStream, String[] inputKeys, String[] outputKeys)
	{
		try
		{
			BufferedReader brDDX = new BufferedReader(ddxStream);
			//read line by line
			String strLine;
			StringBuffer tempApp = new StringBuffer();

			while((strLine = brDDX.readLine()) != null)
			{
				for(int i = 0; i < inputKeys.length; i++)
					strLine = strLine.replaceAll("(?i)"+inputKeys[i], inputKeys[i]);//these are CF Expressions

				for(int i = 0; i < outputKeys.length; i++)
					strLine = strLine.replaceAll("(?i)"+outputKeys[i], outputKeys[i]); //these are CF Expressions

				// Lines are joined without a separator, so the line breaks of the original DDX are
				// removed.
				tempApp.append(strLine);
			}

			StringReader inStr = new StringReader(tempApp.toString());
			return new InputSource(inStr);
		}
		catch(IOException ioe)
		{
			throw new PDFOperationException("PROCESSDDX", ioe);
		}

	}

	private void populateResult(Struct result, Output output, Map outputKeyMap)
	{
		OutputStream os = null;
		Map outputMap = output.getDocuments();
		Iterator i = outputMap.values().iterator();

		try
		{
			while(i.hasNext())
			{
				Object obj = i.next();
				if(obj instanceof Document)
				{
					String strName = ((Document)obj).getName();
					// Output names are looked up first as given and then in upper case, because
					// the keys in the struct may be stored upper-cased; an output with no matching
					// entry is not written but is still deleted.
					File tempStore = (File)outputKeyMap.get(strName);
					if(tempStore == null)
						tempStore = (File)outputKeyMap.get(strName.toUpperCase());

					if(tempStore != null)
					{
						os = VFSFileFactory.getOutputStream(tempStore.getAbsolutePath());

						Document out = (Document)outputMap.get(strName);
						result.put(strName, "successful");

						if(out.isAByteArray())
						{
							os.write(out.getBytes());
						}
						else
						{
							InputStream is = VFSFileFactory.getInputStream(out.getFile().getAbsolutePath());
							// Output that is file-backed is copied in 1000-byte chunks until read
							// returns -1.
							byte[] buffer = new byte[1000];
							int count = is.read(buffer);
							while(count != -1)
							{
								os.write(buffer, 0, count);
								count = is.read(buffer);
							}
							is.close();
						}
						os.close();
					}
				}
				((Document)obj).delete();
			}
			// The job log is deleted in a privileged block because the file sits in the temporary
			// directory that the engine manages.
			AccessController.doPrivileged(new PrivilegedAction(){
					public Object run(){
						output.getJobLog().getFile().delete();
						return null;
					}
				});
			if(output.getThrowables().size() != 0)
			{
				Iterator itr = output.getThrowables().entrySet().iterator();
				while(itr.hasNext())
				{
					Map.Entry entry = (Map.Entry)itr.next();
					// Any throwable the engine reports overrides the status for its key, in the
					// form "failed: " followed by the message.
					result.put(entry.getKey(), "failed: " + ((Exception)entry.getValue()).getLocalizedMessage());
				}
			}
		}
		catch(IOException ioe)
		{
			throw new PDFOperationException("PROCESSDDX", ioe);
		}
	}

	/**
	 * Retrieve the DDX File which has been passed in either inline or via file
	 * name If local physical file name passed in treat it as a local file name
	 * if is a UNC file then also treat as a local FileContent=""; if a tag in
	 * the DDX then treat it as a inline Disadvantage if compliant XML well
	 * formed document is not passed in we would treat it as DDX file
	 */
	public static String getDDXFile(String ddxFile, PageContext pageContext)
	{
        // A value that resolves to an existing file is treated as a path; otherwise it counts as
        // inline DDX only if it contains the quoted DDX namespace, and anything else is reported
        // as file not found.
        String tempStr = Utils.getFileFullPath(ddxFile, pageContext, true);
		if((new File(tempStr)).exists())
		{
			File tempFile = new File(tempStr);
			// A directory with the given name is rejected rather than read as DDX.
			if(tempFile.isDirectory())
				throw new PDFFileNotFoundException("ddxfile", ddxFile);

			return tempStr;
		}
		else if(ddxFile.indexOf("\"http://ns.adobe.com/DDX/1.0/\"") == -1)
			throw new PDFFileNotFoundException("ddxfile", ddxFile);

		return ddxFile;
	}

	/**
	 * Accepting the ddx file and its input,ouput file complete pathname and
	 * names Processes this by using the API and returns a struct with the
	 * status of each output
	 */
	public Struct processDDX(String ddxFile, Struct inputFilesPath, Struct outputFilesPath, PageContext pageContext)
	{
		//Verify whether passed in ddxFile is an inline file or a physical disk resident file
		ddxFile = validateDDX(ddxFile, pageContext);

		Reader ddxStream = null;
		Struct result = null;

		try
		{
			//Prepare all the inputs
			File[] inputFiles = getFiles(inputFilesPath, pageContext);

			File[] outputFiles = getFiles(outputFilesPath, pageContext);

			String[] inputKeys = getKeys(inputFilesPath);//these are CF Expressions
			String[] outputKeys = getKeys(outputFilesPath); //these are CF Expressions

			Map inputMap = getDDXMap(inputKeys, inputFiles);

			Map outputKeyMap = getOutputMap(outputKeys, outputFiles);// Map(expr, file)

			// Every output starts as "failed"; populateResult only changes the outputs that were
			// actually produced and written.
			result = initResult(outputFilesPath);//Struct(expr = failed)

			//Find whether it is regular ddxfile or
			//a DDX as String
			InputSource is;
			//Currently we are simulatng this by measuring by the presence of ddx root tag
			if(ddxFile.indexOf("\"http://ns.adobe.com/DDX/1.0/\"") == -1)
			{
				//it is disk file
				ddxStream = new FileReader(new File(ddxFile));
				is = getInputSource(ddxStream, inputKeys, outputKeys);
			}
			else
			{
				//it is inline string
				ddxStream = new StringReader(ddxFile);
				is = getInputSource(ddxStream, inputKeys, outputKeys);
			}

			Output output = executeDDXOperation(is, inputMap, outputKeyMap, result);
			// The output is handed to the cleaner thread so that leftover engine files can be
			// removed later.
			logCleanerThread.addOutput(output);
		}
		catch(FileNotFoundException fnf)
		{
			throw new PDFStructFNFException(fnf);
		}
		catch(JAXBException fnf)
		{
			// JAXB and validation errors from the engine are both reported as invalid DDX,
			// carrying the DDX text or path.
			throw new PDFInvalidDDXException(ddxFile);
		}
		catch(ValidationException fnf)
		{
			throw new PDFInvalidDDXException(ddxFile);
		}
		catch(IOException fnf)
		{
			throw new PDFOperationException("PROCESSDDX", fnf);
		}
		catch(Exception ex)
		{
			throw new PDFInvalidDDXException(ddxFile, ex);
		}
		finally
		{
			try
			{
				// ddxStream is still null if the failure happened before a reader was opened; the
				// resulting NullPointerException is swallowed along with any close error.
				ddxStream.close();
			}
			catch(Exception ex)
			{}
		}

		return result;
	}

	private Output executeDDXOperation(final InputSource is, final Map inputMap,
			final Map outputKeyMap, final Struct result) throws Exception
	{
		// Without a security manager the call runs directly; with one, it runs in a privileged
		// block, and the wrapped checked exception is rethrown unchanged so the caller's catch
		// clauses still see the original type.
		if(System.getSecurityManager() == null)
		{
			return _executeDDXOperation(is, inputMap, outputKeyMap, result);
		}
		else
		{
			try
			{
				return (Output)AccessController.doPrivileged(new PrivilegedExceptionAction()
				{
					public Object run() throws Exception
					{
						return _executeDDXOperation(is, inputMap, outputKeyMap, result);
					}
				});
			}
			catch(PrivilegedActionException e)
			{
				throw e.getException();
			}
		}
	}

	private Output _executeDDXOperation(InputSource is, Map inputMap, Map outputKeyMap,
			Struct result) throws JAXBException, ValidationException
	{
		Environment env = new Environment();
		// Failures are not thrown; they are collected per output and end up in the result struct,
		// so one bad output does not abort the others.
		env.setFailOnError(false); // failures are reported per output in the result struct
		if(logger.isDebugEnabled())
			env.setLogLevel(Level.FINER);
		else
			env.setLogLevel(Level.SEVERE);
		Executive exec = new Executive();
		Output output = exec.execute(is, inputMap, env);
		populateResult(result, output, outputKeyMap);
		return output;
	}
	/**
     * Adds a watermark taken from the first page of another pdf to the specified pages of a pdf document.
     *
     * @param outputPDFFileName Output pdf file name.
     * @param source PdfDocument wrapper or a pdf file name.
     * @param pdfPwd Password to read the source file.
     * @param pageRange Page range to indicate which pages get the watermark.
     * @param copyFrom File path to the watermark File.
     * @param foreground If true the watermark will be added in front of the page, if false it will be added to background.
     * @param opacity The level of opacity of the image which will be added as watermark.
	 * @param position Array representing the horizontal and vertical alignment
	 * @param rotation Rotation Angle
     * @return A PdfDocument which has watermark added
     * @throws PDFException
     */
    public PDFDocument addWatermark(String outputPDFFileName, Object source, String pdfPwd, String pageRange, String copyFrom, boolean foreground,
									int opacity, int[] position, int rotation, boolean showOnPrint)
    {
        PDFDocument pdfDocument = null;
        PDFDocument stampDocument = null;
        try
        {
	    	try
	        {
	            boolean useRaf = false;
		        if (source instanceof String && ((String) source).equalsIgnoreCase(outputPDFFileName))
		        	useRaf = true;
	            pdfDocument = getPdfDocHandler().readInternal(pdfPwd, source, false, useRaf);
		        if(!(getPdfDocHandler().getPdfDocSecurityHandler()).isActionAllowed(pdfDocument, ObjectOperations.PAGE_MODIFY))
		             throw new PDFUnAuthorisedOperationException("ADDWATERMARK", pdfDocument);
	        }
	        catch(PDFInvalidDocumentException e)
	        {
	        	if (source instanceof String)
	        		throw new PDFInvallidDocumentNameException("ADDWATERMARK", e, (String) source, pdfDocument);
	        	else
	        		throw new PDFInvallidDocumentException("ADDWATERMARK", e, pdfDocument);
	        }
            // The stamp document is opened with the same password as the source; only its first
            // page is used, and it is always closed in the finally block.
            stampDocument = getPdfDocHandler().readInternal(pdfPwd, copyFrom, false, true);
            if(stampDocument.requirePages().getNumPages() < 1)
            {
                stampDocument.close();
				pdfDocument.close();
				throw new PDFCopyFromNoPageException("ADDWATERMARK", "copyfrom", copyFrom);
            }
            getPdfDocHandler().addWatermark(pdfDocument, pageRange, stampDocument.requirePages().getPage(0), foreground,
					opacity, position, rotation, showOnPrint);
            if(outputPDFFileName != null)
                getPdfDocHandler().writeDocument(outputPDFFileName, pdfDocument, PDFSaveFullOptions.newInstance());
            return pdfDocument;
        }
        catch(PDFInvalidDocumentException e)
        {
           // Invalid-document errors that reach this outer handler come from the copyFrom
           // document, since the source's own errors are handled by the inner catch.
           throw new PDFInvallidDocumentNameException("ADDWATERMARK", e, copyFrom, pdfDocument);
        }
        catch(PDFSecurityException pdfSex)
        {
        	throw new PDFUnAuthorisedOperationException("ADDWATERMARK", pdfSex, pdfDocument);
        }
        catch(PDFException pdfEx)
        {
        	throw new PDFOperationException("ADDWATERMARK", pdfEx, pdfDocument);
        }
        catch(IOException pdfEx)
        {
            throw new PDFOperationException("ADDWATERMARK", pdfEx, pdfDocument);
        }
        finally
        {
            try {if(stampDocument != null) stampDocument.close();} catch (Exception e) {}
        }
    }
    
    /**
     * Adds an image or rich text watermark to the specified pages of a pdf document.
     *
     * @param outputPDFFileName Output pdf file name.
     * @param source PdfDocument wrapper or a pdf file name.
     * @param pdfPwd Password to read the source file.
     * @param pageRange Page range to indicate which pages get the watermark.
     * @param image Watermark image object
     * @param foreground If true the watermark will be added in front of the page, if false it will be added to background.
     * @param opacity The level of opacity of the image which will be added as watermark.
	 * @param position Array representing the horizontal and vertical alignment
	 * @param rotation Rotation Angle
     * @return A PdfDocument which has watermark added
     * @throws PDFException
     */
    public PDFDocument addWatermark(String outputPDFFileName, Object source, String pdfPwd, String pageRange, Image image, boolean foreground,
									int opacity, int[] position, int rotation, boolean showOnPrint, String richText, double height, double width)
	{
        PDFDocument pdfDocument = null;
        try
        {
            boolean useRaf = false;
	        if (source instanceof String && ((String) source).equalsIgnoreCase(outputPDFFileName))
	        	useRaf = true;
            pdfDocument = getPdfDocHandler().readInternal(pdfPwd, source, false, useRaf);
	        if(!(getPdfDocHandler().getPdfDocSecurityHandler()).isActionAllowed(pdfDocument, ObjectOperations.PAGE_MODIFY))
	            throw new PDFUnAuthorisedOperationException("ADDWATERMARK", pdfDocument);
	        if (richText == null)
				getPdfDocHandler().addWatermark(pdfDocument, pageRange, image, foreground, opacity, position, rotation, showOnPrint);
			else
				getPdfDocHandler().addWatermark(pdfDocument, pageRange, richText, foreground, opacity, position, rotation, showOnPrint, height, width);
			if(outputPDFFileName != null)
	            getPdfDocHandler().writeDocument(outputPDFFileName, pdfDocument, PDFSaveFullOptions.newInstance());
	        return pdfDocument;
        }
        catch(PDFInvalidDocumentException e)
        {
        	if (source instanceof String)
        		throw new PDFInvallidDocumentNameException("ADDWATERMARK", e, (String) source, pdfDocument);
        	else
        		throw new PDFInvallidDocumentException("ADDWATERMARK", e, pdfDocument);
        }
        catch(PDFSecurityException pdfSex)
        {
        	throw new PDFUnAuthorisedOperationException("ADDWATERMARK", pdfSex, pdfDocument);
        }
        catch(PDFException pdfEx)
        {
        	throw new PDFOperationException("ADDWATERMARK", pdfEx, pdfDocument);
        }
        catch(IOException pdfEx)
        {
            throw new PDFOperationException("ADDWATERMARK", pdfEx, pdfDocument);
        }
    }

    /**
     * Adds a header or footer (image or rich text) to the specified pages of a pdf document.
     *
     * @param outputPDFFileName Output pdf file name.
     * @param source PdfDocument wrapper or a pdf file name.
     * @param pdfPwd Password to read the source file.
     * @param pageRange Page range to indicate which pages get the header or footer.
     * @param image Header or footer image object
     * @param opacity The level of opacity of the header or footer.
     * @param type Header or footer.
     * @return A PdfDocument which has the header or footer added
     * @throws PDFException
     */
    public PDFDocument addWHF(String outputPDFFileName, Object source, String pdfPwd, String pageRange, Image image, int opacity, boolean showOnPrint, String richText, String type, String align,
							   String numberFormat, double leftMargin, double rightMargin, double horMargin)
	{
        PDFDocument pdfDocument = null;
        try
        {
            boolean useRaf = false;
	        if (source instanceof String && ((String) source).equalsIgnoreCase(outputPDFFileName))
	        	useRaf = true;
	        pdfDocument = getPdfDocHandler().readInternal(pdfPwd, source, false, useRaf);
	        if(!(getPdfDocHandler().getPdfDocSecurityHandler()).isActionAllowed(pdfDocument, ObjectOperations.PAGE_MODIFY))
	            throw new PDFUnAuthorisedOperationException(type, pdfDocument);
			if (image == null)
				getPdfDocHandler().addHF(pdfDocument, pageRange, opacity, showOnPrint, richText, type, align, numberFormat, leftMargin, rightMargin, horMargin);
			else
				getPdfDocHandler().addHF(pdfDocument, pageRange, opacity, showOnPrint, type, align, leftMargin, rightMargin, horMargin, image);
			if(outputPDFFileName != null)
	            getPdfDocHandler().writeDocument(outputPDFFileName, pdfDocument, PDFSaveFullOptions.newInstance());
	        return pdfDocument;
        }
        catch(PDFInvalidDocumentException e)
        {
        	if (source instanceof String)
        		throw new PDFInvallidDocumentNameException(type, e, (String) source, pdfDocument);
        	else
        		throw new PDFInvallidDocumentException(type, e, pdfDocument);
        }
        catch(PDFSecurityException pdfSex)
        {
        	throw new PDFUnAuthorisedOperationException(type, pdfSex, pdfDocument);
        }
        catch(PDFException pdfEx)
        {
        	throw new PDFOperationException(type, pdfEx, pdfDocument);
        }
        catch(IOException pdfEx)
        {
            throw new PDFOperationException(type, pdfEx, pdfDocument);
        }
    }

    /**
     * Downsamples the images of the PdfDocument source and returns a PdfDocument
     * which has the scaled down image content.
     *
     * @param source PdfDocument wrapper or a pdf file name.
	 * @param password Password to read the source file.
     * @param destination Output pdf file name.
     * @param algo Specifies the downsampling algorithm to use while downsampling.
	 * @param vScale Specifies the vertical scaling fraction to apply to the image.
	 * @param hScale Specifies the horizontal scaling fraction to apply to the image.
	 * @param pageRange Page range to indicate which pages are processed.
     * @return A PdfDocument which has the down-sampled image
     */
    public PDFDocument downsampleImage(Object source, String password, String destination, String algo,
    									double vScale, double hScale, String pageRange) throws PDFDocException
    {
    	PDFDocument pdfDocument = null;
	    try
	    {
	    	try
	        {
		        boolean useRaf = false;
		        if (source instanceof String && ((String) source).equalsIgnoreCase(destination))
		        	useRaf = true;
		        pdfDocument = getPdfDocHandler().readInternal(password, source, false, useRaf);
		        if(!(getPdfDocHandler().getPdfDocSecurityHandler()).isActionAllowed(pdfDocument, ObjectOperations.PAGE_MODIFY))
		            throw new PDFUnAuthorisedOperationException("OPTIMIZE", pdfDocument);
	        }
	        catch(PDFInvalidDocumentException e)
	        {
	        	if (source instanceof String)
	        		throw new PDFInvallidDocumentNameException("OPTIMIZE", e, (String) source, pdfDocument);
	        	else
	        		throw new PDFInvallidDocumentException("OPTIMIZE", e, pdfDocument);
	        }
    		// Downsampling never writes the destination file, even when one is given; destination
    		// only controls whether the source is opened with random access.
    		getPdfDocHandler().downsampleImage(pdfDocument, password, algo, vScale, hScale, pageRange);
    		return pdfDocument;
	    }
        catch(PDFSecurityException pdfSex)
        {
        	throw new PDFUnAuthorisedOperationException("OPTIMIZE", pdfSex, pdfDocument);
        }
        catch(PDFException pdfEx)
        {
        	throw new PDFOperationException("OPTIMIZE", pdfEx, pdfDocument);
        }
        catch(IOException pdfEx)
        {
            throw new PDFOperationException("OPTIMIZE", pdfEx, pdfDocument);                         
        }
	}

    /**
     * Reduces the total size of the PDF document by removing unnecessary information from the document.
     *
     * @param source PdfDocument wrapper
 	 * @param pageRange Page range to indicate whether to optimize specific pages of the document
     * @param destination Output pdf file name.
     * @param noJS Removes all javascript from all the components of the pdf document
     * @param noThumbnails Removes all embedded thumbnails from the document.
     * @param noBookmarks Removes all bookmarks from the document.
     * @param noComments Removes all comments from the document.
     * @param noMetadata Removes various metadata components from the pdf document.
     * @param noAttachments Removes all embedded file attachments from the document.
     * @param noLinks Removes external links associated with the document.
     * @param noFonts Removes font subsets, so that the fonts become no longer embedded witht he document
     * @return A PdfDocument with unecessary info removed.
     * @throws PDFException
     */
    public PDFDocument reduceSize(PDFDocument source, String destination, boolean noJS, boolean noThumbnails,
    								boolean noBookmarks, boolean noComments, boolean noMetadata, boolean noAttachments,
									boolean noLinks, String pageRange, boolean noFonts) throws PDFDocException
    {
	    try
	    {
		    if(noJS)
		    {
            	// Removing JavaScript clears the named scripts, the document open action and the
            	// field scripts.
            	PDFNameDictionary nameDictionary = source.requireCatalog().getNameDictionary();
                if(nameDictionary !=null)
		        	nameDictionary.removeNamedJavaScripts();
		    	source.requireCatalog().setOpenAction(null);
            	getPdfDocHandler().removeJavaScriptsFromField(source);
		    }
	        if(noMetadata)
	        {
	            (source).setDocumentInfo(PDFDocumentInfo.newInstance(source));
	            try
	            {
	                Metadata md = XMPService.getDocumentMetadata(source);
	                md.removeAuthors();
	                md.removeCreator();
	                md.removeKeywords();
	                md.removeProducer();
	                md.removeSubject();
	                md.removeTitle();
	                md.commit();
	            }
	            catch(PDFException e) {}
	        }
	        if(noAttachments)
	        {
            	PDFNameDictionary nameDictionary = source.requireCatalog().getNameDictionary();
				if (nameDictionary != null)
	            	nameDictionary.removeNamedEmbeddedFiles();
	        }
	        if(noBookmarks)
	        {
            	getPdfDocHandler().noBookmarks(source, pageRange);
	        }
	        if(noThumbnails)
	        {
            	getPdfDocHandler().noThumbnails(source, pageRange);
	        }
	        if(noComments)
	        {
            	getPdfDocHandler().noComments(source, pageRange);
	        }
	        if(noLinks)
	        {
            	getPdfDocHandler().noLinks(source, pageRange);
	        }
	        if(noFonts)
	        {
				try {
					// Errors while removing fonts are ignored, and the document is saved without
					// that step.
					getPdfDocHandler().removeFonts(source);
				} catch (Exception e) {}
	        }
	        if(destination != null)
			{
            	getPdfDocHandler().writeDocument(destination, source, PDFSaveFullOptions.newInstance());
			}
	    }
	    catch(PDFSecurityException pdfSex)
	    {
	    	throw new PDFUnAuthorisedOperationException("OPTIMIZE", pdfSex, source);
	    }
        catch(PDFException pdfEx)
        {
        	throw new PDFOperationException("OPTIMIZE", pdfEx, source);
        }
        catch(IOException pdfEx)
        {
            throw new PDFOperationException("OPTIMIZE", pdfEx, source);                         
        }
		return source;

   }

	/**
	 * Transforms the pages of a pdf document in the specified page range.
	 *
	 * @param source PdfDocument wrapper or a pdf file name.
	 * @param password Password to read the source file.
	 * @param destination Output pdf file name.
	 * @param rotation Specified the degree of clockwise rotation to be applied to the pages.
	 * @param position Array representing the horizontal and vertical alignment
	 * @param hScale Specifies the horizontal scaling fraction to be applied to the page.
	 * @param vScale Specifies the vertical scaling fraction to be applied to the page.
	 * @param pageRange Page range to indicate which pages are transformed.
	 * @return The transformed PdfDocument
	 * @throws PDFException
	 */
	public PDFDocument transform(Object source, String password, String destination, int rotation, int[] position, double hScale, double vScale, String pageRange) throws PDFDocException
	{
        PDFDocument pdfDocument = null;
		try
		{
			try
			{
				boolean useRaf = false;
				if (source instanceof String && ((String) source).equalsIgnoreCase(destination))
					useRaf = true;
				pdfDocument = getPdfDocHandler().readInternal(password, source, false, useRaf);
				if(!(getPdfDocHandler().getPdfDocSecurityHandler()).isActionAllowed(pdfDocument, ObjectOperations.PAGE_MODIFY))
					throw new PDFUnAuthorisedOperationException("TRANSFORM", pdfDocument);
			}
			catch(PDFInvalidDocumentException e)
			{
	        	if (source instanceof String)
	        		throw new PDFInvallidDocumentNameException("TRANSFORM", e, (String) source, pdfDocument);
	        	else
	      			throw new PDFInvallidDocumentException("TRANSFORM", e, pdfDocument);
			}
			pdfDocument = getPdfDocHandler().transform(pdfDocument, password, destination, rotation, position, hScale, vScale, pageRange);
			if(destination != null)
			{
                getPdfDocHandler().writeDocument(destination, pdfDocument, PDFSaveFullOptions.newInstance());
			}
			return pdfDocument;
		}
		catch(PDFSecurityException pdfSex)
		{
			throw new PDFUnAuthorisedOperationException("TRANSFORM", pdfSex, pdfDocument);
		}
        catch(PDFException pdfEx)
        {
        	throw new PDFOperationException("TRANSFORM", pdfEx, pdfDocument);
        }
        catch(IOException pdfEx)
        {
            throw new PDFOperationException("TRANSFORM", pdfEx, pdfDocument);                         
        }

	}

	/**
	 * Extracts images from pdf document based on a specified page range.
	 *
	 * @param source PdfDocument wrapper or a pdf file name.
	 * @param password Password to read the source file.
	 * @param directory Output Directory.
	 * @param format Specifies the format of the extract image content. The values can be both JPG, OR JP2K
	 * @param pageRange Page range to indicate which pages to be extracted.
	 * @throws PDFException
	 */
	public void extractImage(Object source, String password, String directory, String imagePrefix, String format, String pageRange) throws PDFDocException
	{
        PDFDocument pdfDocument = null;
		try
		{
			try
			{
				boolean useRaf = false;
				// The source is compared with the output directory, so random access is used only
				// when a path equals the directory name.
				if (source instanceof String && ((String) source).equalsIgnoreCase(directory))
					useRaf = true;
				pdfDocument = getPdfDocHandler().readInternal(password, source, false, useRaf);
				if(!(getPdfDocHandler().getPdfDocSecurityHandler()).isActionAllowed(pdfDocument, ObjectOperations.PAGE_EXPORT))
					throw new PDFUnAuthorisedOperationException("EXTRACTIMAGE", pdfDocument);
			}
			catch(PDFInvalidDocumentException e)
			{
	        	if (source instanceof String)
	        		throw new PDFInvallidDocumentNameException("EXTRACTIMAGE", e, (String) source, pdfDocument);
	        	else
	        		throw new PDFInvallidDocumentException("EXTRACTIMAGE", e, pdfDocument);
			}
			getPdfDocHandler().extractImage(pdfDocument, directory, imagePrefix, format, pageRange);
		}
		catch(PDFSecurityException pdfSex)
		{
			throw new PDFUnAuthorisedOperationException("EXTRACTIMAGE", pdfSex, pdfDocument);
		}
        catch(PDFException pdfEx)
        {
        	throw new PDFOperationException("EXTRACTIMAGE", pdfEx, pdfDocument);
        }
        catch(IOException pdfEx)
        {
            throw new PDFOperationException("EXTRACTIMAGE", pdfEx, pdfDocument);                         
        }
	}

	public void thumbnail(Object source, String password, String destination, String imagePrefix, String imageFormat,
			String range, int quality, boolean transparentWhite, boolean indexed, PageContext pageContext,
			boolean overwrite, int resolution, int width, int height, boolean scale, int throttle,
			boolean stretchToFit, boolean stopOnError) throws PDFDocException {
		try {
			// Wrapped and core documents are converted to saved bytes before rendering; paths and
			// byte arrays are passed through unchanged.
			source = getSourceAsByte(source, password);
			getPdfDocHandler().extractImages(source, password, destination, imagePrefix, imageFormat, range, quality, transparentWhite, indexed, overwrite, resolution, width, height, scale, throttle, stretchToFit, stopOnError);			
			
		} catch (PDFUnAuthorisedOperationException e) {
			throw e;
		}
		catch(PDFDocException e)
		{
			// Errors caused by the jpedal renderer are reported as an invalid document; other
			// document errors are rethrown unchanged.
			if (e.getCause() instanceof PdfException)
				throw new PDFInvallidDocumentException("THUMBNAIL", e);
			else
				throw e;
		}
		catch (Exception e) {
			throw new PDFOperationException("THUMBNAIL", e);
		}
	
		
	}

		
	/**
	 * Converts a PdfDocument wrapper or core document source into the bytes of the saved pdf;
	 * other sources are returned unchanged
	 * @param source PdfDocument wrapper or a pdf file name
	 * @param password Password to read the source pdf file
	 * @return the changed source
	 * @throws PDFException, IOException
	 */
	public Object getSourceAsByte(Object source, String password) throws PDFException, IOException
	{
		if(source instanceof PDFDocWrapper || source instanceof PDFCore)
		{
            PDFDocument pdfDocument = getPdfDocHandler().readInternal(password, source, false, true);
            source = getPdfDocHandler().writeDocument(pdfDocument, null);
        }
		return source;
	}
	/**
	 * Action holds the operation name, and Cause holds the localized message of the underlying
	 * error; the two-argument constructor attaches no document.
	 */
	public class PDFOperationException extends PDFDocException
	{
		public String Action;
		public String Cause;
		PDFOperationException(String a, Throwable ex, PDFDocument pdfDocument)
		{
			super(ex, pdfDocument);
			this.Action = a;
			this.Cause = ex.getLocalizedMessage();
		}

		PDFOperationException(String a, Throwable ex)
		{
			this.Action = a;
			this.Cause = ex.getLocalizedMessage();
		}
	}

	public class PDFIncorrectPasswordException extends PDFDocException
	{
		public String Action;
		PDFIncorrectPasswordException(String a, Throwable ex)
		{
			super(ex);
			this.Action = a;
		}
	}

	public class PDFInvallidDocumentException extends PDFDocException
	{
		public String Action;
		PDFInvallidDocumentException(String a, Throwable ex, PDFDocument pdfDocument)
		{
			super(ex, pdfDocument);
			this.Action = a;
		}

		PDFInvallidDocumentException(String a, Throwable ex)
		{
			super(ex);
			this.Action = a;
		}

		PDFInvallidDocumentException(String a, PDFDocument pdfDocument)
		{
			super(pdfDocument);
			this.Action = a;
		}
	}

	public class PDFNoSourceException extends PDFDocException
	{
		public String Action;
		PDFNoSourceException(String a)
		{
			this.Action = a;
		}
	}
	public class PDFSetInfoInvalidModException extends PDFDocException
	{
		public String Action;
		PDFSetInfoInvalidModException(String a, Throwable ex, PDFDocument pdfDocument)
		{
			super(ex, pdfDocument);
			this.Action = a;
		}
	}

    /**
     * file holds the path of the source that could not be read.
     */
    public class PDFInvallidDocumentNameException extends PDFDocException
	{
		public String Action;
		public String file;
		PDFInvallidDocumentNameException(String a, Throwable ex, String name, PDFDocument pdfDocument)
		{
			super(ex, pdfDocument);
			this.Action = a;
            this.file = name;
		}

		PDFInvallidDocumentNameException(String a, Throwable ex, String name)
		{
			super(ex);
			this.Action = a;
            this.file = name;
		}
	}

	public static class PDFUnAuthorisedOperationException extends PDFDocException
	{
		public String Action;
		PDFUnAuthorisedOperationException(String a, Throwable ex, PDFDocument pdfDocument)
		{
			super(ex, pdfDocument);
			this.Action = a;
		}
		PDFUnAuthorisedOperationException(String a, Throwable ex)
		{
			super(ex);
			this.Action = a;
		}
		PDFUnAuthorisedOperationException(String a)
		{
			this.Action = a;
		}
		PDFUnAuthorisedOperationException(String a, PDFDocument pdfDocument)
		{
			super(pdfDocument);
			this.Action = a;
		}
	}
	
	public class PDFWriteFlattenException extends PDFDocException
	{
		public String attrName = null;
		public String actionName = null;
		public PDFWriteFlattenException(String attrName, String actionName)
		{
			this.attrName = attrName;
			this.actionName = actionName;
		}
	}

	public class PDFCopyFromNoPageException extends PDFDocException
	{
		public String attrName = null;
		public String actionName = null;
		public String attrValue = null;
		public PDFCopyFromNoPageException(String attrName, String actionName, String attrValue)
		{
			this.attrName = attrName;
			this.actionName = actionName;
			this.attrValue = attrValue;
		}
	}
	
	/**
	 * The attribute and action names are fixed, so only the directory path changes between
	 * instances.
	 */
	public class PDFEmptyDirectoryException extends PDFDocException
	{
		public String attrName = "directory";
		public String actionName = "merge";
		public String attrValue = null;
		public PDFEmptyDirectoryException(String attrValue)
		{
			this.attrValue = attrValue;
		}
	}
	
	public static class PDFInvalidDDXException extends PDFDocException
	{
		public String attrValue = null;
		public PDFInvalidDDXException(String attrValue)
		{
			this.attrValue = attrValue;
		}

		public PDFInvalidDDXException(String attrValue, Throwable t)
		{
			super(t);
			this.attrValue = attrValue;
		}
	}

	public static class PDFInvalidXSDException extends PDFDocException {}


	public class PDFStructFNFException extends PDFDocException
	{
		public String attrValue = null;
		public PDFStructFNFException(Exception ex)
		{
			super(ex);
		}
	}

}
