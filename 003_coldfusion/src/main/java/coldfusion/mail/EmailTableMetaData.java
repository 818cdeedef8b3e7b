/*
 * Describes the columns of an email query result, with one label per requested field in the given
 * order, or a single body column when the field list is null. size and messagenumber are typed
 * BIGINT, sentdate and receiveddate DATE, and every other field VARCHAR, matched without regard to
 * case. column_case is false for every column.
 */
package coldfusion.mail;

import coldfusion.sql.QueryTableMetaData;

import java.sql.Types;
import java.util.Vector;

class EmailTableMetaData extends QueryTableMetaData
{
	protected String[] fields;

	protected EmailTableMetaData()
	{
	}

	protected EmailTableMetaData(String[] fs)
	{
		fields = fs;

		Vector list = new Vector();

		for (int i = 0; fields != null && i < fields.length; ++i)
		{
			list.addElement(fields[i]);
		}

		if (fs == null)
		{
			list.addElement("body");
		}

        column_count = list.size();

		column_label = new String[column_count];
		list.copyInto(column_label);
		column_case = new boolean[column_count];
		column_type = new int[column_count];
		column_type_names = new String[column_count];

		for (int j = 0; j < column_count; ++j)
		{
			column_case[j] = false;

			if ("size".equalsIgnoreCase(column_label[j]) || "messagenumber".equalsIgnoreCase(column_label[j]))
			{
				column_type[j] = Types.BIGINT;
				column_type_names[j] = "BIGINT";
			}
			else if ("sentdate".equalsIgnoreCase(column_label[j]) || "receiveddate".equalsIgnoreCase(column_label[j]))
			{
				column_type[j] = Types.DATE;
				column_type_names[j] = "DATE";
			}
			else
			{
				column_type[j] = Types.VARCHAR;
				column_type_names[j] = "VARCHAR";
			}
		}
	}
}
