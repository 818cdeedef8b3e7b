/*
 * Registers an output parameter on a CallableStatement and keeps the value handed back through
 * setOutput, which starts as null. getStatement gives a text description of the declared type and
 * scale.
 */
package coldfusion.sql;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class OutParameter extends Parameter
{
    protected Object output;
    
    public OutParameter(int st, int sc, String stn, String dvname)
    {
        sqltype = st;
        scale = sc;
        sqltype_name = stn;
        dbvarname = dvname;
    }   
    
    public void setStatement(Statement stmt, int position)
        throws SQLException
    {
        boolean useNamedParameter = false;
        // Because of this cast, only callable statements are accepted; any other Statement throws
        // ClassCastException.
        CallableStatement cstmt  = (CallableStatement)stmt;        
        // A scale of -1 means none was given, so the two-argument registration is used.
        if (scale == -1)
            cstmt.registerOutParameter(position, sqltype);
        else    
            cstmt.registerOutParameter(position, sqltype, scale);
    }
    
    public String getStatement()
    {
        StringBuffer b = new StringBuffer();
        b.append("[type='OUT', ");
        // With sqltype -1234 and scale -1 neither part is written, giving [type='OUT', ].
        if (sqltype != -1234)
        {
            b.append("sqltype='");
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

    public int getSqltype(){
    
        return sqltype;
    }

    public String getSqltypeName() {
    
        return sqltype_name;
    }

    public int getScale(){
    
        return scale;
    }
    
    public void setOutput(Object o)
    {     
        this.output = o;
    }
    
    public Object getOutput()
    {
        return this.output;
    }
    
    public boolean equals(Object obj)
    {
        // Only OutParameter instances can be equal, including InOutParameter; the comparison
        // itself happens in the superclass.
        if (obj instanceof OutParameter)
            return super.equals(obj);
    
        return false;
    }
    
}
