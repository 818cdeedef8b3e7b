package coldfusion.wddx;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import coldfusion.sql.QueryTable;

/**
 * Handles the <code>recordset</code> element: one <code>field</code> child per column, each
 * holding that column's values for every row. The result is a query (QueryTable).
 */
class RecordSetHandler extends WddxElement
{
	private int m_rowCount;
	private List m_fieldNames = new ArrayList();
	private List m_fields = new ArrayList();

	public void onStartElement(String name, org.xml.sax.AttributeList attributes) throws WddxDeserializationException
	{
		try {
			m_rowCount = Integer.parseInt(getRequiredAttribute("rowCount").trim());
		} catch (NumberFormatException e) {
			throw new BadCharacterDataException(name);
		}
		// Zero rows is allowed; each field must then hold no values.
		if (m_rowCount < 0)
			throw new NegativeRowNumberException(m_rowCount);
		// fieldNames is split on commas. StringTokenizer skips empty tokens, and each name is
		// trimmed.
		StringTokenizer names = new StringTokenizer(getRequiredAttribute("fieldNames"), ",");
		while (names.hasMoreTokens())
			m_fieldNames.add(names.nextToken().trim());
	}

	public void onAfterChild(WddxElement childElement) throws WddxDeserializationException
	{
		if (!(childElement instanceof FieldHandler))
			throw new InvalidChildElementException(childElement.getElementName(), getElementName());
		Vector data = (Vector) childElement.getValue();
		// Every field must hold exactly rowCount values, so the copy loop in onEndElement never
		// reads past the end of a field.
		if (data.size() != m_rowCount)
			throw new RowSizeMismatchException(data.size(), m_rowCount);
		m_fields.add(childElement);
	}

	public void onEndElement() throws WddxDeserializationException
	{
		int columns = m_fields.size();
		String[] names = new String[columns];
		String[] typeNames = new String[columns];
		int[] types = new int[columns];
		for (int i = 0; i < columns; i++)
		{
			WddxElement field = (WddxElement) m_fields.get(i);
			// Column names and their order come from the field elements, not from the fieldNames
			// attribute.
			names[i] = field.getRequiredAttribute("name");
			typeNames[i] = field.getTypeName();
			types[i] = field.getType();
		}
		// Each listed name must match some field, ignoring case. Fields that are not listed are
		// still kept as columns.
		for (int i = 0; i < m_fieldNames.size(); i++)
		{
			boolean found = false;
			for (int j = 0; j < columns; j++)
				found |= names[j].equalsIgnoreCase((String) m_fieldNames.get(i));
			if (!found)
				throw new ElementContentNotFoundException((String) m_fieldNames.get(i));
		}
		QueryTable table = new QueryTable(m_rowCount, names, typeNames, types);
		for (int col = 0; col < columns; col++)
		{
			Vector data = (Vector) ((WddxElement) m_fields.get(col)).getValue();
			for (int row = 0; row < m_rowCount; row++)
				table.setField(row + 1, col + 1, data.elementAt(row));
		}
		setValue(table);
	}
}
