/*
 * Keeps an ordered list of statement parameters, addressed from 1 by position, that is bound in
 * order to a JDBC statement and later read back for output parameters. The set methods either
 * append or place at a position, padding any gap with null; a gap still null makes setStatement
 * and setOutParameters throw. getStatement and getWhere render the SQL and the values as readable
 * text, and equals and hashCode compare whole lists.
 */
package coldfusion.sql;

import coldfusion.util.RB;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

public class ParameterList implements Cloneable {
	protected ArrayList params;

	public ParameterList() {
		params = new ArrayList();
	}

	/**
	 * Pads with nulls up to newsize entries so that pos - 1 is a valid index for set; on an empty
	 * list, pos 3 yields three nulls and the parameter lands at index 2.
	 */
	private void resize(int newsize) {
		int size = params.size();
		for (int i = size; i < newsize; i++)
			params.add(null);

	}

	public void setInParam(Object value, int sqltype, int scale, String sqltype_name, String dbvarname) {
		params.add(new InParameter(value, sqltype, scale, sqltype_name, dbvarname));
	}

	public void setInParam(int pos, Object value, int sqltype, int scale, String sqltype_name, String dbvarname) {
		resize(pos);
		params.set(pos - 1, new InParameter(value, sqltype, scale, sqltype_name, dbvarname));
	}

	public void setInOutParam(Object value, int sqltype, int scale, String sqltype_name, String dbvarname) {
		params.add(new InOutParameter(value, sqltype, scale, sqltype_name, dbvarname));
	}

	public void setInOutParam(int pos, Object value, int sqltype, int scale, String sqltype_name, String dbvarname) {
		resize(pos);
		params.set(pos - 1, new InOutParameter(value, sqltype, scale, sqltype_name, dbvarname));
	}

	public void setOutParam(int sqltype, int scale, String sqltype_name, String dbvarname) {
		params.add(new OutParameter(sqltype, scale, sqltype_name, dbvarname));
	}

	public void setOutParam(int pos, int sqltype, int scale, String sqltype_name, String dbvarname) {
		resize(pos);
		params.set(pos - 1, new OutParameter(sqltype, scale, sqltype_name, dbvarname));
	}

	public void setStatement(Statement stmt) throws SQLException {
		for (int i = 0; i < params.size(); i++) {
			Parameter p = (Parameter) params.get(i);
			if (p == null)
				throw new SQLException(RB.getString(this, "ParameterList.1"));
			// Index i + 1 matches JDBC's 1-based parameter positions.
			p.setStatement(stmt, i + 1);
		}

	}

	/**
	 * Each "?" is replaced in turn by its ordinal, and the inserted text holds no "?", so the loop
	 * ends. Example: "a=? and b=?" becomes "a= (param 1)  and b= (param 2) "; a null sql is
	 * returned as null.
	 */
	public String getStatement(String sql) {
		int index;
		for (int count = 1; sql != null && (index = sql.indexOf("?")) != -1; count++)
			if (index == 0)
				sql = " (param " + count + ") " + sql.substring(1);
			else if (index == sql.length() - 1)
				sql = sql.substring(0, index) + " (param " + count + ") ";
			else
				sql = sql.substring(0, index) + " (param " + count + ") " + sql.substring(index + 1);

		return sql;
	}

	/**
	 * Entries are joined by commas, and an unset position shows UNDEFINED.
	 */
	public String getWhere() {
		String where = "";
		for (int i = 0; params != null && i < params.size(); i++) {
			Parameter p = (Parameter) params.get(i);
			if (p == null)
				where = where + " (param " + (i + 1) + ") = " + "UNDEFINED" + " ";
			else
				where = where + " (param " + (i + 1) + ") = " + p.getStatement() + " ";
			if (i < params.size() - 1)
				where = where + ",";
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
	 * Only OutParameter entries are read back, and a failed read stores null as their output.
	 */
	public void setOutParameters(Statement stmt) throws SQLException {
		CallableStatement cstmt = (CallableStatement) stmt;
		for (int i = 0; i < params.size(); i++) {
			Object obj = params.get(i);
			if (obj == null)
				throw new SQLException(RB.getString(this, "ParameterList.1"));
			if (obj instanceof OutParameter) {
				Object outval = null;
				try {
					outval = QueryTable.resolveObject(cstmt.getObject(i + 1), -1, -1);
				} catch (SQLException sqlexcep) {
				}
				OutParameter out_p = (OutParameter) obj;
				out_p.setOutput(outval);
			}
		}
	}

	public ArrayList getAllParameters() {
		return params;
	}

	/**
	 * The list is copied, but its Parameter objects are shared with the original.
	 */
	public Object clone() {
		ParameterList paramList = new ParameterList();
		ArrayList list = new ArrayList(params);
		paramList.params = list;
		return paramList;
	}

    public int hashCode()
    {
        int hash = 0;
        // Sum of the hash codes of all parameters.
        Iterator allParams = params.iterator();
        while (allParams.hasNext())
        {
            hash += allParams.next().hashCode();
        }
        return hash;
    }

	/**
	 * Lists are equal when they have the same size and each Parameter equals the one at the same
	 * position; Parameter.equals converts values as a side effect.
	 */
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof ParameterList) {
			ArrayList cParams = ((ParameterList) obj).params;
			int size = params.size();
			int cSize = cParams.size();
			if (size == cSize) {
				for (int x = 0; x < size; x++) {
					final Parameter param = (Parameter) params.get(x);
					final Parameter cParam = (Parameter) cParams.get(x);
					if (!param.equals(cParam))
						return false;
				}

				return true;
			}
		}
		return false;
	}
}
