/*
 * Binds a parameter that serves as both input and output. The output registration comes from
 * OutParameter, so the statement must be a CallableStatement, and both steps use the same
 * position.
 */
package coldfusion.sql;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Extends OutParameter so it can use the same statement methods:
 * the input value is bound first, then the output parameter is
 * registered by the superclass.
*/

public class InOutParameter extends OutParameter
{
    public InOutParameter(Object v, int st, int sc, String stn, String dvname)
    {
        super(st, sc, stn, dvname);
        value = v;
    }
    public void setStatement(Statement stmt, int position)
        throws SQLException
    {
        boolean useNamedParameter = false;
        PreparedStatement  pstmt  = (PreparedStatement)stmt;
        CallableStatement cstmt  = null;      
        
        // getMappingValues runs only for a non-null value. A null goes straight to setNull with
        // the declared type.
        if(value != null )
           getMappingValues();
        
        if(value == null)
            pstmt.setNull(position,sqltype);
        else if(sqltype == -1234)
        {
            // The type code -1234 means no type was declared, so the driver infers one from the
            // value's class and getStatement leaves out the sqltype.
            pstmt.setObject(position, value);
        }
        else
			if( scale == -1)
         pstmt.setObject(position, value,sqltype);
			else
         pstmt.setObject(position, value,sqltype,scale);
        
        super.setStatement(stmt, position);
    }

    public String getStatement()
    {
        StringBuffer b = new StringBuffer();
        // Example: an Integer 5 with sqltype 4, no type name and scale -1 gives [type='INOUT',
        // class='java.lang.Integer', value='5', sqltype='4'].
        b.append("[type='INOUT', ");
        if (value != null)
        {
            b.append("class='");
            b.append(value.getClass().getName());
            b.append("', ");
        }
        b.append("value='");
        if (value == null)
            b.append("null");
        else
            b.append(value.toString());
        b.append("'");
        if (sqltype != -1234)
        {
            b.append(", sqltype='");
            if (sqltype_name != null)
                b.append(sqltype_name);
            else
                b.append(sqltype);
            b.append("'");
        }
        if (scale != -1)
        {
            b.append(", scale='");
            b.append(scale);
            b.append("'");
        }
        b.append("]");
        return b.toString();
    }

    public Object getObject()
    {

        return value;
    }

    public boolean equals(Object obj)
    {
        // Only another InOutParameter can be equal; the field comparison itself is left to the
        // superclass.
        if (obj instanceof InOutParameter)
            return super.equals(obj);

        return false;
    }

}
