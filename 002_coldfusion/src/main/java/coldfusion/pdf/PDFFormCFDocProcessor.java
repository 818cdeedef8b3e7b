/*
 * Builds the final output when a PDF form is nested in a cfdocument: the form document is the
 * target, and the cfdocument's rendered pages are copied into it, those before the form tag ahead
 * of the form's pages and the rest after its last page. Callers set the form with setPdfForm,
 * record the preceding page count with calculatePagesInCFDocB4PDFForm, then call mergePDF once; it
 * saves the form, optionally encrypted, to bytes and closes both documents.
 * addNumPDFTagsInCfDocument limits a cfdocument to one form.
 */
package coldfusion.pdf;

import coldfusion.document.CFDocument;
import coldfusion.document.DocumentNotAllowedEncryptionPermission;
import coldfusion.document.DocumentSection;
import coldfusion.document.pdf.PdfPermissions;
import coldfusion.runtime.ApplicationException;
import coldfusion.util.RB;

import com.adobe.internal.io.ByteArrayByteWriter;
import com.adobe.internal.io.ByteWriter;
import com.adobe.internal.io.InputStreamByteReader;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFIOException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFInvalidDocumentException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFSecurityException;
import com.adobe.internal.pdftoolkit.core.permissionprovider.PermissionProvider;
import com.adobe.internal.pdftoolkit.core.securityframework.SecurityLock;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.pdf.document.PDFOpenOptions;
import com.adobe.internal.pdftoolkit.pdf.document.PDFSaveFullOptions;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPage;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPageTree;
import com.adobe.internal.pdftoolkit.services.manipulations.PMMOptions;
import com.adobe.internal.pdftoolkit.services.manipulations.PMMService;
import com.adobe.internal.pdftoolkit.services.security.SecurityLockPassword;
import com.adobe.internal.pdftoolkit.services.security.StandardEncryptionPermissions;
import com.rsa.jsafe.provider.JsafeJCE;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Security;
import java.util.Iterator;
import java.util.List;

/**
 *
 * This is a class created to process a CFDocument object in case a cfpdfform tag
 * is nested within cfdocument. 
 *
 */
public class PDFFormCFDocProcessor {

	/**
	 * Supplies the total page count, which fixes how many pages are copied after the form.
	 */
	private CFDocument cfDocument;
	
	/**
	 * Target of the merge: pages are inserted into this document, which mergePDF then saves and
	 * closes, so it cannot be reused afterwards.
	 */
	private PDFDocument pdfForm;

	private int numPagesInPDFForm = 0;	

	/**
	 * Stays 0 unless calculatePagesInCFDocB4PDFForm ran with sections; with 0, no pages go before
	 * the form and every page goes after it.
	 */
	private int numPagesB4PDFFormTag;
	
	private int numPDFTagsInCfDocument = 0;
	
	//Variables for holding Encryption presets. 
	private String encryption = "none";

	/**
	 * Stays 0 unless mergePDF receives permissions; encryption mode then adds the fixed mask bits
	 * to it.
	 */
	private int permissionsbits;

	private String ownerpassword;

	private String userpassword;
	
	
	public static final String PDFFORM_PAGE_COUNT = "PDFFORM_PAGE_COUNT";
	
	public PDFFormCFDocProcessor(CFDocument cfDocument) {
		this.cfDocument = cfDocument;
	}	
	
	public void setPdfForm(PDFDocument pdfForm) {
		this.pdfForm = pdfForm;			
			try {
				// The count is cached here because mergePDF closes the form later.
				this.numPagesInPDFForm = pdfForm.requirePages().getNumPages();
			} catch (PDFInvalidDocumentException pdfInvaliddocex) {
				throw new PDFFormException(pdfInvaliddocex, RB.getString(
            		PDFFormException.class, "cfpdfform.PDFInvalidDocumentException" ));
			} catch (PDFSecurityException pdfSecurityex) {
				throw new PDFFormException(pdfSecurityex, RB.getString(
            		PDFFormException.class, "cfpdfform.PDFSecurityException" ));	
			} catch (PDFIOException pdfioex) {
				throw new PDFFormException(pdfioex, RB.getString(
            		PDFFormException.class, "cfpdfform.PDFIOException" ));	
			} 			
	}
	
	public int getNumPagesInPDFForm() {
		return numPagesInPDFForm;
	}	
	
	/**
	 * Sums each section's total page count; a null or empty list leaves the earlier value
	 * unchanged.
	 */
	public void calculatePagesInCFDocB4PDFForm(List docSections) {
		if (docSections != null && !docSections.isEmpty()) {
			
			int totalPageNumber = 0;
			Iterator it = docSections.iterator();
			while (it.hasNext()) {
				DocumentSection section = (DocumentSection) it.next();
				totalPageNumber += section.getSectiontotalpagecount();
			}
			
			this.numPagesB4PDFFormTag = totalPageNumber;
		}
	}
	
	/**
	 * Merges the cfdocument pages around the PDF form and returns the saved bytes.
	 */
	public byte[] mergePDF( byte[] cfDocumentPDFbytes, String encryption, String ownerpassword, 
			String userpassword, PdfPermissions pdfPermissions )	{
			
		if ( pdfPermissions != null) {
			this.permissionsbits = pdfPermissions.getPermissionBits();
		}		
		
		if ( encryption != null && !"none".equalsIgnoreCase( encryption ) ) {
			this.encryption = encryption;
			this.ownerpassword = ownerpassword;
			this.userpassword = userpassword;						
			
			//Set the reserved permission bits and clear the two lowest bits.
			permissionsbits |= 0xFFFFF0C0;
			permissionsbits &= ~0x0000003;			
			
		} 
				
		PDFDocument cfDocumentPDF = null;
		ByteArrayByteWriter outByteWriter = null;		
		try {
			
			InputStreamByteReader byteReader = new InputStreamByteReader(
					new ByteArrayInputStream(cfDocumentPDFbytes) );
			
			// Re-reads the rendered cfdocument bytes as a toolkit document so that its pages can
			// be copied into the form.
			cfDocumentPDF = PDFDocument.newInstance(byteReader, 
					PDFOpenOptions.newInstance() );
			
			//Merge the two files - Copy all the pages
			PMMOptions options = PMMOptions.newInstanceAll();
			PMMService pmmService = new PMMService(pdfForm);
			
			PDFPageTree pageTree = cfDocumentPDF.requirePages();								    
		    PDFPage pg = pageTree.getPage(0);		    
			
			//Copy all pages from parent PDF before the form.
			if(pg != null)	{
			    // The second insertion looks up the form's last page only after this call has run.
			    // Example: with 5 cfdocument pages and 2 before the tag, pages 0 and 1 are copied
			    // here and pages 2 to 4 (5 - 2 = 3 pages) go after the form's last page.
			    pmmService.insertPages(null, pg, numPagesB4PDFFormTag, null, options);						    
			    
			    //Copy the pages from parent PDF after the PDF Form
			    pmmService.insertPages(pdfForm.requirePages().getPage(pdfForm.requirePages().
					getNumPages()-1), pageTree.getPage(numPagesB4PDFFormTag),
					cfDocument.getTotalPageCount() - numPagesB4PDFFormTag, null, options);			   
			}
			
			outByteWriter = new ByteArrayByteWriter();

			// Tests the parameter, not the field; the field is set only in this same case, so
			// encryptNSave always sees the mode given here.
			if ( encryption != null && !"none".equalsIgnoreCase( encryption ) ) {
				encryptNSave( pdfForm, outByteWriter );
			} else {
				PDFForm.savePDF(pdfForm, outByteWriter);
			}										    
			
			return outByteWriter.toByteArray();
		} catch (PDFException e) {
			  throw new PDFFormException(e, RB.getString(
	          		PDFFormException.class, "cfpdfform.MergeException" ));	
		} catch (UnsupportedEncodingException e) {
			  throw new PDFFormException(e, RB.getString(
	          		PDFFormException.class, "cfpdfform.MergeException" ));
		} catch (IOException ioe) {
			  throw new PDFFormException(ioe, RB.getString(
				         	PDFFormException.class, "cfpdfform.MergeException" ));
		} finally	{
			// Runs after the byte array has been produced; close errors are swallowed so that they
			// cannot replace the returned result or the thrown merge error.
			try {
				if (cfDocumentPDF != null) cfDocumentPDF.close();
				if (pdfForm != null) pdfForm.close();
				if (outByteWriter != null) outByteWriter.close();
			} catch ( Exception ignore){		
			}
		} 
  }

	/**
	 * The first call passes, and the second and any later call throw, because the counter is never
	 * reset.
	 */
	public void addNumPDFTagsInCfDocument() {
		// Throw an exception, if there is more than one <cfpdfform> tag in CFDocument.
		this.numPDFTagsInCfDocument++;
		if (this.numPDFTagsInCfDocument > 1)
			throw new MoreThanOnePDFFormException();
	}
	
	public class MoreThanOnePDFFormException extends ApplicationException {
	}	
	
	private void encryptNSave(PDFDocument pdfDocuemnt, ByteWriter byteWriter) throws PDFSecurityException, UnsupportedEncodingException, PDFException
	{
		// Registers the provider only when it is absent, so repeated saves do not add it twice.
		if(Security.getProvider("JsafeJCE") == null)
		{
			Security.addProvider(new JsafeJCE()); 
		}
		SecurityLock securityLock = null;
		StandardEncryptionPermissions encryptPerms =  StandardEncryptionPermissions.newInstance(permissionsbits);
		PermissionProvider permsProvider = encryptPerms.getPermissionProvider();	
		// For "40-bit", each of bits 0x100, 0x200 and 0x400 is rejected, as is 0x4 without 0x800.
		// The fixed mask sets none of these bits, so only caller bits decide. Example: 0x4 fails
		// because 0x4 & 0x804 is 0x4, while 0x804 passes.
		if(encryption.equals("40-bit"))
		{		
				if((permissionsbits & 0x100) == 0x100 
						|| (permissionsbits & 0x200) == 0x200
						|| (permissionsbits & 0x400) == 0x400
						|| ((permissionsbits & 0x4) == 0x4
								&& (permissionsbits & 0x804) !=  0x804))
				{
					throw new DocumentNotAllowedEncryptionPermission();
				}			
				// Passwords are encoded as US-ASCII bytes, and a null password stays null.
				securityLock = SecurityLockPassword.newRC4_40bit(ownerpassword==null?null:ownerpassword.getBytes("US-ASCII"), userpassword==null?null:userpassword.getBytes("US-ASCII"), permsProvider);
		}
		else if(encryption.equals("128-bit"))
		{
			securityLock = SecurityLockPassword.newRC4_128bit(ownerpassword==null?null:ownerpassword.getBytes("US-ASCII"), userpassword==null?null:userpassword.getBytes("US-ASCII"), permsProvider);		
		}
		else
		{
			securityLock = null;
		}	
		// Without a lock, for any mode other than the two matched here, the form is saved with
		// default full-save options.
		PDFSaveFullOptions saveFullOptions = securityLock != null ? PDFSaveFullOptions.newInstance(securityLock) : PDFSaveFullOptions.newInstance();
		pdfForm.save(byteWriter, saveFullOptions);	
	}	

}
