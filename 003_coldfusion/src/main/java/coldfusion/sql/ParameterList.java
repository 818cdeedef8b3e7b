/*
 * Collects statement parameters in position order and applies them to a statement. Parameters are
 * either appended or placed at a 1-based position, which pads the list with null gaps.
 * setStatement binds them before execution, and setOutParameters copies output values back into
 * OutParameter entries afterwards. getStatement and getWhere build readable text of the SQL and
 * its values.
 */
package coldfusion.sql;

import coldfusion.util.RB;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class ParameterList {
    protected ArrayList params;

    public ParameterList() {
        params = new ArrayList();
    }

    /**
     * Pads with nulls up to newsize so that index newsize-1 exists. It never shrinks the list.
     */
    private void resize(int newsize) {
        int size = params.size();
        for (int i = size; i < newsize; i++) {
            params.add(null);
        }
    }

    public void setInParam(Object value, int sqltype, int scale, String name) {
        params.add(new InParameter(value, sqltype, scale, name));
    }

    public void setInParam(int pos, Object value, int sqltype, int scale,
            String name) {
        // Positions count from 1. Example: on an empty list, pos 3 pads three nulls and fills
        // index 2, leaving positions 1 and 2 empty until set. A pos of 0 makes set(-1) throw
        // IndexOutOfBoundsException.
        resize(pos);
        params.set(pos - 1, new InParameter(value, sqltype, scale, name));
    }

    public void setInOutParam(Object value, int sqltype, int scale, String name) {
        params.add(new InOutParameter(value, sqltype, scale, name));
    }
 
    public void setInOutParam(int pos, Object value, int sqltype, int scale,
            String name) {
        resize(pos);
        params.set(pos - 1, new InOutParameter(value, sqltype, scale, name));
    }

    public void setOutParam(int sqltype, int scale, String name) {
        params.add(new OutParameter(sqltype, scale, name));
    }

    public void setOutParam(int pos, int sqltype, int scale, String name) {
        resize(pos);
        params.set(pos - 1, new OutParameter(sqltype, scale, name));
    }

    /**
     * Binds each entry at list index plus one. Any gap left by a positional setter stops binding
     * with an SQLException at that point.
     */
    public void setStatement(Statement stmt) throws SQLException {
        for (int i = 0; i < params.size(); i++) {
            Parameter p = (Parameter) params.get(i);
            if (p == null)
                throw new SQLException(RB.getString(this, "ParameterList.1"));
            p.setStatement(stmt, i + 1);
        }
    }

    public String getStatement(String sql) {
        int count = 1;
        int indexOf;
        // Replaces each ? in turn with a numbered label; the loop ends because the label has no ?.
        // Example: "a=? and b=?" becomes "a= (param 1)  and b= (param 2) ". Null sql is returned
        // as null.
        while (sql != null && (indexOf = sql.indexOf("?")) != (-1)) {
            if (indexOf == 0) {
                sql = new StringBuffer().append(" (param ").append(count).append(") ").append(sql.substring(1)).toString();
            } else if (indexOf == (sql.length() - 1)) {
                sql = new StringBuffer().append(sql.substring(0, indexOf)).append(" (param ").append(count).append(") ").toString();
            } else {
                sql = new StringBuffer().append(sql.substring(0, indexOf)).append(" (param ").append(count).append(") ").append(sql.substring(indexOf + 1)).toString();
            }
            count++;
        }
        return sql;
    }

    /**
     * Example: an IN value "x" followed by a gap gives " (param 1) = [type='IN',
     * class='java.lang.String', value='x'] , (param 2) = UNDEFINED ".
     */
    public String getWhere() {
        String where = "";
        for (int i = 0; params != null && i < params.size(); i++) {
            Parameter p = (Parameter) params.get(i);
            if (p == null) {
                where = new StringBuffer().append(where).append(" (param ").append(i+1).append(") = UNDEFINED ").toString();
            }
            else {
                where = new StringBuffer().append(where).append(" (param ").append(i+1).append(") = ").append(p.getStatement()).append(" ").toString();
            }
            if (i < (params.size() - 1))
                where = new StringBuffer().append(where).append(",").toString();
        }
        return where;
    }

    public void clear() {
        params.clear();
    }

    public int length() {
        return params.size();
    }

    /**
     * Call after the callable statement has run. InOutParameter entries count as OutParameter and
     * also receive their output.
     */
    public void setOutParameters(Statement stmt) throws SQLException {
        Object outval;
        OutParameter out_p;
        Object obj;
        CallableStatement cstmt = (CallableStatement) stmt;
        int size = params.size();
        for (int i = 0; i < size; i++) {
            obj = params.get(i);
            if (obj == null)
                throw new SQLException(RB.getString(this, "ParameterList.1"));
            if (obj instanceof OutParameter) {
                outval = null;
                try {
                    // A value that cannot be read leaves that entry's output null instead of
                    // failing the whole pass.
                    outval = QueryTable.resolveObject(cstmt.getObject(i + 1),
                            -1, -1);
                } catch (SQLException ex) {
                    // leave the output null if it cannot be read
                }
                out_p = (OutParameter) obj;
                out_p.setOutput(outval);
            }
        }
    }

    /**
     * Returns the list used internally, not a copy, so changes made through it affect this object.
     */
    public ArrayList getAllParameters() {
        return params;
    }
}
