package coldfusion.tagext.lang;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.ExpressionException;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.validation.CFNumberValidator;
import coldfusion.tagext.validation.CFTypeValidationException;
import coldfusion.tagext.validation.CFTypeValidator;
import coldfusion.tagext.validation.CFTypeValidatorFactory;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
* <code>ParamTag</code> implements cfparam along with
* validation of input.
*/
public final class ParamTag extends GenericTag
{
    /**
    * The name of the output variable
    */
    private String name;

    /**
    * Type of the variable required
    */
    private String type;

    /** 
    * Default value to be set to <code>name</code> if variable is
    * not defined
    */
    private Object defaultVal;

    /**
     * Regular expression pattern
     */
    private String pattern = "";
	/**
	 * Minimum numeric value
     */
	private Double min = null;
	/**
	 * Maximum numeric value
	 */
	private Double max = null;



    /**
     * Cached in setPageContext because _checkParam needs the CFPage, not the PageContext.
     */
    private CFPage page;
    public ParamTag() {}

    @Override
    public void setPageContext(PageContext pc) {
        super.setPageContext(pc);
        page = (CFPage)pc.getPage();
    }    

    /**
    * Sets the attrib <code>Name</code>
    */
    public void setName( String name ) { this.name = name; }

    /**
    * Sets the attrib <code>Type</code>
    */
    public void setType( String type ) { this.type = type; }

    /**
    * Sets the attrib <code>Default</code>
    */
    public void setDefault(Object defaultVal) 
    { 
        this.defaultVal = defaultVal; 
    }

    /**
    * Sets the attrib <code>pattern</code>
    */
    public void setPattern( String pattern ) { this.pattern = pattern; }
	/**
		* Sets the the attribute "min" to the allowed minimum
		*/
	public void setMin(String min)
	{
		// Throws NumberFormatException when the attribute is not numeric.
		this.min = new Double(min);
	}

	/**
		* Sets the attribute "max" to the allowed maximum
		*/
	public void setMax(String max)
	{
		this.max = new Double(max);
	}




    @Override
    public int doStartTag() throws JspException
    {
        // Looks up the variable, assigning the default when it is missing, before any type check.
        Object value = CfJspPage._checkParam( name, defaultVal, page );
        CFTypeValidator cftv;
        // A null type or "any" means no validation at all.
        if ( (type != null) && (! type.equalsIgnoreCase("any")) )
        {
            // "regex" with a blank pattern falls through to the generic lookup below rather than
            // validating against an empty pattern.
            if(type.equalsIgnoreCase("regex") && pattern.trim().length() > 0)
			{
				try
				{
					new CFTypeValidatorFactory();
					cftv = CFTypeValidatorFactory.getRegExValidator(pattern);	
					cftv.validate( value );
				}
				catch (CFTypeValidationException ex)
				{
					throw new InvalidParamTypeException( this, ex.getMessage() + ex.getDetail());
				}
			}
			else if(type.equalsIgnoreCase("range") && (min != null || max != null))
			{
				try
				{
					// false is passed to both bounds; setting only one leaves the other side open.
					cftv = new CFNumberValidator();
					if(min != null)
					{
						((CFNumberValidator)cftv).setLowerBound(false,min);
					}
					if(max != null)
					{
						((CFNumberValidator)cftv).setUpperBound(false,max);
					}
					cftv.validate( value );
				}
				catch (CFTypeValidationException ex)
				{
					throw new InvalidParamTypeException( this, ex.getMessage() + ex.getDetail());
				}
			}
			else 
			{
				// The type is trimmed before lookup, so surrounding spaces do not cause an unknown
				// type.
				cftv = CFTypeValidatorFactory.getExtendedValidator( type.trim() );
				
			
				// Unknown type names fail here, separately from values that fail a known type.
				if ( cftv == null ) // no validator for this type is found
				{
					throw new IllegalParamTypeException( this );
				}

				try
				{
					cftv.validate( value );
				}

				catch (CFTypeValidationException ex)
				{
					throw new InvalidParamTypeException( this, ex.getMessage() + ex.getDetail());
				}
			}
        }

        return SKIP_BODY;
    }


    @Override
    public void release()
    {
		
		name = null;
        type = null;
        defaultVal = null;
        pattern = "";
		min = null;
        max = null;
    }


    /**
    * An exception representing a value that fails the cfparam type check
    */
    public static class InvalidParamTypeException extends ExpressionException
    {
        public String detailMessage;

		InvalidParamTypeException( ParamTag owner, String msg )
        {
            this.owner = owner;
			detailMessage = msg;
        }

        private final ParamTag owner;		
    }

    /**
    * An exception representing an illegal type in cfparam
    */
    public static class IllegalParamTypeException extends ExpressionException
    {

        public IllegalParamTypeException( ParamTag owner )
        {
            this.owner = owner;
        }

        private final ParamTag owner;
    }

} // ParamTag
