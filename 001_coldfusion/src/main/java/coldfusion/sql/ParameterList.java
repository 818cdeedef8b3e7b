/*
 * Keeps the parameters of one statement in an ordered list, filled either by appending or by
 * 1-based position. Those parameters are then bound to a Statement in that order, OUT values are
 * read back from a CallableStatement, and the list can be rendered as debug text. Positional
 * setters pad the list with null slots so later positions can be set first; binding and reading
 * back both fail with an SQLException while any slot is still null. equals and hashCode are built
 * from the contained Parameter objects, so lists holding equal parameters compare and hash alike.
 */
package coldfusion.sql;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/*
 * Base class for a parameter list
 *
 * The parameters are kept in a list so that the statement order is preserved.
 * Positional setters are 1-based:
 * setInParam(1, foo, ...) => params[0] = foo;
 */

public class ParameterList implements Cloneable, java.io.Serializable{

    /** Holds the parameters in statement order. */
    protected ArrayList params = new ArrayList();

    public ParameterList() {
    }

    /**
     * Pads with null up to newsize entries; e.g. size 1 and newsize 3 adds nulls at slots 1 and 2.
     * A newsize no larger than the current size changes nothing.
     */
    private void resize(int newsize) {
        int size = params.size();
        for(int i=size;i<newsize; ++i)
            params.add(i, null);
    }

    /* SETTERS
     * --------------------
     *
     * Add and set the parameters given an index or appended to a list.
     *
     */

    /**
     * setInParam
     */
    public void setInParam(
        Object obj,
        int type,
        int scale,
        String sqltype_name,
        String dbvarname) {
        params.add(new InParameter(obj, type, scale, sqltype_name, dbvarname));
    }

    /**
     * setInParam with index
     */
    public void setInParam(
        int index,
        Object obj,
        int type,
        int scale,
        String sqltype_name,
        String dbvarname) {
        // index must be at least 1: position 1 maps to list slot 0, and a parameter already in
        // that slot is replaced.
        resize(index);
        params.set(index - 1, new InParameter(obj, type, scale, sqltype_name, dbvarname));
    }

    /**
     * setInOutParam
     */
    public void setInOutParam(
        Object obj,
        int type,
        int scale,
        String sqltype_name,
        String dbvarname) {
        params.add(new InOutParameter(obj, type, scale, sqltype_name, dbvarname));
    }

    /**
     * setInOutParam with index
     */
    public void setInOutParam(
        int index,
        Object obj,
        int type,
        int scale,
        String sqltype_name,
        String dbvarname) {
        resize(index);
        params.set(index-1, new InOutParameter(obj, type, scale, sqltype_name, dbvarname));
    }

    /**
     * setOutParam
     */
    public void setOutParam(int type, int scale, String sqltype_name, String dbvarname) {
        params.add(new OutParameter(type, scale, sqltype_name, dbvarname));
    }

    /**
     * setOutParam with index
     */
    public void setOutParam(int index, int type, int scale, String sqltype_name, String dbvarname) {
        resize(index);
        params.set(index-1, new OutParameter(type, scale, sqltype_name, dbvarname));
    }

    /*
     * GETTERS
     * -------------------
     *
     * Get statements related to parameters.
     *
     */

    /**
     * setStatement
     * Sets the parameters of the statement, stmt.
     */
    public void setStatement(java.sql.Statement stmt) throws SQLException {
        Parameter p;

        // Binds each parameter at its 1-based position. A null slot aborts with an SQLException,
        // and the parameters before it are already bound.
        for (int i = 0; i < params.size(); i++) {
            p = (Parameter) params.get(i);
            if (p == null) {
                throw new java.sql.SQLException(
                    coldfusion.util.RB.getString(
                        this,
                        "ParameterList.1"));
            }
            p.setStatement(stmt, i + 1);
        }
    }

    /**
     * getStatement
     * Gets a string representation of the statement with parameters undefined.
     * For debugging only. The parameters are assumed to be marked with "?".
     * The parameter number is enclosed with parenthesis.
     */
    public String getStatement(String sql) {
        int index, count = 1;
        // Each pass replaces the first remaining ?, and the inserted text holds no ?, so the loop
        // ends; e.g. "a=? and b=?" becomes "a= (param 1)  and b= (param 2) ". A ? inside a quoted
        // literal is numbered as well, and a null sql is returned as null.
        while (sql != null && (index = sql.indexOf("?")) != -1) {
            if (index == 0)
                sql = " (param " + (count++) + ") " + sql.substring(1);
            else if (index == sql.length() - 1)
                sql = sql.substring(0, index) + " (param " + (count++) + ") ";
            else
                sql =
                    sql.substring(0, index)
                        + " (param "
                        + (count++)
                        + ") "
                        + sql.substring(index + 1);
        }

        return sql;
    }

    /**
     * Builds text such as " (param 1) = x , (param 2) = UNDEFINED ", with a comma between entries.
     * Each entry uses the parameter's getStatement text, or UNDEFINED for a null slot.
     */
    public String getWhere() {
        String where = "";
        Parameter p;
        for (int i = 0; params != null && i < params.size(); i++) {
            p = (Parameter) params.get(i);
            if (p == null)
                where += " (param " + (i + 1) + ") = UNDEFINED ";
            else
                where += " (param " + (i + 1) + ") = " + p.getStatement() + " ";
            if (i < params.size() - 1)
                where += ",";
        }

        return where;
    }

    /**
     * clear
     * Clears a parameter list.
     */
    public void clear() {
        params.clear();
    }

    /**
     * length
     * Gets the length of the parameter list.
     */
    public int length() {
        return params.size();
    }

    /**
     * This sets the OUT parameters in a query.
     */
    public void setOutParameters(java.sql.Statement stmt) throws java.sql.SQLException {
        Object outval;
        // The statement must be a CallableStatement. Only OutParameter slots, including any
        // subclasses, are read. A getObject failure is ignored and stores null as that parameter's
        // output.
        java.sql.CallableStatement cstmt = (java.sql.CallableStatement)stmt;
        int size = params.size();
        Object obj;
        for (int i = 0; i < size; i++) {
            obj = params.get(i);
            if (obj == null) {
                throw new java.sql.SQLException(
                    coldfusion.util.RB.getString(
                        this,
                        "ParameterList.1"));
            }

            if (obj instanceof OutParameter) {
                outval = null;
                try {
                    outval = QueryTable.resolveObject(cstmt.getObject(i+1), -1, -1);
                } catch (SQLException ignored) {
                }
                OutParameter out_p = (OutParameter) obj;
                out_p.setOutput(outval);
            }
        }
    }
    
    /**
     * Returns the live list, so changes made through it change this object.
     */
    public java.util.ArrayList getAllParameters() {
        return this.params;
    }
    
    /**
     * Copies the list but not the Parameter objects, so both lists share the same parameter
     * instances; the result is always a plain ParameterList.
     */
    public Object clone(){
        ParameterList paramList = new ParameterList();
        ArrayList list = new ArrayList(this.params);
        paramList.params = list;
        return paramList;
    }

    /**
     * Sums the parameter hashes, so order does not affect the hash while equals still compares
     * position by position. Every slot must be non-null at this point.
     */
    public int hashCode(){
        int hash = 0;
        Iterator allParams = this.params.iterator();
        while(allParams.hasNext()){
         hash += allParams.next().hashCode();   
        } 
        return hash;
    }
    
    /**
     * Equal when both lists have the same length and each pair at the same position is equal by
     * Parameter.equals, which may map values in place.
     */
    public boolean equals(Object obj){
        if(obj == null || !(obj instanceof ParameterList))
            return false;
        ArrayList cParams = ((ParameterList)obj).params;
        Parameter param;
        Parameter cParam;
        int size = params.size();
        int cSize = cParams.size();
        if ( size == cSize ) {
            for(int x = 0; x < size; x++){
                param = (Parameter) params.get(x);
                cParam = (Parameter) cParams.get(x);
                if ( !(param.equals(cParam)) ){
                    return false;
                }
            }
            return true;
        }
        else {
            return false;
        }
    }
}
