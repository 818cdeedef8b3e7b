/*
 * Handles a spreadsheet tag. Setters gather the attributes, and doStartTag turns the one-based
 * sheet number into a zero-based one, asks the feature router to allow spreadsheet support, checks
 * autosize, and then passes everything to the Excel service's read or write method. Update is sent
 * through write with an update flag. The many nested exception classes carry the offending values
 * used when reporting spreadsheet errors.
 */
package coldfusion.tagext.lang;

import coldfusion.featurerouter.EFRConstants;
import coldfusion.featurerouter.FeatureRouter;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Array;
import coldfusion.runtime.CFPage;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

public class SpreadSheetTag extends GenericTag {

	public SpreadSheetTag() {
	}

	/**
	 * One permission object, named after the tag, is shared by every instance and returned by
	 * getPermission.
	 */
	private static final GenericTagPermission tp = new GenericTagPermission("cfspreadsheet");

    protected Permission getPermission()
    {
        return tp;
    }
	
    /**
     * Exceptions with public fields carry the offending value, such as a sheet name, row number or
     * attribute. Those without fields signal their condition by their type alone.
     */
    public static class ExcelInvalidAutosizeException extends ApplicationException {}
	public static class ExcelInvalidSheetNameException extends ApplicationException {
		public String sheetname;
		public ExcelInvalidSheetNameException(String sheetname) {this.sheetname=sheetname;}
	}
	public static class ExcelInvalidSheetNameException2 extends ApplicationException {
		public String sheetname;
		public ExcelInvalidSheetNameException2(String sheetname) {this.sheetname=sheetname;}
	}
	public static class ExcelInvalidHeaderRowException extends ApplicationException {
		public int rownum;
		public ExcelInvalidHeaderRowException(int rownum) {this.rownum=rownum;}
	}
	public static class ExcelInvalidSheetNumberException extends ApplicationException {
		public int sheetnum;
		public ExcelInvalidSheetNumberException(int sheet) {this.sheetnum=sheet;}
	}
	public static class ExcelMissingAttributeException extends ApplicationException {
		public String attribute;
		public String action;
		public ExcelMissingAttributeException(String action, String attrib) {this.attribute=attrib;this.action=action;}
	}
	public static class ExcelIllegalValueException extends ApplicationException {
		public String value;
		public String attribute;
		public ExcelIllegalValueException(String value, String attrib) {this.value=value;this.attribute=attrib;}
	}
	public static class ExcelInvalidVariableException extends ApplicationException {
        public String name;
		public ExcelInvalidVariableException(String name) {this.name=name;}
	}
	public static class FileAlreadyExistsException extends ApplicationException {
        public String file;
		public FileAlreadyExistsException(String file) {this.file=file;}
	}
	public static class ExcelTagException extends ApplicationException {
		public ExcelTagException(Throwable t) {super(t);} 
	}
	public static class ExcelReadException extends ApplicationException {
        public ExcelReadException(Throwable t) {super(t);}
    }
	public static class InvalidValueException extends ApplicationException {
		public String value;
		public String format;
        public InvalidValueException(String v, String f) {this.value = v;this.format = f;}
	}
	public static class InvalidDataException extends ApplicationException {}
	public static class InvalidInputException extends ApplicationException{}
	public static class ExcelInvalidCellValue extends ApplicationException{}
	public static class ExcelInvalidArgumentException extends ApplicationException{
		public int cellnum;
		public ExcelInvalidArgumentException(int num) {this.cellnum=num;}
	}
	public static class ExcelInvalidArgumentRowException extends ApplicationException{
		public ExcelInvalidArgumentRowException(Throwable t) {super(t);}
	}
	public static class InvalidColumnSpecifiedException extends ApplicationException {
		public int column;
        public InvalidColumnSpecifiedException(int col) {this.column = col;}
	}
	public static class InvalidRowSpecifiedException extends ApplicationException {
		public int row;
        public InvalidRowSpecifiedException(int row) {this.row = row;}
	}
	public static class ExcelLockedSheetException extends ApplicationException{}
	public static class ExcelInvalidSheetException extends ApplicationException{
		public int sheetno;
		public ExcelInvalidSheetException(int num) {this.sheetno = num;}
	}
	public static class InvalidRangeException extends ApplicationException{
		public String range;
		public InvalidRangeException(String test){this.range=test;}
	}
	public static class SpreadsheetInvalidHeight extends ApplicationException{
		public float height;
		public SpreadsheetInvalidHeight(float height){this.height=height;}
	}
	public static class SpreadsheetInvalidWidth extends ApplicationException{
		public int width;
		public SpreadsheetInvalidWidth(int width){this.width=width;}
	}
	public static class SpreadsheetInvalidRowException extends ApplicationException{
		public int row;
		public SpreadsheetInvalidRowException(int row){this.row=row;}
	}
	public static class FreezePaneInvalidColSplitParameter extends ApplicationException{
		public int leftcol;
		public int col;
		public FreezePaneInvalidColSplitParameter(int leftcol,int col){this.leftcol=leftcol;this.col=col;}
	}
	public static class FreezePaneInvalidRowSplitParameter extends ApplicationException{
		public int toprow;
		public int row;
		public FreezePaneInvalidRowSplitParameter(int toprow,int row){this.toprow=toprow;this.row=row;}
	}
	public static class SpreadSheetLastSheetException extends ApplicationException{}
	public static class SpreadSheetInvalidSheetNameException extends ApplicationException{
		public String name;
		public SpreadSheetInvalidSheetNameException(String name){
			this.name = name;
		}
	}
	public static class MergeCellsInvalidValueException extends ApplicationException{
		public int from, to;
		public MergeCellsInvalidValueException(int from,int to) {this.from = from; this.to = to;}
	}
	public static class SpreadSheetFunctionException extends ApplicationException{
        public String function;
		public SpreadSheetFunctionException(String function, Throwable t) {super(t); this.function = function;}
	}
	public static class UnSupportedPictureTypeException extends ApplicationException {
        public String name;
		public UnSupportedPictureTypeException(String name) {this.name = name;}
    }
	public static class ExcelInvalidDatatypeColNumberException extends ApplicationException {
		public String col;
		public ExcelInvalidDatatypeColNumberException(String col) {this.col = col;}
	}
	/**
	 * Maps the three upper-case data-type names to java.sql.Types codes: NUMERIC to NUMERIC,
	 * STRING to LONGVARCHAR, and DATE to DATE.
	 */
	private static Map<String, Integer> DATATYPESTRINGMAPPER = new HashMap<String, Integer>();    
	private static String STRINGDATATYPE = "STRING";
	private static String DATEDATATYPE = "DATE";
	private static String NUMERICDATATYPE = "NUMERIC";
        
    static {
        DATATYPESTRINGMAPPER.put(NUMERICDATATYPE, java.sql.Types.NUMERIC);
        DATATYPESTRINGMAPPER.put(STRINGDATATYPE, java.sql.Types.LONGVARCHAR);
        DATATYPESTRINGMAPPER.put(DATEDATATYPE, java.sql.Types.DATE);
    }
    public static class ExcelInvalidDatatypeException extends ApplicationException {
		public String dt;
		public String values="";
		/**
		 * Builds the list of accepted type names for the message and cuts the trailing comma,
		 * giving, for example, "NUMERIC,STRING,DATE". The order follows HashMap iteration. The map
		 * always holds three keys, so the string is never empty before the cut.
		 */
		public ExcelInvalidDatatypeException(String dt) {this.dt = dt;
        for (String type : DATATYPESTRINGMAPPER.keySet()) {
            values+=type + ",";
        
        }
        values = values.substring(0, values.length()-1);}
	}
    public static class ExcelInvalidDatatypevalueException extends ApplicationException {
        public String dt;
        public String values="";
        public ExcelInvalidDatatypevalueException(String dt) {this.dt = dt;
        }
    }
    
    public static class ExcelInvalidDatatypeTypeException extends ApplicationException{}
    public static class ExcelNoColumnDatatypeException extends ApplicationException {
        public String dt;
        public String values="";
        public ExcelNoColumnDatatypeException(String dt) {this.dt = dt;
        }
    }
    public static class ExcelInvalidBreaksException extends ApplicationException {
        public String val;
        public ExcelInvalidBreaksException(String val) {this.val = val;}
    }
    public static class ExcelInvalidDatatypeRangeNumberException extends ApplicationException {
        public String val;
        public ExcelInvalidDatatypeRangeNumberException(String val) {this.val = val;}
    }

    public static class InvalidExcelFormatException extends ApplicationException {}
    public static class ExcelInvalidColumnSpecifiedException extends ApplicationException {}
    public static class ExcelInvalidRowSpecifiedException extends ApplicationException {}
    
    public static class ExcelProcessException extends ApplicationException {
        public String action;
        public ExcelProcessException(String action, Throwable t) {super(t);this.action = action;}
    }

	public void setExcludeHeaderRow(boolean b) {
		excludeHeaderRow = b;
	}

	/**
	 * The target file name is resolved to a full path against the page, but its existence is not
	 * checked, unlike src.
	 */
	public void setFileName(String file) {
		this.filename = Utils.getFileFullPath(file,pageContext, true);
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setColumns(String columns) {
		this.columns = columns;
	}

	public void setHeaderRow(int row) {
		headerrow = row;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * Giving a sheet name sets the same provided flag as a positive sheet number.
	 */
	public void setSheetName(String name) {
		this.sheetname = name;
		sheetNoProvided = true;
	}
	

	public void setColumnNames(String columns) {
		this.columnnames = columns;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public void setPassword(String pass) {
		this.password = pass;
	}

	/**
	 * Update mode counts as overwrite even when the overwrite attribute is false.
	 */
	public boolean isOverWrite() {
		return update || overWrite;
	}

	public void setOverWrite(boolean o) {
		overWrite = o;
	}

	/**
	 * A positive number is kept and marked as provided. Zero or a negative number falls back to
	 * sheet 1 and clears the flag, including a flag set earlier by setSheetName.
	 */
	public void setSheet(int num) {
		if (num > 0) {
			sheet = num;
			sheetNoProvided = true;
		} else {
			sheet = 1;
			sheetNoProvided = false;
		}

	}

	/**
	 * The source is checked when the attribute is set, so a missing or blank file fails as an
	 * ExcelTagException wrapping FileNotFoundException.
	 */
	public void setSrc(String src) {
		try {
			src = verifyFile(src);
		} catch (FileNotFoundException e) {
			throw new ExcelTagException(e);
		}
		this.src = src;
	}

	/**
	 * A whitespace-only name is rejected before path resolution. The resolved path is checked
	 * through VFSFileFactory, so virtual file paths are tested the same way as local ones, and the
	 * full path is returned.
	 */
	private String verifyFile(String filename) throws FileNotFoundException {
		if (filename.trim().length()==0)
			throw new FileNotFoundException(filename);
		filename = Utils.getFileFullPath(filename, pageContext, true);
		File file = VFSFileFactory.getFileObject(filename);
		if (!file.exists())
			throw new FileNotFoundException(filename);
		return filename;
	}

	public void setAutosize(Object af) {
		autosize = af;
	}

	private String src;
	private String query = null;
	private String action;
	private String rows;
	private String columns;
	private String columnnames;
	/**
	 * -1 means no header row was given.
	 */
	private int headerrow = -1;
	/**
	 * The sheet number is one-based here until doStartTag decrements it.
	 */
	private int sheet = 1;
	private String sheetname;
	private String name, format, filename;
	private String password;
	/**
	 * No setter in this class changes this value, so read always receives 0.
	 */
	private int maxcolcount = 0;
	private boolean overWrite;
	private boolean update = false;
	private boolean excludeHeaderRow = false;
	private boolean sheetNoProvided = false;
	
	/**
	 * Autosize defaults to Boolean true, and release leaves it as set.
	 */
	private Object autosize = true;
	private static final String linesep = System.getProperty("line.separator");

	public int doStartTag() {
		onTagStart();
		// Converts the one-based sheet to zero-based: the default 1 becomes 0, and 3 becomes 2.
		// Each call decrements again, so the value relies on release and setSheet to restore it.
		sheet--;
		// Spreadsheet support is requested from the feature router before any validation or file
		// access.
		FeatureRouter.getInstance().allowFeature(EFRConstants.spreadsheet_support.intValue(), this.tagNameFromClass(), null);
		// Autosize may be null, an Array, or any value CFPage.IsBoolean accepts; anything else is
		// rejected before work starts.
		if (autosize != null && !((autosize instanceof Array) || CFPage.IsBoolean(autosize)))
			throw new ExcelInvalidAutosizeException();

		// Update reuses the write branch below, with the update flag passed through.
		if (action.equalsIgnoreCase("update"))
			update = true;

		// Read takes the verified src path, while write and update take the resolved filename. An
		// action matching none of these does nothing.
		if (action.equalsIgnoreCase("read"))
			ServiceFactory.getExcelService().read(pageContext, query, format, name, src, headerrow,
					columnnames, columns, sheet, maxcolcount, excludeHeaderRow, rows,
					sheetname,sheetNoProvided);
		else if (action.equalsIgnoreCase("write") || update)
			ServiceFactory.getExcelService().write(pageContext, filename, sheetname, name, format,
					query, update, password, autosize, overWrite, sheet);
		onTagEnd();
		return SKIP_BODY;
	}
	
    /**
     * Resets the attribute fields to their declared defaults, including sheet back to one-based 1
     * and headerrow back to -1.
     */
    public void release() {
		this.src=null;
		this.query=null;
		this.action=null;
		this.rows=null;
		this.columns=null;
		this.sheet=1;
		this.columnnames=null;
		this.headerrow=-1;
		this.sheetname=null;
		this.name = this.format = this.filename=null;
		this.update=false;
		this.overWrite=false;
		this.password=null;
		this.excludeHeaderRow=false;
        super.release();
    }
	
}
