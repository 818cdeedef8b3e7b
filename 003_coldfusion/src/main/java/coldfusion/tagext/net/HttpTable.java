/*
 * Turns delimited text into a query table. The page is split into lines on CR and LF, and column
 * names come from a supplied array, from the first line, or from generated Column_N labels. Each
 * remaining line is split into fields, and their count must match the column count. Names are
 * checked and made unique before the metadata is built, then rows are added while the request
 * timeout is checked for each line.
 */
package coldfusion.tagext.net;

import coldfusion.runtime.QueryFunction;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.sql.QueryTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.StringTokenizer;

class HttpTable extends QueryTable {

	public void populate(String page, char delim, char textQual, boolean firstrow) throws SQLException {
		populate(page,delim,textQual,null,firstrow);		
	}
	public void populate(String page, char delim, char textQual, String[] columns, boolean first)
		throws SQLException {	

		String firstLine=null;
		ArrayList columnList = new ArrayList();
		String lineDelimiters = new String(new char[]{'\n','\r'});

		// Consecutive CR and LF characters count as one break, so blank lines never reach
		// processLine.
		StringTokenizer pageTokenizer = new StringTokenizer(page, lineDelimiters); // get each line		

		// discover number of columns needed
		if (columns!=null) {
			// When explicit columns are given and first is set, the first line is discarded rather
			// than used for names.
			if (first) 
				pageTokenizer.nextToken(); // skip the first line
			col_count=columns.length;
			for (int i=0; i<columns.length; i++)
				columnList.add(columns[i]);			
		} else {
			firstLine = pageTokenizer.nextToken();
			ArrayList possibleColumnNames = processLine (firstLine, delim, textQual);	
			col_count = possibleColumnNames.size();

			// When the first line is not a header, columns are named Column_1 to Column_n and that
			// line is added as data further down. A line with three fields gives Column_1,
			// Column_2 and Column_3.
			if (!first) {
				for (int i=0; i<col_count; i++)
					columnList.add("Column_"+String.valueOf(i+1));				
			} else {
				columnList = possibleColumnNames;	
			}
		}
		
		// check valid names
		// check duplicate names
		this.col_names = new String[col_count];			
		for (int i=0; i<columnList.size(); i++) {
				
			String name = (String) columnList.get(i);
			if (!isValidName(name)) { 
				throw new QueryFunction.QueryColumnNameException(name);
			}  // if column doesn't start with a character or contains invalid characters, throw coldfusion exception
			else {
				// Each earlier clash adds one underscore, checked in order, so the names a, a, a
				// become a, a_ and a__.
				for (int j = 0 ; j<i; j++) { // check for duplicate names
					if (this.col_names[j].equals(name)) {						
						name = name+"_"; // Duplicate labels are resolved by adding _ to the end
					}	
				}
				this.col_names[i] = name;							
			}
		}

		this.meta = new HttpTableMetaData(col_count,this.col_names); //create table.

		// add the first line as data when it holds no column names
		if (firstLine!=null && !first) {
			ArrayList rowData = processLine (firstLine, delim, textQual);
			// A line whose field count differs from the column count ends the whole populate with
			// an SQLException.
			if (rowData.size()!=col_count) { 
				throw new SQLException();
			}			
			addRow(rowData.toArray());										
		}
		while (pageTokenizer.hasMoreTokens()) {
			checkTimeout();
			String nextLine = pageTokenizer.nextToken();
			ArrayList rowData = processLine (nextLine, delim, textQual);
	
			if (rowData.size()!=col_count) {					
				throw new SQLException();
			} else {															
				addRow(rowData.toArray());
			}
		}
	}

	/**
	 * Splits a line on delim but ignores delimiters between qualifier pairs. Each field is
	 * trimmed, loses one enclosing qualifier pair, and then passes through removeEscapedQualifier.
	 * With a comma and a double quote, "x,y",z gives the two fields x,y and z. A trailing
	 * delimiter adds no empty field, so a, gives one field.
	 */
	private ArrayList processLine (String line, char delim, char textQual) {	
		
		ArrayList rowData = new ArrayList();
		boolean inQuotes = false;
		int start = 0;
		int i = 0;
	
		while (i < line.length()) {
			inQuotes = false;
			while (i<line.length()) {
				char c = line.charAt(i); 
				if (!inQuotes && c==delim)
					break;				
				if (c == textQual)	{			
					inQuotes = !inQuotes;					
				}				
				i++;	 			
			}
			String columnValue = line.substring(start,i);
			columnValue = columnValue.trim();
			if ((columnValue.length()>0) && (columnValue.charAt(0)==textQual) && 
				(columnValue.charAt(columnValue.length()-1)==textQual))
					columnValue = columnValue.substring(1,columnValue.length()-1);
			columnValue = removeEscapedQualifier(columnValue,textQual);			
			rowData.add(columnValue);
			start = ++i;
		}
		return rowData;
	}

	// This doesn't find the escaped qualifier, just removes extraneous one's.
	private String removeEscapedQualifier (String s, char textQual) {
		if (s.indexOf(textQual)==-1) return s;
		StringBuffer buf = new StringBuffer(s.length());	
		char[] c = s.toCharArray();
		boolean found=false;
		for (int i=0; i<c.length; i++) {
			// Drops the first qualifier of each run and keeps the next one, so a""b becomes a"b
			// while a single a"b becomes ab.
			if ((!found) && (c[i]==textQual)) {
				found=true;
			} else {
				found=false;	
				buf.append(c[i]);
			}
		}
		return buf.toString();
	}
	
	public boolean isValidName(String s) {
		boolean retValue = true;
		// A name must start with a letter and contain only letters, digits and underscores. An
		// empty string fails.
		if (s.length() > 0 && java.lang.Character.isLetter(s.charAt(0)))  //the column name must begin with a letter
		{ 				
			char[] charArray = s.toCharArray();
			for (int i=0; i<s.length(); i++)
			{
					  if (!java.lang.Character.isLetterOrDigit(charArray[i]) && charArray[i] != '_') 
					  	retValue &= false; else retValue &= true;
			}
		}
		else { retValue = false; }
		return retValue;	
	}

	public void checkTimeout() throws RequestTimedOutException {
        if (RequestMonitor.isRequestTimedOut())
            throw new RequestTimedOutException("cfhttp");
    }

}
