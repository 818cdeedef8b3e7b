package coldfusion.tagext.net;

import coldfusion.runtime.QueryFunction;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.sql.QueryTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Builds a query table from delimited text. Every column is VARCHAR and every row must have
 * exactly as many fields as there are columns.
 */
class HttpTable extends QueryTable 
{

	public void populate(String page, char delim, char textQual, boolean firstrow) throws SQLException
	{
             populate(page, delim, textQual, null, firstrow);
	}

	public void populate(String page, char delim, char textQual, String [] columns, boolean firstrow) throws SQLException
	{
                String firstLine = null;
		int i;
		ArrayList columnList = new ArrayList();
		String lineDelimiters = new String(new char[]{'\n', '\r'});
		// Empty lines never become rows, because runs of '\n' and '\r' are treated as one break. A
		// "\r\n" pair therefore needs no special handling.
		StringTokenizer st = new StringTokenizer(page, lineDelimiters);

		// if columns are specified, we do not need to read the first line to figure out column names
		if (columns == null)
		{
	                // This throws NoSuchElementException when the page holds no non-empty line,
	                // since there is no first line to read.
	                firstLine = st.nextToken();

        	        ArrayList possibleColumnNames = processLine(firstLine, delim, textQual);

	                /* if column are not supplied find out how many column we get. */
        	        col_count = possibleColumnNames.size();
 
	                // With firstrow false, a first line of three fields gives the names Column_1,
	                // Column_2, Column_3.
	                if(firstrow)
        	        {
                	        /* first line has column names */
	                        columnList = possibleColumnNames;
        	        }
	                else
        	        {
                	        /* first line is actually one row with a default column name */
	                        for(i=0;i<col_count;i++)
        	                        columnList.add("Column_" + String.valueOf(i+1));
	                }
		}
		else
		{
			/* columns are supplied, just skip first line in the page */
			if(firstrow)
				st.nextToken();

			// Supplied names fix the column count. Every data line must then match that count, or
			// an SQLException is thrown.
			col_count = columns.length; 
			for(i=0;i<columns.length;i++)
				columnList.add(columns[i]);
		}

                col_names = new String[col_count];

                for(i=0; i<columnList.size(); i++)
                {
                        String name = (String)columnList.get(i);
 
                        if (!isValidName(name))
                                throw new QueryFunction.QueryColumnNameException(name);

                        // Check for duplicate column names
                        // in case there's a duplicate, append a "_" to the duplicate
                        for(int c=0; c < i; c++)
                        {
                                // Each earlier match appends one more "_". So the names a, a, a
                                // become a, a_, a__. The check runs in order, so a later clash
                                // with an already renamed column is also caught.
                                if(col_names[c].equals(name))
                                        name +=  "_";
                        }
                        col_names[i] = name;
                }

                meta = new HttpTableMetaData(col_count, col_names);

		// add the row which is already read by looking at the column names. 
                // Don't add it if the first line holds the column names
                if(firstLine != null && !firstrow)
		{
			// The first line is parsed a second time here. It only becomes a row when it did not
			// supply the column names.
			ArrayList row = processLine(firstLine, delim, textQual);

			if (row.size()!=col_count)
				throw new SQLException();	

			addRow(row.toArray());
		}

		while (st.hasMoreTokens())
		{
                        // Checked once per line so that a large page cannot run past the request
                        // timeout.
                        checkTimeout();
			String nextline = st.nextToken();

			ArrayList row = processLine(nextline, delim, textQual);

			if (row.size()!=col_count)
				throw new SQLException();	
			addRow(row.toArray());
		}
	}

	/**
	 * Given a line from the input file, this will return a list of fields.
	 * escaped qualifier characters are removed also.
	 * the return ArrayList is never empty since every field (empty or not) adds an element.  
	 */
	private ArrayList processLine(String currentLine, char delim, char textQual)
	{
		int len = 0, curpos = 0;
		boolean insideTextQual = false;
		ArrayList result = new ArrayList();
                
		// The "<=" makes a trailing delimiter yield a final empty field. For "a,b," the result is
		// [a, b, ""]. An empty line yields [""].
		while (curpos <= currentLine.length())
		{	
		
			while(curpos < currentLine.length())
			{
				char nextchar = currentLine.charAt(curpos);								
				// A delimiter inside an open qualifier pair stays part of the field. Each
				// qualifier character flips that state.
				if (!insideTextQual && nextchar == delim)
					break;
				else if (nextchar == textQual)
					insideTextQual = !insideTextQual;
				curpos ++;
			}
						
			String tempr = currentLine.substring(len, curpos);
			// Trimming happens before the qualifier check, so padding outside the quotes does not
			// stop the quotes from being stripped.
			tempr = tempr.trim();

			// if the string begins and ends with the text qualifier, remove them.  
			if ( tempr.length() > 0 && tempr.charAt(0)==textQual && tempr.charAt(tempr.length()-1)==textQual)
			{
				tempr = tempr.substring(1, tempr.length() - 1);
			}
		
			// drop escaping qualifiers, so a doubled qualifier becomes a single one
			tempr = removeEscapedQualifier(tempr, textQual);

			result.add(tempr);

			// empty fields are added as well
			curpos ++; // skip the delimiter
			len = curpos;
		}

		return result;
	}

	private String removeEscapedQualifier(String res, char textQual)
	{
	    	// Fast path for fields that contain no qualifier at all.
	    	if (res.indexOf(textQual) == -1)
			return res;

		StringBuffer buf = new StringBuffer(res.length());
		boolean found = false;
		char []c = res.toCharArray();

		for (int i=0; i < c.length; i++)
		{
			// A qualifier is dropped and only the character after it is kept. So two qualifiers in
			// a row become one, and a lone qualifier vanishes.
			if ( !found && c[i] == textQual)
			{
				found = true;
				continue;
			}

			found = false;
			buf.append(c[i]);
		}
		return buf.toString();
	}

	/**
     * True if this column name is valid, false otherwise.
     */
    public boolean isValidName(String name)
    {
        // Names must start with a letter and hold only letters, digits and '_'. An empty name is
        // rejected.
        if(name.length()==0 || !Character.isLetter(name.charAt(0)))
            return false;
        char[] cs = name.toCharArray();
        for(int i=0; i<name.length(); i++)
            if((!Character.isLetterOrDigit(cs[i])) && cs[i]!='_' )
                return false;
        return true;
    }

    public void checkTimeout() throws RequestTimedOutException
    {
        if (RequestMonitor.isRequestTimedOut())
            throw new RequestTimedOutException("cfhttp");
    }

}
