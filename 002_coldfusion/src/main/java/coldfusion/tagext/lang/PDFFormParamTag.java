package coldfusion.tagext.lang;

import coldfusion.pdf.PDFFormException;
import coldfusion.pdf.PDFXMLDataObject;
import coldfusion.tagext.ChildTag;
import coldfusion.util.RB;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
* Implements the functionality for cfpdfformparam tag.
* This tag is used in conjunction with cfpdfform for
* writing form fields to PDF Form. This tag must be nested
* within cfpdfform.
*/
public class PDFFormParamTag extends ChildTag {
    /**
     * Represents the name of the parameter specified in the attribute name
     **/
    private String name;

    /**
     * Represents the value of the parameter specified in the attribute value
     **/
    private Object value;

    /**
     * Represents the index of the parameter specified in the attribute index
     **/
    private int index = 1;
    
    /**
    * Representss whether the value field should be treated as an image or not
    */
    private boolean imageField = false;

    /**
     * Set through setAncestor from the enclosing PDFFormTag; doStartTag assumes it is non-null.
     */
    private PDFFormTag pdfFormTag = null;

    /**
     * Creates a PDFFormParamTag
     */
    public PDFFormParamTag() {
        super(PDFFormTag.class);
    }

    /**
     * Sets the parameter name
     *
     * @param name String value representing the name of the parameter
     * @exception EmptyAttributeException
     */
    public void setName(String name) {
        if (name == null || "".equals(name.trim())) {
            // The exception type is an inner class of PDFFormTag, so it is created through the
            // parent instance; this assumes getParent() is a PDFFormTag at attribute-set time.
            throw ((PDFFormTag) getParent()).new EmptyAttributeException("name");
        }
        this.name = name;
    }

    /**
     * Sets the value of parameter
     *
     * @param value Object value representing the value of the parameter
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Sets the index of parameter
     *
     * @param index int value representing the index of the parameter
     */
    public void setIndex(int index) {
        this.index = index;
    }
    
    /**
    * Sets whether the value of param is an image
    * @param field boolean flag to indicate whether value is an image.
    */
    public void setImageField(boolean field){
    	imageField = field;
    }

    /**
     * End tag
     *
     * @exception JspException
     * @return integer representing BodyTag.EVAL_PAGE, indicating continue evaluating the JSP page
     */
    public int doEndTag() throws JspException {
        return Tag.EVAL_PAGE;
    }

    /**
     * Start tag
     *
     * @exception JspException
     * @return BodyTag.SKIP_BODY
     */
    public int doStartTag() throws JspException {
        // Params only feed a populate operation; a read action has no data object to write into.
        if("READ".equalsIgnoreCase(pdfFormTag.getAction())){
            throw new PDFFormException(RB.getString(PDFFormException.class,"cfpdfform.invalidPDFFormParamTagUse"));
        }
        
        PDFXMLDataObject pdfXMLDataObject =  pdfFormTag.getPdfDataObject();
        // The image is converted before the data object check, so a conversion runs even when the
        // call then fails.
        if(imageField){
        	value = convertImage(value);
        }
        if (pdfXMLDataObject==null) {
            throw new PDFFormException();
        }
        
        // index defaults to 1 when the attribute is not given.
        pdfXMLDataObject.addChildNode(name,value,index);
        return SKIP_BODY;

    }
        
		/**
		 * Returns the image as a base64 string in a format guessed from the source extension, or
		 * the input unchanged if no image could be built.
		 */
		private Object convertImage(Object image) {
    		coldfusion.image.Image result = null;
			String format = "png";
			if(image instanceof coldfusion.image.Image){
				result = new coldfusion.image.Image((coldfusion.image.Image)image);
				String imgSource = ((coldfusion.image.Image)image).getSource();
				int x = imgSource.lastIndexOf(".");
				if(x != -1)
					format = imgSource.substring(x+1);
			}
			else{
				try{
					// Any array is cast to byte[]; a non-byte array throws here and falls to the
					// outer catch, leaving the value unchanged.
					if((image.getClass().isArray()) || image instanceof byte[]){
						result = new coldfusion.image.Image((byte[])image);
					}
					else if( image instanceof String){
						// A string is first tried as base64 data; if that fails it is read as a
						// file path, with the format taken from its extension.
						try{
							coldfusion.image.Image tempImg = new coldfusion.image.Image();
							tempImg.readBase64((String)image);
							result = tempImg;
							String imgSource = tempImg.getSource();
							int x = imgSource.lastIndexOf(".");
							if(x != -1)
								format = imgSource.substring(x+1);
						}
						catch(Exception e){
							result = new coldfusion.image.Image((String)image, pageContext);
							int x = ((String)image).lastIndexOf(".");
							if(x != -1)
								format = ((String)image).substring(x+1);
						}
					}
				}
				catch(Exception ex){
					result = null;
				}
			}
			
			if(result == null)
				return image;
			
			// Only formats starting with jp or tif, or exactly bmp, are kept; for example "gif"
			// becomes "png".
			format = format.toLowerCase();
			if(!(format.startsWith( "jp" ) || format.startsWith( "tif" ) || format.equals( "bmp" )))
				format = "png";
				            
            return result.getBase64String(format);
		}

		/**
     * Release state of resource
     */
    public void release() {
        // index and imageField are not reset here, so a reused instance keeps earlier values
        // unless the attributes are set again.
        name = null;
        value = null;
        super.release();
    }

    /**
     * Pick up PDFForm parent tag
     */
    protected void setAncestor(Tag ancestor) {
        pdfFormTag = (PDFFormTag) ancestor;
    }
    
}
