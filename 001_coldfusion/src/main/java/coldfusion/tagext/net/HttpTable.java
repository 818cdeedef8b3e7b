/*
 * Parses delimited text into a query table whose columns are all strings. populate trims the text,
 * splits it into lines, and takes column names from the first line, from a supplied list or as
 * generated Column_N names. It validates and de-duplicates those names, then splits each remaining
 * line with processLine and adds it with addRow. getCompleteRow joins lines while quotes are
 * unbalanced, so quoted values may hold line breaks, and checkTimeout is polled once per line.
 */
package coldfusion.tagext.net;

import coldfusion.runtime.QueryFunction;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.sql.QueryTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.StringTokenizer;

class HttpTable
        extends QueryTable {
    public void populate(String page, char delim, char text_qualifier, boolean include_columns)
            throws SQLException {
        // A null column list makes the names come from the first line or from Column_N.
        populate(page, delim, text_qualifier, (String[]) null, include_columns);
    }


    /**
     * Counts the occurrences of text_qualifier in row.
     */
    private int getQuoteCount(String row, char text_qualifier) {
        int count = 0;

        for (char c : row.toCharArray()) {

            if (c == text_qualifier) {
                ++count;
            }
        }
        return count;
    }


    // Appends further line tokens while the row has an odd number of quotes, so quoted values may span lines.
    private String getCompleteRow(String row, StringTokenizer tokenizer, char text_qualifier) {
        int count = getQuoteCount(row, text_qualifier);

        // A row with no qualifier is returned at once. An odd count keeps appending tokens,
        // including the CR and LF tokens, until the count is even: a,"x has one quote, so LF and
        // then y",b are appended, giving one row with two quotes.
        while (tokenizer.hasMoreTokens() && count > 0 && count % 2 != 0) {

            String newLineToken = tokenizer.nextToken();
            count += getQuoteCount(newLineToken, text_qualifier);
            row = row + newLineToken;
        }

        return row;
    }


    public void populate(String page, char delim, char text_qualifier, String[] column_list, boolean include_columns)
            throws SQLException {


        String row = null;

        ArrayList cols = new ArrayList();
        page = page.trim();

        String delims = new String(new char[]{'\n', '\r'});
        // Returning CR and LF as tokens keeps them inside joined quoted rows, and the main loop
        // later skips them as blank lines.
        StringTokenizer tokenizer = new StringTokenizer(page, delims, true);

        if (column_list == null) {
            row = tokenizer.nextToken();
            row = getCompleteRow(row, tokenizer, text_qualifier);

            ArrayList first_row = processLine(row, delim, text_qualifier);
            col_count = first_row.size();

            if (include_columns) {
                cols = first_row;
            } else {
                for (int loop = 0; loop < col_count; loop++) {
                    cols.add("Column_" + String.valueOf(loop + 1));
                }
            }
        } else {

            if (include_columns) {
                // skip the header line, the column names are given
                tokenizer.nextToken();
            }

            col_count = column_list.length;

            for (int loop = 0; loop < column_list.length; loop++) {
                cols.add(column_list[loop]);
            }
        }

        col_names = new String[col_count];
        // Names are validated before any suffix is added. Each earlier equal name appends one
        // underscore, and later checks use the lengthened name: a, a_, a gives a, a_, a__, since
        // the third name becomes a_ at index 0 and then a__ at index 1.
        for (int i = 0; i < cols.size(); i++) {
            String colname = (String) cols.get(i);
            if (!isValidName(colname)) {
                throw new QueryFunction.QueryColumnNameException(colname);
            }

            for (int k = 0; k < i; k++) {
                if (col_names[k].equals(colname)) {
                    colname = colname + "_";
                }
            }

            col_names[i] = colname;
        }

        meta = new HttpTableMetaData(col_count, col_names);

        // row stays non-null only when the names came from the first line; without include_columns
        // that line is data and becomes the first row.
        if (row != null && !include_columns) {
            ArrayList cols_data = processLine(row, delim, text_qualifier);

            if (cols_data.size() != col_count) {
                throw new SQLException();
            }

            addRow(cols_data.toArray());
        }

        while (tokenizer.hasMoreTokens()) {
            checkTimeout();

            String line = tokenizer.nextToken();


            // Skips the lone CR and LF tokens and empty lines, so CRLF endings add no rows.
            if (line.trim().length() == 0) {
                continue;
            }

            line = getCompleteRow(line, tokenizer, text_qualifier);

            ArrayList cols_data = processLine(line, delim, text_qualifier);

            // Each line must split into exactly col_count values, otherwise a bare SQLException
            // ends population.
            if (cols_data.size() != col_count) {
                throw new SQLException();
            }

            addRow(cols_data.toArray());
        }
    }


    /**
     * Splits at delim outside qualifier pairs, trims each field, strips one enclosing qualifier
     * pair and unescapes doubled qualifiers. The outer loop runs while i <= length, so a trailing
     * delimiter adds an empty field: a,b, gives a, b and an empty string, and an empty line gives
     * one empty field.
     */
    private ArrayList processLine(String line, char delim, char text_qualifier) {
        ArrayList row = new ArrayList();

        int col_start = 0;
        int i = 0;
        while (i <= line.length()) {
            boolean in_text_qual = false;
            while (i < line.length()) {
                char line_char = line.charAt(i);
                if (in_text_qual == false && line_char == delim) {
                    break;
                }

                if (line_char == text_qualifier) {
                    in_text_qual = !in_text_qual;
                }
                i++;
            }

            String col_data = line.substring(col_start, i);
            col_data = col_data.trim();
            if (col_data.length() > 0 && col_data.charAt(0) == text_qualifier && col_data.charAt(col_data.length() - 1) == text_qualifier) {
                col_data = col_data.substring(1, col_data.length() - 1);
            }

            col_data = removeEscapedQualifier(col_data, text_qualifier);
            row.add(col_data);
            i++;
            col_start = i;
        }

        return row;
    }

    /**
     * Drops the first qualifier of each pair and keeps the character after it, so say ""hi""
     * becomes say "hi", while a lone qualifier is removed.
     */
    private String removeEscapedQualifier(String line, char textQualifier) {
        if (line.indexOf(textQualifier) == -1) {
            return line;
        }


        StringBuffer buf = new StringBuffer(line.length());
        boolean found = false;
        char[] charArray = line.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            if (!found && charArray[i] == textQualifier) {
                found = true;
            } else {
                found = false;
                buf.append(charArray[i]);
            }
        }

        return buf.toString();
    }

    /**
     * A valid name starts with a letter and holds only letters, digits and underscores; the empty
     * string is rejected.
     */
    public boolean isValidName(String s) {
        if (s.length() == 0 || !Character.isLetter(s.charAt(0))) {
            return false;
        }
        char[] sChars = s.toCharArray();
        for (int i = 0; i < s.length(); i++) {

            if (!Character.isLetterOrDigit(sChars[i]) && sChars[i] != '_') {
                return false;
            }

        }
        return true;
    }

    /**
     * Polled once per line; the exception reports cfhttp as the timed-out tag.
     */
    public void checkTimeout()
            throws RequestTimedOutException {
        if (RequestMonitor.isRequestTimedOut()) {
            throw new RequestTimedOutException("cfhttp");
        }
    }
}
