/*
 * Binds an input-only statement parameter and describes it as text. setStatement picks the setter
 * from the declared sqltype. Types 2005 and 2009 are sent as character streams, 2011 as a national
 * character stream, and -16, -9 and -15 through setNString. Type 2004 is sent as a binary stream,
 * and any other type goes through setObject. A null value is bound with setNull whatever its type.
 */
package coldfusion.sql;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class InParameter extends Parameter
{
    public InParameter(Object v, int st, int sc, String stn, String dvname)
    {
           value = v;
       sqltype = st;
       scale = sc;
        sqltype_name = stn;
        dbvarname = dvname;
    }

    public void setStatement(Statement stmt, int position)
        throws SQLException
    {
        boolean useNamedParameter = false;
        PreparedStatement  pstmt  = (PreparedStatement)stmt;
        CallableStatement cstmt  = null;      
        
        if(value != null ) {
           getMappingValues();
        }
        
        if(value == null)
            pstmt.setNull(position,sqltype);
        else if (sqltype==2005 || sqltype==2009) {
            // The value must be a String here, or the cast throws ClassCastException. The full
            // length of the char array is passed as the stream length.
            char chrs[] = ((String) value).toCharArray();
            CharArrayReader reader=new CharArrayReader(chrs);
            pstmt.setCharacterStream(position,reader,chrs.length);        
        }
        else if(sqltype == 2011){
            char chrs[] = ((String) value).toCharArray();
            CharArrayReader reader=new CharArrayReader(chrs);
            pstmt.setNCharacterStream(position,reader,chrs.length);        
        }
        else if(sqltype == -16 || sqltype == -9 || sqltype == -15
                ){
            pstmt.setNString(position,(String)value);
        }
        else if (sqltype==2004) {
            // This branch needs a byte[] value. The array is wrapped in a stream, and the array
            // length is passed as the stream length.
            byte[] b = (byte[])value;
            pstmt.setBinaryStream(position,new ByteArrayInputStream(b), b.length);
        }
        else {
            // -1234 marks an undeclared type, so the driver infers one from the value.
            if(sqltype==-1234) {
                pstmt.setObject(position, value);
            } else {
                // A scale of -1 means none was given, so the three-argument setObject is used.
                if (scale == -1) {
                    pstmt.setObject(position, value,sqltype);
                } else {
                    pstmt.setObject(position, value,sqltype,scale);
                }
            }
        }
    }

    public String getStatement()
    {
        StringBuffer b = new StringBuffer();
        // Example: the String "abc" with sqltype -1234 and scale 2 gives [type='IN',
        // class='java.lang.String', value='abc', scale='2'].
        b.append("[type='IN', ");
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


    public int getSqltype(){

        return sqltype;
    }

    public String getSqltypeName() {

        return sqltype_name;
    }

    public int getScale(){

        return scale;
    }

    public boolean equals(Object obj)
    {
        // An InOutParameter never equals an InParameter, because it extends OutParameter rather
        // than this class.
        if (obj instanceof InParameter)
            return super.equals(obj);

        return false;
    }
}
