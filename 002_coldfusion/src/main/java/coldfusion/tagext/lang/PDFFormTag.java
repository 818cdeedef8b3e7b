/*
 * Handles a PDF form tag in two modes, chosen by comparing action case-insensitively with
 * "POPULATE". doStartTag checks nesting and attributes, creates the PDFForm and, for populate, a
 * data object; nested PDFFormParamTag children fill that object through getPdfDataObject while the
 * body is evaluated. doEndTag then either fills the PDF's fields (storing the resulting document
 * under name) or reads the fields into the xmldata and result page variables, or into an FDF file.
 * When the tag is inside a DocumentTag, it registers with that parent's PDFFormCFDocProcessor and
 * reports its page count back to it.
 */
package coldfusion.tagext.lang;

import coldfusion.featurerouter.EFRConstants;
import coldfusion.featurerouter.FeatureRouter;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.pdf.FDFDataGenerator;
import coldfusion.pdf.PDFDocException;
import coldfusion.pdf.PDFDocOperation;
import coldfusion.pdf.PDFDocWrapper;
import coldfusion.pdf.PDFForm;
import coldfusion.pdf.PDFFormCFDocProcessor;
import coldfusion.pdf.PDFFormException;
import coldfusion.pdf.PDFXMLDataObject;
import coldfusion.pdf.XFADataXMLGenerator;
import coldfusion.pdf.XFAXMLtoCFStruct;
import coldfusion.pdf.XFDFDataXMLGenerator;
import coldfusion.pdf.XFDFXMLtoCFStruct;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFVariableLexer;
import coldfusion.runtime.Struct;
import coldfusion.server.DocumentService;
import coldfusion.tagext.GenericTag;
import coldfusion.util.RB;
import coldfusion.util.Utils;

import com.adobe.internal.pdftoolkit.core.exceptions.PDFException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFIOException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFInvalidDocumentException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFSecurityException;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;

import java.io.IOException;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class PDFFormTag extends GenericTag  {
    /**
     * Represents the generated PDFXMLDataObject
     * @see PDFXMLDataObject
     */    
    private PDFXMLDataObject pdfDataObject;
    
    /**
     * Represents the PdfForm. PdfForm represents
     * the PDF form.
     */
    private PDFForm pdfform;

    /**
     * Represents the destination atribute
     */    
    private String destination;
        
    
    /**
    * Represents the action atribute
    */    
    private String action;
    
    /**
    * Represents the result atribute
    */    
    private String result;
    
    /**
    * Represents the datafile atribute
    */    
    private Object datafile;
    
    /**
    * Represents the overwrite data option
    */    
    private boolean overwritedata = false;
    
    
    
    /**
    * Represents the source atribute
    */    
    private Object source;
    
    /**
    * Represents the overwrite atribute
    */    
    private boolean overwrite = false;
    
    /**
    * Represents the logger for debug output of the cfpdfform tag.
    * @see Logger
    */
    private Logger logger = CFLogs.APPLICATION_LOG;
    
    /**
     * Indicates whether the parent of this tag is a CFDocument.
     */   
    private boolean CFDocumentParent = false;

    /**
     * Represents the parent DocumentTag; only set when this tag
     * is nested within the CFDOCUMENT tag.
     */   
    private DocumentTag parentDocumentTag; 
    
    /**
     * Representst the String Constant.
     */
    private static final String POPULATE = "POPULATE";
    
    /**
    * Represents the FDF Data Source atribute
    */    
    private String fdfData;
    
    /**
    * Represents the fdf atribute
    */    
    private boolean fdf = false;
    
    /**
     * Represents the name attribute
     **/
    private String name = null;
    
    /**
    setters for the attributes
    */
    
    public void setName(String aname){
        // Page variable that receives the populated document at the end tag. In populate mode it
        // cannot be combined with destination.
        name = aname;
    }
    
    public void setFdfData(String afdfData){
    	if ( afdfData != null && !"".equals(afdfData.trim()) ) {
            // The path is resolved with Utils.getFileFullPath. A null or blank value throws
            // EmptyAttributeException. Once set, this switches both populate (FDF generator,
            // populateFDFFields) and read (exportFDF) to FDF handling.
            afdfData = Utils.getFileFullPath(afdfData, pageContext, true);
    			this.fdfData = afdfData;
    	} else {
            throw new EmptyAttributeException("fdfdata");
        }
    }
    
    /**
     * When true, populate builds an FDFDataGenerator even if no fdfData file is given.
     */
    public void setFdf(boolean afdf){
    	fdf = afdf;
    }
    
    public void setAction(String aaction){
        // Any value other than "POPULATE" (in any case) takes the read branch in both start and
        // end tags.
        action = aaction;
    }
    
    public void setOverwritedata(boolean aoverwritedata){
        overwritedata = aoverwritedata;
    }
    
    public void setXmlData(Object aassocdatafile){
        // Only a blank String is rejected; objects that are not strings are kept as they are. In
        // read mode the value must later be a String holding a valid variable name.
        if((aassocdatafile instanceof String) && (aassocdatafile == null || "".equals(((String)aassocdatafile).trim()))){
            throw new EmptyAttributeException("xmldata");
        }
        datafile = aassocdatafile;
    }
    
    public void setDestination(String adestination){
    	if ( adestination != null && !"".equals(adestination.trim()) ) {
    		 destination = adestination;
    	} else {
    		throw new EmptyAttributeException("destination");
    	}
        
    }
    
    public void setResult(String aresult){
    	if ( aresult != null && !"".equals(aresult.trim()) ) {
            result = aresult;
     	} else {
    		 throw new EmptyAttributeException("result");
    	} 
       
    }
    
    /**
     * A String is first looked up with findAttribute. If a page variable with that name exists,
     * its value becomes the source; otherwise the string itself is kept, e.g. as a file path.
     * Other objects are used directly.
     */
    public void setSource(Object asource){
    	if((asource instanceof String) && (asource == null || "".equals(((String)asource).trim()))){
    		throw new EmptyAttributeException("source");
    	}
    	if(asource instanceof String){
    		Object value = pageContext.findAttribute((String)asource);
    		if(value!=null){
    			source = value;
    		}
    		else{
    			source = asource;
    		}
    	}
    	else{
    		source =asource;
    	}
    }
    
    public void release(){
        // Clears the attribute values, the per-use objects and the parent link, so the next use
        // works them out again in doStartTag.
        destination = null;
        name = null;
        action = null;
        result = null;
        datafile = null;
        source = null;
        pdfDataObject = null;
        pdfform = null;
        overwrite = false;
        CFDocumentParent = false;
        parentDocumentTag = null;
        fdfData=null;
        super.release();
    }
    
    public int doStartTag() throws JspException {
        // Paired with onTagEnd in doEndTag, which is reached only when no exception is thrown.
        onTagStart();
        try{
            Tag parentTag = getParent();
            //Check the parent of this PDF tag.
            if (parentTag instanceof DocumentTag) {
                    // With a DocumentTag as direct parent, the tag marks that parent as having a
                    // form child. It also has the processor count the pages queued before this tag
                    // and increments the processor's count of form tags.
                    DocumentTag documentTag = (DocumentTag) parentTag;
                    PDFFormCFDocProcessor pdfCFDocumentProcessor = documentTag.getPdfCFDocumentProcessor();
                    
                    //Set the child PDFForm flag
                    documentTag.setChildPDFFormTag(true);

                    //Calculate the pages of CFDocument before PDFForm
                    pdfCFDocumentProcessor.calculatePagesInCFDocB4PDFForm(documentTag.getSectionQueue());
                    pdfCFDocumentProcessor.addNumPDFTagsInCfDocument();

                    this.CFDocumentParent = true;
                    // Kept so later steps can check the document's format and return the form's
                    // page count to it.
                    this.parentDocumentTag = (DocumentTag) parentTag;                
            } else {

                // verify that this tag is not nested within pdfform or document child tags
                while( parentTag != null ){
                    // Reached only when the direct parent is not a DocumentTag. Every ancestor up
                    // to the root is checked, and any of these types, including another
                    // PDFFormTag, throws InvalidUseException.
                    if( (parentTag instanceof PDFSubformTag) ||
		       (parentTag instanceof PDFFormParamTag) ||
		       (parentTag instanceof DocumentSectionTag) ||
                       (parentTag instanceof DocumentItemTag) ||
		       (parentTag instanceof PDFFormTag)) {
                       throw new InvalidUseException();
                    }
                    parentTag = parentTag.getParent();
                }

            }
            // verify correct settings for parentage + attributes
            if(CFDocumentParent && (!action.equalsIgnoreCase(POPULATE) || destination != null)){
                // Inside a document, only populate without a destination is allowed.
                throw new InvalidActionAttributeException();
            }
            
            if(action.equalsIgnoreCase(POPULATE) && destination != null && name != null){
                // In populate mode, the filled form goes either to a destination or to a name
                // variable, never to both.
                throw new PDFDestNameException();
            }
            
            if(source instanceof coldfusion.pdf.PDFDocWrapper && name != null){
                // When the result will be stored under name, a PDFDocWrapper source is replaced by
                // PDFDocWrapper.deepCopy of itself, and population works on that copy.
                source = coldfusion.pdf.PDFDocWrapper.deepCopy((PDFDocWrapper)source,null);
            }
            
            if (CFDocumentParent) {
		// A parent document in FLASHPAPER_FORMAT cannot hold the form, so it is rejected before
		// the PDFForm is built.
		if ( parentDocumentTag.getFormat() == DocumentService.FLASHPAPER_FORMAT ) {
			throw new PDFFormException(RB.getString(PDFFormException.class,"cfpdfform.FlashPaperPDFFormIncompatibleException"));
		}
            }

            //Instantiate the PDFForm
            pdfform =new PDFForm(this);
            //If the action is not POPULATE then return.
            if(!action.equalsIgnoreCase(POPULATE)) {
                // Returning SKIP_BODY here means nested param tags never run in read mode.
                return SKIP_BODY;
            }
            
            // Form type 2 marks an XFA form and selects XFADataXMLGenerator; other types select
            // XFDFDataXMLGenerator. Either fdf=true or an fdfData path overrides both with
            // FDFDataGenerator.
            int formType = pdfform.determineFormType(source,fContext);
            if ( (!fdf ) && (fdfData == null) ) {

                // form type 2 is an XFA form
                if(formType==2){
                    pdfDataObject = new XFADataXMLGenerator(pdfform.getDoc());
                } else{
                    pdfDataObject = new XFDFDataXMLGenerator(pdfform.getDoc());
                }
            }  else {
                    pdfDataObject = new FDFDataGenerator();
            }
            
            
            

        } catch (PDFInvalidDocumentException pdfInvaliddocex){
            // Each toolkit exception is turned into a PDFFormException with its own
            // resource-bundle message. The specific types come before the general PDFException
            // catch, which takes any other PDFException.
            throw new PDFFormException(pdfInvaliddocex,RB.getString(PDFFormException.class,"cfpdfform.PDFInvalidDocumentException"));
        } catch (PDFSecurityException pdfSecurityex){
            throw new PDFFormException(pdfSecurityex,RB.getString(PDFFormException.class,"cfpdfform.PDFSecurityException"));
        } catch (IOException ioex){
            throw new PDFFormException(ioex,RB.getString(PDFFormException.class,"cfpdfform.IOException"));
        } catch (PDFIOException pdfioex){
            throw new PDFFormException(pdfioex,RB.getString(PDFFormException.class,"cfpdfform.PDFIOException"));
        } catch (PDFException pdfex){
            throw new PDFFormException(pdfex,RB.getString(PDFFormException.class,"cfpdfform.generalPDFFormException"));
        }

        // route feature router
        FeatureRouter.getInstance().allowFeature( EFRConstants.pdf_form_processing.intValue(), tagNameFromClass(), null );
        
        // EVAL_BODY_INCLUDE runs nested param tags, which add nodes to pdfDataObject before
        // doEndTag builds the form data.
        return EVAL_BODY_INCLUDE;
    }
    
    
    public int doEndTag() throws JspException {
        
        PDFDocument pdf=null;
        
        try{
            if(action.equalsIgnoreCase(POPULATE)){
                 //Generate the form XML data. 
                try{
                	// Form XML is built in every case except when datafile is non-empty and
                	// fdfData is also set. overwritedata is passed through to the generator.
                	if((datafile == null) || ("".equals(datafile)) || (fdfData==null)){
                		pdfDataObject.createFormXMLData(overwritedata);   
                	}
                }
                catch(Exception ex){
                    // Any failure while building the data is wrapped in a PDFFormException.
                    throw new PDFFormException(ex);
                }
                
                //write debug information
                if(logger.isDebugEnabled()){
                    logger.debug(pdfDataObject.toString());
                }
                
                //Populate the fields of the PDF.                 
                if(!fdf && fdfData == null)
                	pdf = pdfform.populateFields(source,destination,pdfDataObject,out,fContext,overwrite,datafile,name);
                else
                	pdf = pdfform.populateFDFFields(source,destination,pdfDataObject,out,fContext,overwrite,fdfData,name);	
                // A returned document is wrapped in a new PDFDocWrapper with a fresh
                // PDFDocOperation and stored under name.
                if(pdf != null){
                    pageContext.setAttribute(name, (new coldfusion.pdf.PDFDocWrapper(pdf,null,new PDFDocOperation())));    
                }
                // If this is coming from a CFDOCUMENT set the page count
                if (parentDocumentTag != null && parentDocumentTag instanceof DocumentTag) {
                        // Reports the processor's page count for this form back to the enclosing
                        // document.
                        this.parentDocumentTag.setPdfFormPageCount(
                                this.parentDocumentTag.getPdfCFDocumentProcessor().getNumPagesInPDFForm());                    
                }
                
            } else{
            	// With an fdfData path, reading only exports FDF to that file; xmldata and result
            	// are not set.
            	if(fdfData!=null){
            		pdfform.exportFDF(source,fdfData,fContext);
            	}
            	else{  
	                //Export the XML data. 
	                String dataXML =pdfform.extractFields(source,fContext);
	                
	                //write debug information
	                if(logger.isDebugEnabled()){
	                    logger.debug(dataXML);
	                }
	                // datafile must be a String; a failed cast becomes
	                // InvalidXmlDataAttributeValueException. It must also be a valid variable
	                // name, or InvalidVariableException("xmldata") is thrown.
	                if(datafile!=null){
	                	String datafileStr = null;
	                	try{
	                		datafileStr = (String)datafile;
	                	}
	                	catch(Exception ex){
	                		throw new InvalidXmlDataAttributeValueException(ex);
	                	}
	                	
	                	if(!CFVariableLexer.isValidVariableName(datafileStr)){
	                		throw new InvalidVariableException("xmldata");
	                	}
	                	
	                	if(pdfform.getFormType()==2){
	                		// For XFA forms, the extracted XML is wrapped in an xfa:datasets
	                		// element before it is stored.
	                		pageContext.setAttribute(datafileStr, pdfform.addXMLNode("xfa:datasets",dataXML,"<xfa:datasets xmlns:xfa=\"http://www.xfa.org/schema/xfa-data/1.0/\">","</xfa:datasets>"));
	                	}
	                	else{
	                		pageContext.setAttribute(datafileStr, dataXML);
	                	}
	                }
	
	                if(result!=null){
	                    Map data = null;
	                    // The form type is determined again to choose between the XFA and XFDF
	                    // parsers that turn the XML into a map.
	                    int formType = pdfform.determineFormType(source,fContext);
	                    if( formType == 2 ) {
	                        data=XFAXMLtoCFStruct.parseXMLtoCF(dataXML);
	                    } else{
	                        data=XFDFXMLtoCFStruct.parseXMLtoCF(dataXML);
	                    }
	                                    
	                    //Set the Struct ojbect 
	                    Struct cfstruct = new Struct();
	                    
	                    cfstruct.putAll(data);
	                    
	                    //write debug information
	                    if(logger.isDebugEnabled()){
	                        logger.debug(cfstruct);
	                    }
	
	                    // The name is checked only after parsing succeeds; an invalid name throws
	                    // InvalidVariableException("result").
	                    if(!CFVariableLexer.isValidVariableName(result)){
	                    	throw new InvalidVariableException("result");
	                	}
	                    
	                    pageContext.setAttribute(result,cfstruct);
	                }
	            }
                
            }
            
        } catch (PDFInvalidDocumentException pdfInvaliddocex){
            throw new PDFFormException(pdfInvaliddocex,RB.getString(PDFFormException.class,"cfpdfform.PDFInvalidDocumentException"));
        } catch (PDFSecurityException pdfSecurityex){
            throw new PDFFormException(pdfSecurityex,RB.getString(PDFFormException.class,"cfpdfform.PDFSecurityException"));
        } catch (IOException ioex){
            throw new PDFFormException(ioex,RB.getString(PDFFormException.class,"cfpdfform.IOException"));
        } catch (PDFIOException pdfioex){
            throw new PDFFormException(pdfioex,RB.getString(PDFFormException.class,"cfpdfform.PDFIOException"));
        } catch (PDFException pdfex){
            throw new PDFFormException(pdfex,RB.getString(PDFFormException.class,"cfpdfform.generalPDFFormException"));
        }
        onTagEnd();
        return EVAL_PAGE;
    }
    
    
    /**
    * Get PDFXMLDataObject
    */   
    public PDFXMLDataObject getPdfDataObject(){
        // Read by PDFFormParamTag in its doStartTag. It stays null until doStartTag runs in
        // populate mode.
        return pdfDataObject;
    }
    
    
    public void setOverwrite(boolean _overwrite){
        // Passed to both populateFields and populateFDFFields.
        overwrite =_overwrite;
    }

    /**
    * Check if this tag is the child of a CFDocument 
    */      
    public boolean isCFDocumentParent(){
        return CFDocumentParent;
    }
     
    /**
    * Get the parent DocumentTag of this tag 
    */  
    public DocumentTag getParentDocumentTag(){
        return parentDocumentTag;
    }
    
    public boolean isOverwritedata(){
        return overwritedata;
    }
    
    String getAction(){
        // Package-private so PDFFormParamTag can reject param tags when the action is READ.
        return action;
    }
    
        
    /**
     * This is an inner (non-static) class, so it needs an enclosing instance, as in
     * PDFFormParamTag's getParent().new EmptyAttributeException(...). attrName records which
     * attribute was empty.
     */
    public class EmptyAttributeException extends ApplicationException {
        
        public String attrName =null;
        
        public EmptyAttributeException(String attrName){
            this.attrName = attrName;
        }
    }
    
    public class InvalidActionAttributeException extends ApplicationException{
        
    }
    
    public class InvalidUseException extends ApplicationException{
        
    }
    
    public class InvalidDataFileAttributeException extends ApplicationException{
        
    }
    
    public class InvalidXmlDataAttributeValueException extends ApplicationException{
    	public InvalidXmlDataAttributeValueException(Throwable ex){
    		super(ex);
    	}
    }
    
    public class InvalidVariableException extends ApplicationException{
        /**
         * Names the attribute, "xmldata" or "result", whose value is not a valid variable name.
         */
        public String attribute;
    	public InvalidVariableException(String attr){
    		attribute = attr;
    	}
    }
    
    /**
     * Thrown in populate mode when destination and name are both set.
     */
    public class PDFDestNameException extends PDFDocException{
    }
}
