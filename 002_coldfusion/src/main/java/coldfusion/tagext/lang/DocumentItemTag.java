package coldfusion.tagext.lang;

import coldfusion.document.DocumentItemInvalidType;
import coldfusion.document.DocumentMissingParentTagException;
import coldfusion.document.DocumentScope;
import coldfusion.document.HeaderFooterContentProviderImpl;
import coldfusion.document.StaticHeaderFooterContentProvider;
import coldfusion.document.spi.HeaderFooterContentProvider;
import coldfusion.runtime.CFOutput;
import coldfusion.tagext.ChildTag;
import coldfusion.tagext.FunctionGeneratorTag;

import java.util.Map;

import javax.servlet.jsp.tagext.Tag;

/**
 * This class defines DocumentItemTag and implements it's runtime behavior.<br>
 */
public class DocumentItemTag extends ChildTag implements FunctionGeneratorTag
                                                 
{
    private Tag parentTag = null;
    private String type = null;
    private String funcName;
    private Map extraAttributes = null;
    private boolean evalAtPrint;

    public DocumentItemTag() 
    {
    	super( DocumentTag.class );
    }

    public String getType()
    {
        return this.type ;
    }

    public void setType(String type)
    {
    	this.type = type;
    	// The type is stored before it is checked, so an invalid value stays in the field after
    	// the exception.
    	if (!type.equalsIgnoreCase("pagebreak") && 
    			!type.equalsIgnoreCase("header") && 
    			!type.equalsIgnoreCase("footer"))
    	{
    		throw new DocumentItemInvalidType(type);
    	}
    }
    
    /**
     * Sets an attributes collection which should be passed to the header/footer function to be generated.
     * 
     * @param attrs  A collection of attributes. These attributes can be used in defining
     * the content of the header/footer.
     */
    public void setAttributecollection(Map attrs)
    {
        this.extraAttributes = attrs;
    }    
    
	/**
	 * The setAncestor method
	 * lets the ChildTag hand over the parent tag it found.
	 */
	public void setAncestor( javax.servlet.jsp.tagext.Tag t )
	{
		parentTag = t;
	}

	
	/**
	 * Sets whether the ColdFusion expressions in the header/footer should
	 * be evaluated before or at PDF generation time.
	 * 
	 * @param b  Boolean value, <code>true</code> or <code>false</code>
	 */
	public void setEvalAtPrint(boolean b)
	{
		this.evalAtPrint = b;				
	}
	
	
	/**
	 * Returns whether the ColdFusion expressions in the header/footer should
	 * be evaluated before or at PDF generation time.
	 * 
	 * 
	 * @return  Boolean value, <code>true</code> or <code>false</code>
	 */
	public boolean getEvalAtPrint()
	{
		return this.evalAtPrint;
	}


    /**
     * Called when this CFDOCUMENTITEM is encountered, this method walks up the
     * parent tags to find an enclosing CFDOCUMENT/CFDOCUMENTSECTION and throws
     * if there is none. A page break writes the page break markup and skips the
     * body; a header/footer evaluates its body, and unless the expressions are
     * evaluated at print time, page number placeholders are set in the document scope.
     *
     * @throws DocumentTagException
     */
    public int doStartTag() throws DocumentTagException
	{
    	boolean bHasDocParent = false;
    	
    	parentTag = getParent();
    	// The search climbs past non-document tags and stops at the nearest DocumentSectionTag or
    	// DocumentTag, which later receives the header or footer.
    	while (parentTag != null)
    	{
    		if (parentTag instanceof DocumentSectionTag || parentTag instanceof DocumentTag)
    		{
    			bHasDocParent = true;
    			break;
    		}
    		parentTag = parentTag.getParent();
    	}
    	    	
    	if (! bHasDocParent)
    	{
    		// there is not a parent cfdocument, need to throw an error
    		throw new DocumentMissingParentTagException();    		
    	}

    	if (type.equalsIgnoreCase("pagebreak"))
    	{
            try 
            {
				// html markup for page break...
            	if( out instanceof CFOutput )
		            ((CFOutput)out).cfoutput(true);
                out.write("\n<br><p STYLE=\"page-break-before: always\"></p>\n");
            	if( out instanceof CFOutput )
		            ((CFOutput)out).cfoutput(false);
             	return SKIP_BODY;
            }
            catch (Exception e)
            {
            	throw new DocumentTagException(e);
            }
    	}
    	else
    	{
	        // page number variables become placeholders that are filled in
	        // when the document is generated
    		if (! this.evalAtPrint)
    		{   			
	    		// The placeholders stay in the document scope until doEndTag clears it.
	    		DocumentScope docScope = (DocumentScope) fContext.hiddenScope.get("CFDOCUMENT");
	    		docScope.put("CURRENTPAGENUMBER", "{currentpagenumber}");
		    	docScope.put("TOTALPAGECOUNT", "{totalpagecount}");
		    	docScope.put("CURRENTSECTIONPAGENUMBER", "{currentsectionpagenumber}");
		   	    docScope.put("TOTALSECTIONPAGECOUNT", "{totalsectionpagecount}");
    		}    		
        }

		// Headers and footers have their body buffered; doAfterBody then drops that buffer, and
		// the content comes from the named function.
		return EVAL_BODY_BUFFERED;
	}

    /**
     * This method drops the characters in its buffer
     * and falls through to doEndTag()
     *
     * @throws DocumentTagException
     */
    public int doAfterBody() throws DocumentTagException
    {
	
		return SKIP_BODY;
    }

    
    public int doEndTag() throws DocumentTagException
	{
        // Without a function name nothing is registered with the parent, and the document scope is
        // not cleared either.
        if( funcName != null ) 
        {
    	    HeaderFooterContentProvider goMTHeaderFooter;

            if( evalAtPrint )
                goMTHeaderFooter = new HeaderFooterContentProviderImpl( pageContext, funcName, extraAttributes);
            else {
			    try
			    {
        		    // Static content is built now, while the page-number placeholders are still in
        		    // the document scope.
        		    goMTHeaderFooter = new StaticHeaderFooterContentProvider( pageContext, funcName, extraAttributes );
			    }
			    catch (Throwable th)
			    {  
			    	throw new DocumentTagException(th);
			    }
            }

    	    // A section takes precedence over the document because parentTag holds the nearest
    	    // match from doStartTag.
    	    if( parentTag instanceof DocumentSectionTag) 
    	    {
        		// Any type other than header, including pagebreak, is registered as a footer.
        		if (type.equalsIgnoreCase("header"))
	        		((DocumentSectionTag)parentTag).setHeaderContentProvider(goMTHeaderFooter);
        		else
			        ((DocumentSectionTag)parentTag).setFooterContentProvider(goMTHeaderFooter);
        	}
    	    else if( parentTag instanceof DocumentTag )
    	    {
	            if (type.equalsIgnoreCase("header"))
			        ((DocumentTag)parentTag).setHeaderContentProvider(goMTHeaderFooter);
	            else
			        ((DocumentTag)parentTag).setFooterContentProvider(goMTHeaderFooter);
    	    } else
        	    throw new DocumentMissingParentTagException();        	    

    	    // Clearing removes the placeholders set in doStartTag so later output sees no
    	    // page-number values.
    	    if( ! evalAtPrint ) 
    	    {
	    	    DocumentScope docScope = (DocumentScope) fContext.hiddenScope.get("CFDOCUMENT");
		        docScope.clear();
        	}
	    }

		return EVAL_PAGE;
	}

    /**
     * Function to call to generate this header/footer.
     * If this is is specified, the header/footer will be generated from this function.
     * 
     * @param funcName
     */
    public void setFunctionName(String funcName) 
    {
        this.funcName = funcName;  
    }


    /**
    * @see javax.servlet.jsp.tagext.Tag#release()
     * 
     * Releases any resources held by this Tag instance.
     */
    public void release()
    {
        // The parent tag is not reset here; doStartTag finds it again on each use.
        type                 = null;
        funcName             = null;
        extraAttributes      = null;
        evalAtPrint          = false;
        super.release();
    }

}
