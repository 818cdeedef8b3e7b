package coldfusion.tagext.sql;

import coldfusion.tagext.validation.RequiredAttributesException;

import java.sql.Types;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
* Describes a parameter that the procedure requires.
* This class is not mandatory for passing parameters,
* but if used, it provides better control of the parameters.
* 	<br/><br/><i>Usage: CFPROCPARAM/</i>
*/

public class ProcParamTag extends QueryParamTag
{
	private StoredProcTag storedProc;
    
    public ProcParamTag()
    {
        super(StoredProcTag.class);
    }
    
    
    protected void setAncestor(Tag t){
        storedProc = (StoredProcTag)t;
    }

	protected boolean out_value = false;

	protected boolean inParamType = false;

	/**
	 * Indicates whether this parameter is to be used for input or output.
	 *<br/><br/>Allowable values: IN, OUT, INOUT. Default: IN.
	 */
    public void setType(final String type) {
		// An INOUT parameter sets both flags. A type other than IN, OUT or INOUT leaves both
		// false.
		if("OUT".equalsIgnoreCase(type) || "INOUT".equalsIgnoreCase(type)) out_value = true;
		if("IN".equalsIgnoreCase(type) || "INOUT".equalsIgnoreCase(type)) inParamType = true;
    }
  
    protected String dbvarname;

    public void setDbvarname(String varname)
    {
    	this.dbvarname = varname;
    }
    
	/**
	 * The name you want to use to process the result.
	 */

	public void setVariable(String variableName)
	{
		setId(variableName);
	}
	
	public void release()
	{
		out_value = false;
		inParamType = false;
		super.release();
	}	

	protected void validate() throws JspException
	{
		// A value is required only for input parameters that are not null. OUT parameters may omit
		// it.
		if (isNull == false && value == null && inParamType)
		{
			throw new RequiredAttributesException("CFPROCPARAM", "value");
		}
		
		if (isNull == true)
		{
			value = null;
			scale = -1;
		}
		else if (maxlength >= 0)
		{
			if (value instanceof String)
			{
				if (((String)value).length() > maxlength)
				{
					maxlength = ((String)value).length();
				}
			}
			if (value instanceof char[])
			{
				if (((char[])value).length > maxlength)
				{
					maxlength = ((char[])value).length;
				}
			}
		}
		
		// Scale is only meaningful for DECIMAL and NUMERIC, so it is cleared for every other type.
		if (sqltype != Types.DECIMAL && sqltype != Types.NUMERIC)
		{
			scale = -1;
		}
		
		if (
				(
				 sqltype == Types.TIMESTAMP ||
				 sqltype == Types.TIME ||
				 sqltype == Types.DATE
				) &&
				(
				 value != null
				)
			)
		{
			value = QueryTag.processSpecialSqlTypes(value, sqltype);
		}
	}

	/**
	 * validate must run first because it normalises value and scale before binding. A parameter
	 * with a value, or with null set, binds as IN or INOUT depending on its type. An OUT parameter
	 * with no value registers as output only.
	 */
	public int doStartTag() throws JspException
	{
		validate();
		impl = storedProc.getSqlImpl();
		storedProc.registerParameter(this);

		if ((value != null && out_value == false) || (value == null && isNull == true && out_value == false))
		{
			impl.setInParam(value, sqltype, scale, sqltype_name,dbvarname);
		}
		else if ((value != null && out_value) || (value == null && isNull == true && out_value))
		{
			impl.setInOutParam(value, sqltype, scale, sqltype_name,dbvarname);
		}
		else if (out_value)
		{
			impl.setOutParam(sqltype, scale, sqltype_name,dbvarname);
		}

		return SKIP_BODY;
	}
}
