package coldfusion.tagext.lang;

import coldfusion.excel.Excel;
import coldfusion.excel.ExcelInfo;
import coldfusion.featurerouter.EFRConstants;
import coldfusion.featurerouter.FeatureRouter;
import coldfusion.runtime.ApplicationException;
import coldfusion.sql.QueryTable;
import coldfusion.sql.imq.Row;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.Permission;
import java.sql.Types;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.StringTokenizer;

import org.apache.poi.ss.usermodel.Sheet;

public class SpreadSheetTag extends GenericTag{

	private static final GenericTagPermission tp=new GenericTagPermission("cfspreadsheet");
	private String src;
	private String query=null;
	private String action;
	private String rows;
	private String columns;
	private String columnnames;
	private int headerrow=-1;
	private int sheet=1;
	private String sheetname;
	private String name;
	private String format;
	private String filename;
	private String password;
	private int maxcolcount=0;
	private boolean overWrite;	
	private boolean update = false;

	public SpreadSheetTag() {
		

	}

	public int doStartTag() {
		onTagStart();
		// The sheet attribute is 1-based but the workbook is 0-based, so sheet=1 becomes index 0.
		// This runs once per tag start, so sheet must be reset by release before the tag is
		// reused.
		sheet--; //hssf uses base 0
		FeatureRouter.getInstance().allowFeature(EFRConstants.spreadsheet_support.intValue(), tagNameFromClass(),null);
		// Update shares the write branch below; isOverWrite also returns true when update is set,
		// so an existing file is not rejected.
		if(action.equalsIgnoreCase("update") ){
			update=true;
		}
		if(action.equalsIgnoreCase("read")){
			if(query!=null){  //query is specified; hence read into a QueryTable
				readExcelToQuery();
			}
			else{
				if(format!=null && name!=null){
					if(format.equalsIgnoreCase("csv"))
						this.readExcelToCSV();
					
					else if(format.equalsIgnoreCase("html"))
						this.readExcelToHTML();
					else 
						throw new ExcelIllegalValueException(format,"format");
				}
				else if(format==null && name!=null){ //format is not specified, name is specified; hence
					 //save to variable
					this.saveToVar();
				}
				else{
					// format or name are not specified/hence
					throw new ExcelMissingAttributeException("read","query/name");
				}	
					
			}
			
		}
		
		else if(action.equalsIgnoreCase("write") || update){ // action is write or update hence write into the excel file.
			
			// Without overwrite or update, an existing target file stops the write before anything
			// is written.
			if((filename!=null) && !isOverWrite()){  //overWrite is false, and filename is specified; hence check if the file exists. If file exists, throw Exception
				//check if filename exists.
				File destFile = VFSFileFactory.getFileObject(filename);
				if (destFile.exists()) {
					throw new SpreadSheetTag.FileAlreadyExistsException(destFile.getAbsolutePath());
				}	
			}
			// A default name such as "Sheet1" is set only when sheetname is absent and the data is
			// a query or is given with a format.
			if(sheetname==null && (name==null || format!=null)) //configure sheet name; set it to default
					sheetname="Sheet"+(sheet+1);
			if(filename==null) //filename is not specified; hence throw Exception
				throw new ExcelMissingAttributeException("write","filename");
			if(name==null && query==null) //either name or query attrs are NOT specified. 
				throw new ExcelMissingAttributeException("write","name");
			if(name!=null){ //name is specified
				Object o=pageContext.getAttribute(name);
				if(o==null) //variable name does not exist/hence throw an Exception
						throw new ExcelInvalidVariableException(name);
				
				if(o instanceof ExcelInfo){ //o is of type ExcelInfo
					ExcelInfo in = (ExcelInfo)o;
					this.writeToExcel(in,update);
				}	
				
				
				else if(o instanceof String && "csv".equalsIgnoreCase(format)){ //o is of type String and format is "CSV"
					String csv=(String)o;
					this.writeCSVToExcel(csv,update);
				}	
					
				
				else // object passed is not of the right type. check if it is a string, and then format="CSV"
					throw new ExcelIllegalValueException(name,"name");
			}
			else if(query!=null){ //query is specified
				Object o=pageContext.findAttribute(query);
				// findAttribute searches all scopes for the query, unlike the name lookup above,
				// which uses getAttribute on page scope only.
				if(o instanceof QueryTable && o!=null){
					QueryTable q=(QueryTable)o;
					this.writeToExcel(q,update);
				}
				else{
					throw new ExcelIllegalValueException(query,"query");
				}
			}
		}
		

		onTagEnd();
		return 0;
	}

	// write QueryTable contents into excel
	public void writeToExcel(QueryTable q,boolean update) {
		// The first entry is the column-name row, so the sheet's first row holds the headers.
		ArrayList<String[]> values = new ArrayList<String[]>();
		String cols[] = null;
		cols = q.getColumnList();
		values.add(cols);
		// Rows are read from the current position up to the last row, and the query is closed
		// afterwards, so the QueryTable is consumed.
		while (!q.isLast()) {
			Row r = q.getRow(q.getCurrentRow());
			int len = cols.length;
			String[] s = new String[len];
			for (int j = 0; j < cols.length; j++) {
				Object colValue = r.getColumn(j);
				// Null cells become empty strings so each row array has one string per column.
				s[j]=colValue==null?"":colValue.toString();
				
			}
			values.add(s);
			q.next();
		}
		q.close();

		if (sheetname != null) {
			Excel.writeExcel(filename,values,sheetname,password,update);
		} else {
			// This overwrites sheetname, which stays set until release.
			sheetname="Sheet"+(sheet+1);
			Excel.writeExcel(filename,values,sheetname,password,update);
		}
	}
	
	//write ExcelInfo into Excel
	public void writeToExcel(ExcelInfo in,boolean update){
		if(sheetname!=null) // if sheetname is specified, write to that sheet
			Excel.writeExcel(filename,in,sheetname,password,update);
		else
			Excel.writeExcel(filename,in,password,update);
	}
	
	
	//obtain max number in elements in a row of the data set.
	private int getMaxRowLength(ArrayList<String[]>  val)
	{
		// Rows can differ in length; the longest sets the query's column count.
		int len=0;
		for(int index=0;index<val.size();index++)
		{
			String[] s=val.get(index); //get a row and find its length
			if(s.length > len)
			{
				len=s.length;
			}
		}
		return len;
	}
	
	
	
	// write a CSV string into an excel
	public void writeCSVToExcel(String csv,boolean update) {
		Excel.writeCSVToExcel(filename,csv,sheetname,password,update);
	}

	// save an excel workbook's contents into a variable
	public void saveToVar() {
		try {
			verifyFile(src);
			InputStream inp = new FileInputStream(src);
			Excel excel = new Excel(inp);
			if(sheetname!=null){ //if sheetname is specified, use sheetname to get the sheet index.
				// A sheet name overrides the sheet number; getSheetIndex returns -1 for an unknown
				// name.
				sheet=excel.getSheetIndex(sheetname);
				if(sheet==-1) // invalid sheet name. 
					throw new ExcelInvalidSheetNameException(sheetname); 
			}
			
			else{
					try{
						// This call only checks the index; an out-of-range sheet is reported with
						// the user's 1-based number.
						excel.getExcelInfo(sheet);
					}
					catch(IndexOutOfBoundsException ex){
						throw new ExcelInvalidSheetNumberException(sheet+1);
						
					}
			}
			pageContext.setAttribute(name, excel.getExcelInfo(sheet));
			
		}catch (IOException e) {
			throw new ExcelTagException(e);
		}
	}

	// common code to read an Excel file
	//if neither columns nor rows are specified, read all the excel into an ArrayList<String[]>
	//if columns specified without rows, read only the given columns of all rows
	//if rows specified, but no columns, read only the given rows
	//if both rows and columns are specified, read only the given rows and columns
	public ArrayList<String[]> readExcel(Excel excel) {
		ArrayList<String[]> values = null;
		// A sheet name takes priority over the sheet number and replaces the index field.
		if(sheetname!=null){ // if sheetname is not null, use it to obtain the 0-based index
				sheet=excel.getSheetIndex(sheetname);
				if(sheet==-1) //invalid sheetname is supplied
					throw new ExcelInvalidSheetNameException(sheetname);
		}
		
		if (excel != null) {
			if (rows != null) {
				if (columns != null) {
					values = excel.readXLS(sheet,rows, columns);
					
					
				}
				 else {
					values = excel.readXLS(sheet,rows);
			
				}
			} else {
				if (columns != null) {
					// An empty rows string with columns reads those columns from every row.
					values = excel.readXLS(sheet,"",columns);
				} else {
					values = excel.readXLS(sheet);
				}
			}
		}
		
		return values;
	}

	
	// read an Excel into a csv string and save the variable into a variable specified by name
	public void readExcelToCSV() {
		String csvString = "";
		try {
			verifyFile(src);
			InputStream inp = new FileInputStream(src);
			Excel excel = new Excel(inp);
			ArrayList<String[]> values = readExcel(excel);
			if (values != null) {

				csvString = excel.populateCSV(values);
			}

			pageContext.setAttribute(name, csvString);
		} catch (IOException e) {
			throw new ExcelTagException(e);
		}
	}

	
	// read an Excel into an HTML table. Columns specify the columns to use
	// from the excel.
	// headerrow indicates which row in the excel to use as the header row for
	// all the fields
	// headers correspond to the row in the resulting html
	public void readExcelToHTML() {
		
		String htmlString = "";
		
		
		try {
			verifyFile(src);
			InputStream inp = new FileInputStream(src);
			Excel excel = new Excel(inp);
			ArrayList<String[]> values = readExcel(excel);
			// An empty header array means populateTable writes no TH cells.
			String[] header=new String[0];
			
			if (headerrow != -1) { // headerrow specified is a subset of the
									// columns specified
				if (columns != null) {
					if (columns.contains(",")) { // comma separated values
													// specified
													// for columns
						Integer[] cols = new Integer[0];
						cols = Excel.doProcessList(columns);
						Sheet hssfsheet = excel.getWorkbook().getSheetAt(sheet);
						// headerrow is 1-based, so row 3 is index 2.
						header = excel.getValuesAt(hssfsheet, headerrow - 1,
								cols, hssfsheet.getWorkbook().getCreationHelper().createFormulaEvaluator());
					} else {
						// arguments are normal numbers
						int[] cols = Excel.doProcessRange(columns);
						// The range start is made 0-based and the end is left as given; for "2-4"
						// this gives 1 and 4.
						int startcol = cols[0] - 1;
						int endcol = cols[1];
						Sheet hssfsheet = excel.getWorkbook().getSheetAt(sheet);
						header = excel.getValuesAt(hssfsheet, headerrow - 1,
								startcol, endcol, hssfsheet.getWorkbook().getCreationHelper().createFormulaEvaluator());
					}
				} else{
							header = excel.getValuesAt(sheet, headerrow - 1);
							
						}	
				
			}

			if (values != null)
				htmlString = populateTable(values, header);

			pageContext.setAttribute(name, htmlString);
		} catch (IOException e) {
			throw new ExcelTagException(e);
		}
	}

	
	// reads excel into a query
	public void readExcelToQuery() {
		try {
			verifyFile(src);
			InputStream inp = new FileInputStream(src);
			Excel excel = new Excel(inp);
			String[] header = null;
			ArrayList<String[]> values = readExcel(excel);
			// This runs before the null check below; getMaxRowLength would fail if readExcel
			// returned null.
			this.maxcolcount=getMaxRowLength(values);
			if (values != null) {
				// columnnames takes priority over headerrow: if both are given, the names come
				// from columnnames.
				if (headerrow != -1 && columnnames==null) {
					if (columns != null) {
						if (columns.contains(",")) { // comma
															// separated
															// values
															// specified
															// for
															// columns
							Integer[] cols = new Integer[0];
							cols = Excel.doProcessList(columns);
							Sheet hssfsheet = excel.getWorkbook().getSheetAt(sheet);
							header = excel.getValuesAt(hssfsheet,
									headerrow - 1, cols, hssfsheet.getWorkbook().getCreationHelper().createFormulaEvaluator());
						} else {
							// arguments are normal numbers
							int[] cols = Excel.doProcessRange(columns);
							int startcol = cols[0] - 1;
							int endcol = cols[1];
							Sheet hssfsheet = excel.getWorkbook().getSheetAt(sheet);
							header = excel.getValuesAt(hssfsheet,
									headerrow - 1, startcol, endcol, hssfsheet.getWorkbook().getCreationHelper().createFormulaEvaluator());
						} 
					}
					else{
						header = excel.getValuesAt(sheet, headerrow - 1);
					} 
						
					// A header row that cannot be read stops the import instead of producing a
					// query without column names.
					if(header==null){
						throw new SpreadSheetTag.ExcelInvalidHeaderRowException(headerrow);
					}
							
					populateQuery(values, header);


				} else{
					
						populateQuery(values); 
					
				}
					

			}

		} catch (IOException e) {
			throw new ExcelTagException(e);
		}
	}

	// populate the values into an html table, preceded by the header cells
	private String populateTable(ArrayList<String[]> values, String[] header) {
		ListIterator iter = values.listIterator();
		String linesep = System.getProperty("line.separator");
		String htmlString = "";

		if (header != null && header.length > 0) {
			for (String s : header) {
				// Empty header cells produce no TH element, so the header may be shorter than the
				// data rows.
				if(!s.equalsIgnoreCase(""))
					htmlString += linesep + "<TH>"+ escapeHtml(s)+ "</TH>" + linesep ;
			}

		}

		while (iter.hasNext()) {
			String[] row = (String[]) iter.next();
			htmlString += "<TR>" + linesep;
			for (int index = 0; index < row.length; index++) {
				String val = (row[index]);
				// Empty cells become a non-breaking space so the table cell still renders.
				if (val == null || val.equalsIgnoreCase("")) {
					val = "&nbsp;";
				} else {
					val = escapeHtml(val);
				}
				htmlString += "<TD>" + linesep + val + linesep + "</TD>" + linesep;

			}
			htmlString += "</TR>" + linesep;

		}

		return htmlString;
	}

	// encode cell text for inclusion in the html table
	private static String escapeHtml(String text) {
		// The five characters with special meaning in HTML text and attributes are escaped; other
		// characters are copied unchanged.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// populate the arraylist of values into a query
	private void populateQuery(ArrayList<String[]> values, String[] colnames) {

		QueryTable resultQuery = new QueryTable();
		String[] columns;
		String colname = "col";
		ListIterator iter = values.listIterator();
		int start=0;
		while (iter.hasNext()) {
			String[] row = (String[]) iter.next();
			// Every row uses maxcolcount, so short rows leave the trailing fields unset.
			int rowlength = maxcolcount;
			// The columns are built on the first row only; if values is empty, resultQuery stays
			// an empty QueryTable with no columns.
			if (start == 0) {
				int[] columnTypes;
				String[] columnTypeNames;
				if (rowlength > 0) {
					columns = new String[rowlength];
					columnTypes = new int[rowlength];
					columnTypeNames = new String[rowlength];

				} else {
					// When no row has cells, one VARCHAR column is created, named from colnames[0]
					// or else "col_1".
					columns = new String[1];
					columnTypes = new int[1];
					columnTypeNames = new String[1];
					columnTypes[0] = Types.VARCHAR;
					columnTypeNames[0] = "VARCHAR";
					if (0 < colnames.length) {
						columns[0] = colnames[0];

					} else
						columns[0] = "col_" + 1;
				}
				for (int i = 0; i < rowlength; i++) {
					columnTypes[i] = Types.VARCHAR;
					columnTypeNames[i] = "VARCHAR";
					// Missing or blank names fall back to col_N, 1-based; with names "a" and ""
					// the columns are a and col_2.
					if (i < colnames.length && colnames[i] != null
							&& !colnames[i].equalsIgnoreCase("")) {
						columns[i] = colnames[i];
					} else
						columns[i] = colname + "_" + (i + 1);
				}
				resultQuery = new QueryTable(0, columns, columnTypeNames,
						columnTypes);
			}
			resultQuery.addRows(1);
			if (row.length == 0) {
				// A row with no cells still gets one empty field, so the row is kept.
				resultQuery.setField(start + 1, 1, "");
			}
			for (int index = 0; index < row.length; index++) {
				// QueryTable rows and columns are 1-based here.
				resultQuery.setField(start + 1, index + 1, row[index]);
			}
			start++;

		}
		pageContext.setAttribute(query, resultQuery);
	}

	private String verifyFile(String filename) throws FileNotFoundException {

		// A blank path is rejected before it is resolved; a null path throws a
		// NullPointerException.
		if (filename.trim().length() == 0)
			throw new FileNotFoundException(filename);
		filename = Utils.getFileFullPath(filename, pageContext, true);
		File file = VFSFileFactory.getFileObject(filename);
		if (!file.exists())
			throw new FileNotFoundException(filename);

		return filename;
	}

	// populate values into a QueryTable, using the columnnames attribute
	// for the column names when it is specified
	private void populateQuery(ArrayList<String[]> values) {
		StringTokenizer st = null;
		if (columnnames != null) {
			// Column names may be separated by commas, tabs or newlines, and each name is trimmed.
			st = new StringTokenizer(columnnames, "\t\n,");
			int count = st.countTokens();
			String[] colnames = new String[count];
			int index = 0;
			if (st != null) {

				while (st.hasMoreTokens()) {
					String columnname = st.nextToken().trim();
					colnames[index] = columnname;
					index++;

				}
			}
			populateQuery(values, colnames);
		}
		else
			populateQuery(values,new String[0]);

	}

	public void setFileName(String filename) {
		// The path is resolved relative to the page when it is set, so pageContext must already be
		// available.
		this.filename = Utils.getFileFullPath(filename, pageContext, true);
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setColumns(String columns) {
		this.columns = columns;
	}

	public void setHeaderRow(int headerrow) {
		this.headerrow = headerrow;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setSheetName(String sheetname) {
		this.sheetname = sheetname;
	}

	public void setColumnNames(String columnnames) {
		this.columnnames = columnnames;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public boolean isOverWrite() {
		return (this.update || overWrite);
	}

	public void setOverWrite(boolean o) {
		this.overWrite = o;
	}
	

	public void setSheet(int sheet) {
		// Zero or negative sheet numbers fall back to the first sheet.
		if(sheet>0)
			this.sheet = sheet;
		else
			this.sheet = 1; 
	}

	public void setSrc(String src) {
		try {
			// src is resolved and checked when the attribute is set, so a missing file fails
			// before doStartTag.
			src=verifyFile(src);
			this.src = src;
		} catch (FileNotFoundException e) {
			throw new ExcelTagException(e);
		}

	}

	protected Permission getPermission() {
		return tp;
	}

	/**
	 * Every attribute returns to its default so a reused tag instance does not keep values from an
	 * earlier use.
	 */
	public void release() {
		src = null;
		query=null;
		action = null;
		rows = null;
		columns = null;
		sheet = 1;
		columnnames = null;
		headerrow = -1;
		sheetname = null;
		name = null;
		format = null;
		filename = null;
		update=false;
		overWrite=false;
		password=null;
		super.release();
	}
	 public class ExcelIllegalValueException extends ApplicationException{ 
		    public String value;   
			public String attribute;
			ExcelIllegalValueException (String value,String attribute){ // attribute is the attr, whose value is illegal and value is the illegal value
				this.value=value;
				this.attribute=attribute;
			}
		}
		public class ExcelInvalidVariableException extends ApplicationException{
		   public String name;
			ExcelInvalidVariableException(String name){
				this.name=name;
			}
		}
		 public class ExcelMissingAttributeException extends ApplicationException { 		   
			public String attribute;
		    public String action;
			ExcelMissingAttributeException (String action,String attribute){
				this.attribute=attribute;
				this.action=action;
			}
		}

		public class ExcelInvalidHeaderRowException extends ApplicationException { 
			public int rownum;
			  ExcelInvalidHeaderRowException( int rownum  ) {
				   this.rownum = rownum;
			}
		}
		
		public class ExcelInvalidSheetNumberException extends ApplicationException {
			public int sheetnum;
			   ExcelInvalidSheetNumberException( int sheetnum ) {
				this.sheetnum = sheetnum;
			}
		}
		public class ExcelInvalidSheetNameException extends ApplicationException {
			public String sheetname;
			  ExcelInvalidSheetNameException( String sheetname ) {
				   this.sheetname=sheetname;
			   }
		}
		
		
		public static class FileAlreadyExistsException extends  ApplicationException{
				public String file;
				public FileAlreadyExistsException(String file){
					this.file=file;
			}
}	
}
