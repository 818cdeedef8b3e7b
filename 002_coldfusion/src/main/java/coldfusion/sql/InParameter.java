/*
 * Binds one input value to a position in a JDBC PreparedStatement and renders that value as
 * bracketed text. The value is converted through the inherited mapping first, and then a stream
 * setter, a typed setter or an untyped setter is chosen by SQL type.
 */
package coldfusion.sql;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class InParameter extends Parameter {

  public InParameter(Object val, int type, int scl, String typeName, String varName) {
    value = val;
    sqltype = type;
    scale = scl;
    sqltype_name = typeName;
    dbvarname = varName;
  }

  public void setStatement(Statement stmt, int position) throws SQLException {
    boolean useNamedParameter = false;
    PreparedStatement pstmt = (PreparedStatement)stmt;
    CallableStatement cstmt = null;
    // Mapping can turn a date value into null, so the null test below is repeated after it rather
    // than merged with this one.
    if(value != null)
      getMappingValues();
    if(value == null)
      pstmt.setNull(position, sqltype);
    else
    if(sqltype == 2005)
    {
      // CLOB values (java.sql.Types 2005) must already be Strings here; the text is sent as a
      // character stream with its exact length.
      char chrs[] = ((String)value).toCharArray();
      java.io.CharArrayReader reader = new CharArrayReader(chrs);
      pstmt.setCharacterStream(position, reader, chrs.length);
    } else
    if(sqltype == 2004)
    {
      // BLOB values (2004) must already be byte[]; a Byte[] is not unboxed here, since mapping
      // only does that for the three binary types.
      byte b[] = (byte[])value;
      pstmt.setBinaryStream(position, new ByteArrayInputStream(b), b.length);
    } else
    if(sqltype == -1234)
      pstmt.setObject(position, value);
    else
    if(scale == -1)
      pstmt.setObject(position, value, sqltype);
    else
      pstmt.setObject(position, value, sqltype, scale);
  }

  public String getStatement() {
    // Example: Integer 5, type 4, a null type name and scale -1 give "[type='IN',
    // class='java.lang.Integer', value='5', sqltype='4']".
    StringBuffer b = new StringBuffer();
    b.append("[type='IN', ");
    if(value != null)
    {
      b.append("class='");
      b.append(value.getClass().getName());
      b.append("', ");
    }
    b.append("value='");
    if(value == null)
      b.append("null");
    else
      b.append(value.toString());
    b.append("'");
    if(sqltype != -1234)
    {
      b.append(", sqltype='");
      if(sqltype_name != null)
        b.append(sqltype_name);
      else
        b.append(sqltype);
      b.append("'");
    }
    if(scale != -1)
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

  public int getSqltype()
  {
    return sqltype;
  }

  public String getSqltypeName()
  {
    return sqltype_name;
  }

  public int getScale()
  {
    return scale;
  }

    public boolean equals(Object obj)
    {
        if(obj instanceof InParameter) {
            return super.equals(obj);
        } else {
            return false;
        }
    }
}
