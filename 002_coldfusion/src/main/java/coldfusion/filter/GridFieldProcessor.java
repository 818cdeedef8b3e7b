package coldfusion.filter;

import coldfusion.runtime.Array;
import coldfusion.runtime.NeoException;

import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 
 * Decodes a cfgrid form field into per-column form entries. The grid name
 * follows the second "__" separator in the field name.
 * 
 * An edit field value starts with __CFGRID__EDIT__= followed by the column
 * count, the column names with their editable flags, and one record per
 * changed row (action U, I or D followed by the row data).
 * 
 * A column field value is arranged as follows: __CFGRID__COLUMN__= column name ;
 * __CFGRID__DATA__= column data [;.....]
 * 
 * 
 */
public class GridFieldProcessor {
	public static void decode(Map form, String name) {
		if (name.length() < 14)
			throw new CorruptGridFieldException(name);

		int index = name.indexOf("__", 10);

		if (index == -1 || name.length() <= index + 2
				|| !name.substring(index, index + 2).equals("__"))
			throw new CorruptGridFieldException(name);

		String grid = name.substring(index + 2);
		if (grid.length() == 0)
			throw new CorruptGridFieldException(name);

		String value = form.get(name).toString();
		if (value.length() < 17
				|| !value.startsWith("__CFGRID__EDIT__=")) {
			if (value.length() >= 19
					&& value.substring(0, 19).equals(
							"__CFGRID__COLUMN__=")) {
				StringTokenizer st1 = new StringTokenizer(value, ";");
				while (st1.hasMoreTokens()) {
					StringTokenizer st2 = new StringTokenizer(st1
							.nextToken(), "=");
					if (st2.countTokens() != 2
							|| !st2.nextToken().trim().equals(
									"__CFGRID__COLUMN__"))
						throw new CorruptGridFieldException(name, value);

					String column = st2.nextToken().toUpperCase();

					if (!st1.hasMoreTokens())
						throw new CorruptGridFieldException(name,
								value);

					st2 = new StringTokenizer(st1.nextToken(), "=");

					if (st2.countTokens() == 1) {
						// the value is empty
						form.put(grid + "." + column, "");
					} else {

						if (!st2.nextToken().equals(" __CFGRID__DATA__"))
							throw new CorruptGridFieldException(name,
									value);

						form.put(grid + "." + column, st2.nextToken());
					}
				}
			} else if (value.length() != 0) {
				throw new CorruptGridFieldException(name, value);
			} else {
				form.put(grid, "");
			}
		} else {
			StringTokenizer st1 = null;
			if (value.indexOf("\u0004") > -1)
				st1 = new StringTokenizer(value.substring(17, value
						.length()), "\u0004");
			else
				st1 = new StringTokenizer(value.substring(17, value
						.length()), "\u0001");

			if (!st1.hasMoreTokens())
				throw new CorruptGridFieldException(name, value);

			int columns = Integer.parseInt(st1.nextToken());

			if (st1.countTokens() <= columns)
				throw new CorruptGridFieldException(name, value);

			String[] column = new String[columns];
			boolean[] editable = new boolean[columns];

			for (int i = 0; i < columns; i++) {
				StringTokenizer st2 = new StringTokenizer(st1.nextToken(),
						"\u0002");

				if (!st2.hasMoreTokens())
					throw new CorruptGridFieldException(name, value);

				column[i] = st2.nextToken().toUpperCase();

				if (!st2.hasMoreTokens())
					throw new CorruptGridFieldException(name, value);

				String e = st2.nextToken();
				if (e.equals("Y")) {
					editable[i] = true;
				} else if (e.equals("N")) {
					editable[i] = false;
				} else {
					throw new CorruptGridFieldException(name, value);
				}
			}

			st1.nextToken(); // this token is not used
			Array actions = new Array();

			// cache the data and ORIGINAL (old data) columns data in separate vectors and combine them at the
			// end.
			Vector newColumnData = new Vector(columns);
			Vector oldColumnData = new Vector(columns);
			for (int i = 0; i < columns; i++) {
				newColumnData.add(new Array());
				oldColumnData.add(new Array());
			}
			
			while (st1.hasMoreTokens()) {
				StringTokenizer st2 = new StringTokenizer(st1
						.nextToken(), "\u0002");

				if (!st2.hasMoreTokens())
					throw new CorruptGridFieldException(name, value);

				String action = st2.nextToken();
				Array.ArrayAppend(actions, action);

				String data;

				if (action.equals("U")) { // update
					for (int i = 0; i < columns; ++i) {
						if (!st2.hasMoreTokens())
							throw new CorruptGridFieldException(name,
									value);

						// get new data
						data = st2.nextToken();
						if (data.equals("\u0003")) // empty string
							data = "";
						Array.ArrayAppend((Array) newColumnData
								.elementAt(i), data);
						
						
						if (editable[i]) {
							if (!st2.hasMoreTokens())
								throw new CorruptGridFieldException(
										name, value);
							
							// get old data of an editable column
							data = st2.nextToken();
							if (data.equals("\u0003")) // empty string
								data = "";
						}
						Array.ArrayAppend((Array) oldColumnData
								.elementAt(i), data);
					}
				} else if (action.equals("I")) { // insert
					for (int i = 0; i < columns; i++) {
						if (editable[i]) {
							if (!st2.hasMoreTokens())
								throw new CorruptGridFieldException(
										name, value);

							data = st2.nextToken();
							if (data.equals("\u0003")) // empty string
								data = "";
						} else {
							data = "";
						}

						Array.ArrayAppend((Array) newColumnData
								.elementAt(i), data);
						Array.ArrayAppend((Array) oldColumnData
								.elementAt(i), "");
					}
				} else if (action.equals("D")) { // delete
					if (st2.countTokens() != columns)
						throw new CorruptGridFieldException(name, value);

					for (int i = 0; i < columns; ++i) {
						// add empty string in new column
						Array.ArrayAppend((Array) newColumnData
								.elementAt(i), "");
						data = st2.nextToken();
						if (data.equals("\u0003")) // empty string
							data = "";
						Array.ArrayAppend((Array) oldColumnData
								.elementAt(i), data);
					}
				}
			}
			
			// assemble the columns map
			for (int i = 0; i < columns; i++) {
				form.put(grid + "." + column[i], (Array) newColumnData.elementAt(i));
				form.put(grid + ".ORIGINAL." + column[i], (Array) oldColumnData.elementAt(i));
			}

			form.put(grid + ".ROWSTATUS.ACTION", actions);
		}
	}

	public static class CorruptGridFieldException extends NeoException {
		public CorruptGridFieldException(String name, String value) {
			fieldName = name;
			fieldValue = value;
		}

		public CorruptGridFieldException(String name) {
			this(name, null);
		}
		
		public String fieldName;

		public String fieldValue;
	}
}
