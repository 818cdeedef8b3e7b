/*
 * Binds one stored procedure parameter on the SQL implementation of the enclosing StoredProcTag,
 * which setAncestor stores. doStartTag validates the attributes, takes impl from that tag and
 * registers this tag with it. It then binds the value as IN, INOUT or OUT, depending on the type
 * attribute and on whether a value or the null flag is present.
 */
package coldfusion.tagext.sql;

import coldfusion.tagext.validation.RequiredAttributesException;

import java.sql.Types;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Handler for the CFPROCPARAM tag, valid only inside CFSTOREDPROC.
 * It registers itself with the enclosing stored procedure tag and binds
 * its value as an IN, OUT or INOUT parameter.
 */

public class ProcParamTag extends QueryParamTag
{
    private StoredProcTag storedProc;

    //Attributes
    protected boolean out_value = false;
    protected boolean inParamType = false;
    protected String dbvarname;

    public ProcParamTag() {
       super(StoredProcTag.class);
    }

    protected void setAncestor(Tag t)
    {
        storedProc = (StoredProcTag)t;
    }

    /**
     * INOUT sets both flags, OUT and IN set one each, and any other string sets neither; matching
     * ignores case.
     */
    public void setType(String t)
    {
        if ( "OUT".equalsIgnoreCase( t ) || "INOUT".equalsIgnoreCase( t ) )
            out_value = true;
        if ( "IN".equalsIgnoreCase( t ) || "INOUT".equalsIgnoreCase( t ) )
            inParamType = true;
    }

    public void setDbvarname(String varname)
    {
        dbvarname = varname;
    }
	public void setVariable( String n )
	{
		this.setId( n );
	}
	
    /**
     * dbvarname is not reset here.
     */
    public void release()
    {
        out_value = false;
        inParamType = false;
        super.release();
    }
    
	/**
	 * A value is required only for IN or INOUT types not marked null. The scale is kept only for
	 * DECIMAL and NUMERIC, and date, time and timestamp values are converted before binding.
	 */
	protected void validate() throws JspException {
		if ( !isNull && value == null && inParamType)
			throw new RequiredAttributesException( "CFPROCPARAM", "value" );

		if(isNull)
		{
			this.value = null;
			this.scale = -1;
		}
		else if( maxlength >= 0 && ( (value instanceof String && ((String)value).length() > maxlength) || (value instanceof char [] && ((char [])value).length > maxlength)))
		{
			throw new QueryParamTag.InvalidDataException( this,
				value, maxlength);
		}
        
		if ( sqltype != Types.DECIMAL && sqltype != Types.NUMERIC )
			scale = -1;

		if ( ( sqltype == Types.DATE || sqltype == Types.TIME || sqltype == Types.TIMESTAMP )
			 && value != null )
		{
			value = processSpecialSqlTypes( value, sqltype );
		}
	}

    public int doStartTag() throws JspException 
	{
        validate();
        impl = storedProc.getSqlImpl();
        
        ((StoredProcTag)storedProc).registerParameter( this );
        
        // A value or the null flag binds IN, or INOUT when the type is OUT or INOUT, so OUT with a
        // value becomes INOUT. OUT with neither binds a pure OUT parameter, and any other case
        // binds nothing.
        if ((value != null && !out_value) || (value == null && isNull && !out_value))
		{
            impl.setInParam( value, sqltype, scale, sqltype_name );
		}
        else if ((value != null && out_value) || (value == null && isNull && out_value))
		{
            impl.setInOutParam( value, sqltype, scale, sqltype_name );
		}
        else if (out_value)
		{
            impl.setOutParam( sqltype, scale, sqltype_name );
		}
        
        return SKIP_BODY;
    }
}
