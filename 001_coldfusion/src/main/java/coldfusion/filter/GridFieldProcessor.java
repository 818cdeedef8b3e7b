package coldfusion.filter;

import coldfusion.runtime.Array;
import coldfusion.runtime.ArrayUtil;
import coldfusion.runtime.NeoException;

import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;

public class GridFieldProcessor {
	public static void decode(Map form, String fieldName) {
		int length = fieldName.length();

		// minimum size for a grid field. Be sure to review this code if you add a CFGRID tag attribute

		if ( length < 14 ) throw new CorruptGridFieldException( fieldName );

		// Make sure the name of the grid follows appended onto the field name
		int formNameEnd = fieldName.indexOf( "__", 10 );
		if ( formNameEnd == -1 || fieldName.length() <= ( formNameEnd + 2 ) || !fieldName.substring(formNameEnd, formNameEnd + 2).equals("__") )
			throw new CorruptGridFieldException( fieldName );

		// A grid name is an identifier: case insensitive
		// if our field is "__CFGRID__Booking", make the key "Booking", not "booking"
		String gridName = fieldName.substring( formNameEnd + 2 );
		if ( gridName.length() == 0 )
			throw new CorruptGridFieldException( fieldName );

		String fieldValue = form.get( fieldName ).toString();

		if (fieldValue.length() >= 17 && fieldValue.startsWith("__CFGRID__EDIT__=")) {
			StringTokenizer fieldTokenizer;
			if(fieldValue.indexOf(0x4) > -1) //special character for  CLOB field used as delimiter
				fieldTokenizer = new StringTokenizer(fieldValue.substring(17, fieldValue.length()), "\u0004");
			else
				fieldTokenizer = new StringTokenizer(fieldValue.substring(17, fieldValue.length()), "\u0001");

			if (!fieldTokenizer.hasMoreTokens())
				throw new CorruptGridFieldException(fieldName, fieldValue);

			int columnCount = Integer.parseInt(fieldTokenizer.nextToken());
			if (fieldTokenizer.countTokens() <= columnCount)
				throw new CorruptGridFieldException(fieldName, fieldValue);

			String columnNames[] = new String[columnCount];
			boolean columnEditable[] = new boolean[columnCount];
			for (int c = 0; c < columnCount; c++) {
				StringTokenizer subTokenizer = new StringTokenizer(fieldTokenizer.nextToken(), "\u0002");
				if (!subTokenizer.hasMoreTokens())
					throw new CorruptGridFieldException(fieldName, fieldValue);

				columnNames[c] = subTokenizer.nextToken().toUpperCase();

				if (!subTokenizer.hasMoreTokens())
					throw new CorruptGridFieldException(fieldName, fieldValue);

				String editable = subTokenizer.nextToken();
				if (editable.equals("Y"))
					columnEditable[c] = true;
				else if (editable.equals("N"))
					columnEditable[c] = false;
				else
					throw new CorruptGridFieldException(fieldName, fieldValue);
			}

			fieldTokenizer.nextToken();
			Array actions = new Array();
			ArrayList newColumns = new ArrayList(columnCount);
			ArrayList oldColumns = new ArrayList(columnCount);
			for (int c = 0; c < columnCount; c++) {
				newColumns.add(new Array());
				oldColumns.add(new Array());
			}

			while (fieldTokenizer.hasMoreTokens()) {
				StringTokenizer subTokenizer = new StringTokenizer(fieldTokenizer.nextToken(), "\u0002");
				if (!subTokenizer.hasMoreTokens())
					throw new CorruptGridFieldException(fieldName, fieldValue);

				String action = subTokenizer.nextToken();
				ArrayUtil.ArrayAppend(actions, action);
				if (action.equals("U")) {
					for (int c = 0; c < columnCount; c++) {
						if (!subTokenizer.hasMoreTokens())
							throw new CorruptGridFieldException(fieldName, fieldValue);

						String value = subTokenizer.nextToken();
						if (value.equals("\u0003"))
							value = "";

						ArrayUtil.ArrayAppend((Array) newColumns.get(c), value);
						if (columnEditable[c]) {
							if (!subTokenizer.hasMoreTokens())
								throw new CorruptGridFieldException(fieldName, fieldValue);

							value = subTokenizer.nextToken();
							if (value.equals("\u0003"))
								value = "";
						}

						ArrayUtil.ArrayAppend((Array) oldColumns.get(c), value);
					}

				} else if (action.equals("I")) {
					for (int c = 0; c < columnCount; c++) {
						String value;
						if (columnEditable[c]) {
							if (!subTokenizer.hasMoreTokens())
								throw new CorruptGridFieldException(fieldName, fieldValue);

							value = subTokenizer.nextToken();
							if (value.equals("\u0003"))
								value = "";
						} else {
							value = "";
						}

						ArrayUtil.ArrayAppend((Array) newColumns.get(c), value);
						ArrayUtil.ArrayAppend((Array) oldColumns.get(c), "");
					}

				} else if (action.equals("D")) {
					if (subTokenizer.countTokens() != columnCount)
						throw new CorruptGridFieldException(fieldName, fieldValue);

					for (int c = 0; c < columnCount; c++) {
						ArrayUtil.ArrayAppend((Array) newColumns.get(c), "");
						String value = subTokenizer.nextToken();
						if (value.equals("\u0003"))
							value = "";

						ArrayUtil.ArrayAppend((Array) oldColumns.get(c), value);
					}
				}
			}

			for (int c = 0; c < columnCount; c++) {
				form.put(gridName + "." + columnNames[c], (Array) newColumns.get(c));
				form.put(gridName + ".ORIGINAL." + columnNames[c], (Array) oldColumns.get(c));
			}

			form.put(gridName + ".ROWSTATUS.ACTION", actions);
		} else if (fieldValue.length() >= 19 && fieldValue.substring(0, 19).equals("__CFGRID__COLUMN__=")) {
			StringTokenizer fieldTokenizer = new StringTokenizer(fieldValue, ";");
			while (fieldTokenizer.hasMoreTokens()) {
				StringTokenizer subTokenizer = new StringTokenizer(fieldTokenizer.nextToken(), "=");
				if (subTokenizer.countTokens() != 2 || !subTokenizer.nextToken().trim().equals("__CFGRID__COLUMN__"))
					throw new CorruptGridFieldException(fieldName, fieldValue);

				String columnName = subTokenizer.nextToken().toUpperCase();
				if (!fieldTokenizer.hasMoreTokens())
					throw new CorruptGridFieldException(fieldName, fieldValue);

				subTokenizer = new StringTokenizer(fieldTokenizer.nextToken(), "=");
				if (subTokenizer.countTokens() == 1)
					form.put(gridName + "." + columnName, "");
				else
				if (subTokenizer.nextToken().equals(" __CFGRID__DATA__"))
					form.put(gridName + "." + columnName, subTokenizer.nextToken());
				else
					throw new CorruptGridFieldException(fieldName, fieldValue);
			}

		} else if (fieldValue.length() == 0) {
			form.put(gridName, "");
		} else {
			throw new CorruptGridFieldException(fieldName, fieldValue);
		}
	}

	public static class CorruptGridFieldException extends NeoException {
		public String fieldName;
		public String fieldValue;

		public CorruptGridFieldException(String fieldName, String fieldValue) {
			this.fieldName = fieldName;
			this.fieldValue = fieldValue;
		}

		public CorruptGridFieldException(String fieldName) {
			this(fieldName, null);
		}
	}
}
