/*
 * Binds one stored-procedure parameter inside an enclosing StoredProcTag. At start it validates
 * its attributes, takes the procedure's SQL implementation, registers itself, and then binds the
 * value as an IN, INOUT or OUT parameter. The type attribute drives two flags: "IN" sets only
 * inParamType, "OUT" sets only out_value, and "INOUT" sets both.
 */
package coldfusion.tagext.sql;

import coldfusion.tagext.validation.RequiredAttributesException;

import java.sql.Types;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 *  ColdFusion ProcParamTag
 */
public class ProcParamTag extends QueryParamTag {
    private static final long serialVersionUID = 1L;

    private StoredProcTag storedProc;

    protected boolean out_value = false;
    protected boolean inParamType = false;
    protected String dbvarname;

    public ProcParamTag() { super( StoredProcTag.class ); }

    protected void setAncestor( Tag t ) { storedProc = (StoredProcTag) t; }

    /**
     * Matching is case-insensitive. A missing or unknown type leaves both flags false.
     */
    public void setType( String t ) {
        if ( "OUT".equalsIgnoreCase(t) || "INOUT".equalsIgnoreCase(t) )
            out_value = true;

        if ("IN".equalsIgnoreCase(t) || "INOUT".equalsIgnoreCase(t))
        	inParamType = true;
    }

    public void setDbvarname( String varname ) { dbvarname = varname; }

    public void setVariable( String n ) { setId(n); }

    public void release() {
        out_value = false;
		inParamType = false;
        dbvarname = null;
        super.release();
        onTagEnd();
    }

    protected void validate() throws JspException {
		// A value is required for IN and INOUT parameters unless null is set.
		if (! this.isNull && this.value == null && this.inParamType) {
			throw new RequiredAttributesException("CFPROCPARAM", "value");

		}

        // The null flag discards any value. Otherwise, for non-numeric types, a maximum length is
        // enforced: with maxlength 3, "abcd" throws InvalidDataException.
        if ( this.isNull ) {
            this.value = null;
            this.scale = -1;
        } else if (    this.maxlength >= 0  &&
                       sqltype != Types.NUMERIC  &&
                       sqltype != Types.DECIMAL  &&
                       ( ( value instanceof String  &&
                       ( (String) value ).length() > maxlength ) ||
                       ( value instanceof char[]  &&
                       ( (char[]) value ).length > maxlength ) ) )
                   throw new InvalidDataException( value, maxlength );

        // Scale matters only for DECIMAL and NUMERIC; -1 marks it as unused.
        if ( sqltype != Types.DECIMAL  &&  sqltype != Types.NUMERIC )
            this.scale = -1;

        if ( ( sqltype == Types.TIME || sqltype == Types.TIMESTAMP
            || sqltype == Types.DATE ) && value != null)
            value = QueryTag.processSpecialSqlTypes(value, sqltype);
    }

    public int doStartTag() throws JspException {
        onTagStart();
        validate();

        impl = storedProc.getSqlImpl();

        // The parameter is registered with the procedure before it is bound.
        storedProc.registerParameter( this );

        // A value, or an explicit null, binds as IN when not output and as INOUT when output. With
        // no value and no null flag, an output type binds as OUT only, and an input type binds
        // nothing.
        if( (value != null  &&  !out_value) ||  (value == null && isNull && !out_value) )
            impl.setInParam( value, sqltype, scale, sqltype_name, dbvarname );
        else if( (value != null  &&  out_value) ||  (value == null && isNull && out_value) )
            impl.setInOutParam( value, sqltype, scale, sqltype_name, dbvarname);
        else if ( out_value )
            impl.setOutParam( sqltype, scale, sqltype_name, dbvarname );
        return SKIP_BODY;
    }
}
