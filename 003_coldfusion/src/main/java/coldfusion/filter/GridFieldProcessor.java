/*
 * Expands one submitted grid form field into per-column entries in the same form map. The grid
 * name is the text after the first "__" found from index 10 of the field name. The value may be
 * empty, a ';'-separated list of column/data pairs, or an edit payload of column descriptors
 * followed by row records. An edit payload yields, per column, an Array of new values and an Array
 * of original values, plus one Array of row flags. Malformed input raises
 * CorruptGridFieldException.
 */
package coldfusion.filter;

import coldfusion.runtime.Array;
import coldfusion.runtime.NeoException;

import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class GridFieldProcessor {
   /**
    * The value under fieldName must already be in form, since its toString is read unguarded;
    * results are written back into the same map.
    */
   static public void decode(Map form, String fieldName) {
      // WARNING: Roughly one zillion things could go wrong here. Be sure
      // to perform comprehensive error checking.

      if (fieldName.length() < 14)
         throw new CorruptGridFieldException(fieldName);

      // The search starts at index 10, so at least 10 characters precede the marker, e.g.
      // "0123456789__G1" gives grid name "G1".
      int index = fieldName.indexOf("__", 10);

      // A marker and grid name MUST follow the form name
      if (index == -1 || fieldName.length() <= index + 2
            || !(fieldName.substring(index, index + 2)).equals("__")) {
         throw new CorruptGridFieldException(fieldName);
      }

      String gridName = fieldName.substring(index + 2);
      if (gridName.length() == 0)
         throw new CorruptGridFieldException(fieldName);

      String fieldValue = form.get(fieldName).toString();
      // Special case of an empty field, not sure how to check for this prior
      // to here
      if (fieldValue.length() < 17
            || !fieldValue.startsWith("__CFGRID__EDIT__=")) {
         // Special case of temporarily checking columns
         if (fieldValue.length() >= 19
               && fieldValue.substring(0, 19).equals("__CFGRID__COLUMN__=")) {
            // Tokens alternate "__CFGRID__COLUMN__=name" and " __CFGRID__DATA__=value", so each
            // pass consumes two ';'-separated tokens; a column token with no data token after it
            // is corrupt.
            StringTokenizer st = new StringTokenizer(fieldValue, ";");
            while (st.hasMoreTokens()) {
               StringTokenizer toke = new StringTokenizer(st.nextToken(), "=");
               if (toke.countTokens() != 2 || !(toke.nextToken().trim().equals("__CFGRID__COLUMN__"))) {
                  throw new CorruptGridFieldException(fieldName, fieldValue);
               }
               String column = toke.nextToken().toUpperCase();
               if (!st.hasMoreTokens()) {
                  throw new CorruptGridFieldException(fieldName, fieldValue);
               }
               toke = new StringTokenizer(st.nextToken(), "=");
               // StringTokenizer drops the empty text after '=', so " __CFGRID__DATA__=" counts
               // one token and maps GRID.NAME to "".
               if (toke.countTokens() != 1) {
                  // The data key is compared untrimmed, so it must carry exactly one leading
                  // space, as after "; ".
                  if (!(toke.nextToken().equals(" __CFGRID__DATA__")))
                     throw new CorruptGridFieldException(fieldName, fieldValue);
                  form.put(gridName + "." + column, toke
                        .nextToken());
               } else {
                  form.put(gridName + "." + column, "");
               }
            }
            return;
         }

         // The only other possibility for a valid ending is that the field
         // itself is empty
         if (fieldValue.length() != 0)
            throw new CorruptGridFieldException(fieldName, fieldValue);

         // An empty value maps the grid name itself to "" and adds no column entries.
         form.put(gridName, "");
         return;
      }

      StringTokenizer grid;
      // Records are split on (char) 4 when the payload contains it, otherwise on (char) 1, after
      // the 17-character prefix is dropped.
      if (fieldValue.indexOf("" + ((char) 4)) > -1)
         grid = new StringTokenizer(fieldValue.substring(17, fieldValue.length()), "" + ((char) 4));
      else
         grid = new StringTokenizer(fieldValue.substring(17, fieldValue.length()), "" + ((char) 1));

      if (!grid.hasMoreTokens())
         throw new CorruptGridFieldException(fieldName, fieldValue);

      // Get some essential information
      int numberOfColumns = Integer.parseInt(grid.nextToken());
      // The N column descriptors plus one more token must follow the count, so N = 2 needs at
      // least three tokens; row records may be absent.
      if (grid.countTokens() <= numberOfColumns)
         throw new CorruptGridFieldException(fieldName, fieldValue);

      String[] columnNames = new String[numberOfColumns];
      boolean[] editable = new boolean[numberOfColumns];

      StringTokenizer subField;
      for (int i = 0; i < numberOfColumns; i++) {
         // Each descriptor is a name, (char) 2, then Y or N; Y makes updated rows carry an
         // original value and inserted rows carry a value for that column.
         subField = new StringTokenizer(grid.nextToken(), "" + ((char) 2));
         if (!subField.hasMoreTokens()) // column name
            throw new CorruptGridFieldException(fieldName, fieldValue);
         columnNames[i] = subField.nextToken().toUpperCase();

         if (!subField.hasMoreTokens()) // editable status
            throw new CorruptGridFieldException(fieldName, fieldValue);
         String temporaryA = subField.nextToken();
         if (temporaryA.equals("Y")) {
            editable[i] = true;
         } else if (temporaryA.equals("N")) {
            editable[i] = false;
         } else {
            throw new CorruptGridFieldException(fieldName, fieldValue);
         }
      }

      // Another Separator to skip
      grid.nextToken();

      // We'll need an Array per column to hold this grid's data
      Array actions = new Array();

      Vector newColumns = new Vector(numberOfColumns);
      Vector oldColumns = new Vector(numberOfColumns);
      for (int i = 0; i < numberOfColumns; i++) {
         newColumns.add(new Array());
         oldColumns.add(new Array());
      }

      // Start reading the submitted information
      while (grid.hasMoreTokens()) {
         subField = new StringTokenizer(grid.nextToken(), "" + ((char) 2));
         if (!subField.hasMoreTokens())
            throw new CorruptGridFieldException(fieldName, fieldValue);
         String flag = subField.nextToken();
         Array.ArrayAppend(actions, flag);

         String temporaryB;
         if (flag.equals("U")) { // row was updated
            // Read and store the data
            for (int i = 0; i < numberOfColumns; i++) {
               // Store the new value
               if (!subField.hasMoreTokens())
                  throw new CorruptGridFieldException(fieldName, fieldValue);
               temporaryB = subField.nextToken();

               // (char) 3 stands for an empty value, since StringTokenizer skips empty fields
               // between delimiters.
               if (temporaryB.equals("" + ((char) 3)))
                  temporaryB = "";

               Array.ArrayAppend((Array) newColumns.elementAt(i), temporaryB);

               // For Updated or Deleted rows the original values are present
               if (editable[i]) {
                  if (!subField.hasMoreTokens())
                     throw new CorruptGridFieldException(fieldName, fieldValue);
                  temporaryB = subField.nextToken();

                  if (temporaryB.equals("" + ((char) 3)))
                     temporaryB = "";

               }

               // For a non-editable column temporaryB still holds the new value, so new "5" is
               // also stored as original "5".
               Array.ArrayAppend((Array) oldColumns.elementAt(i), temporaryB);
            }
         } else if (flag.equals("I")) { // row was inserted
            // Store the data
            for (int i = 0; i < numberOfColumns; i++) {
               // Inserted rows carry tokens only for editable columns; the other columns get "" as
               // their new value, and every original is "".
               if (editable[i]) {
                  if (!subField.hasMoreTokens())
                     throw new CorruptGridFieldException(fieldName, fieldValue);
                  temporaryB = subField.nextToken();

                  if (temporaryB.equals("" + ((char) 3)))
                     temporaryB = "";

               } else {
                  temporaryB = "";
               }

               Array.ArrayAppend((Array) newColumns.elementAt(i), temporaryB);
               Array.ArrayAppend((Array) oldColumns.elementAt(i), "");
            }
         } else if (flag.equals("D")) { // row was deleted
            // Deleted rows must list exactly one original value per column, and all their new
            // values are "".
            if (subField.countTokens() != numberOfColumns)
               throw new CorruptGridFieldException(fieldName, fieldValue);

            for (int i = 0; i < numberOfColumns; i++) {
               Array.ArrayAppend((Array) newColumns.elementAt(i), "");

               temporaryB = subField.nextToken();

               if (temporaryB.equals("" + ((char) 3)))
                  temporaryB = "";
               Array.ArrayAppend((Array) oldColumns.elementAt(i), temporaryB);
            }
         }
      }

      // Insert the data into the form
      for (int i = 0; i < numberOfColumns; i++) {
         // Results go under gridName.COLUMN, gridName.ORIGINAL.COLUMN and
         // gridName.ROWSTATUS.ACTION, with column names upper-cased.
         form.put((new StringBuffer(gridName).append(".")
               .append(columnNames[i])).toString(), (Array) newColumns
               .elementAt(i));
         form.put((new StringBuffer(gridName).append(".ORIGINAL.")
               .append(columnNames[i])).toString(), (Array) oldColumns
               .elementAt(i));
      }
      form.put((new StringBuffer(gridName).append(".ROWSTATUS.ACTION")).toString(),
            actions);
   }

   /**
    * The one-argument constructor leaves fieldValue null for failures found before the value was
    * read.
    */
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
