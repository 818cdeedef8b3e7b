/*
 * Declares the calls a CFX custom tag can make on its host: read attributes as text or integers
 * with defaults, check debug mode, read the incoming query or an application setting, create
 * result queries, set page variables and write output, with or without the debug flag.
 */
package coldfusion.tagext;

import com.allaire.cfx.Query;

/**
 * Operations offered to CFX custom tags.
 */
public interface CfxSupport {
	boolean attributeExists(String name);

	boolean debug();

	String getAttribute(String name);

	String[] getAttributeList();

	int getIntAttribute(String name);

	int getIntAttribute(String name, int deflt);

	String getAttribute(String name, String deflt);

	Query getQuery();

	String getSetting(String name);

	Query addQuery(String name, String[] columnNames);

	Query addQuery(String name, String[] columns, String[] columnTypes);

	void setVariable(String name, String value);

	void write(String output);

	void writeDebug(String output);
}
