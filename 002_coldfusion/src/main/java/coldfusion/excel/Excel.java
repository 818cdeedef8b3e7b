/*
 * Wraps an Apache POI workbook, either binary .xls (HSSF) or OOXML .xlsx (XSSF), and provides
 * operations to create, read, edit, format and save spreadsheets. Most editing methods are static
 * and take an ExcelInfo, which carries the workbook along with the current sheet name and number,
 * a row count, a drawing and the document properties. They fetch the sheet by that name, change
 * it, and many then store the new physical row count back. Positions passed in are mostly
 * one-based and are turned into POI's zero-based indexes inside each method, while readXLS takes a
 * zero-based sheet number. Reading turns rows into String arrays through getValueAt; saving goes
 * through writeExcel, which writes the workbook or clones one sheet into an existing file and then
 * rewrites the file's document properties.
 */
package coldfusion.excel;

import coldfusion.log.CFLogs;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;
import coldfusion.util.RB;
import coldfusion.vfs.VFSFileFactory;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.poi.POIXMLProperties;
import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hpsf.PropertySet;
import org.apache.poi.hpsf.PropertySetFactory;
import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.openxml4j.opc.internal.PackagePropertiesPart;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Footer;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Header;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFComment;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.openxmlformats.schemas.officeDocument.x2006.extendedProperties.CTProperties;

public class Excel implements Serializable {
	
	/**
	 * The workbook every instance method works on; it is also passed to each ExcelInfo that
	 * getExcelInfo builds.
	 */
	private Workbook workbook;
	/**
	 * Drawing patriarch created along with the first sheet of a workbook made here; it stays null
	 * for a workbook read from a stream, and getExcelInfo() passes it on only when set.
	 */
	private Drawing drawing = null;


	/**
	 * Defaults to a binary HSSF workbook whose single sheet is named Sheet1.
	 */
	public Excel() {
		this(false);
	} 
	
	/**
	 * True selects an XSSF workbook and false an HSSF one; either way exactly one sheet, named
	 * Sheet1, is created.
	 */
	public Excel(boolean xmlformat) {
		workbook = null;
		createNewWorkbook("Sheet1",xmlformat);
	}

	public Excel(String sheetname) {
		this(sheetname, false);
	}
	
	public Excel(String sheetname, boolean xmlformat) {
		workbook = null;
		createNewWorkbook(sheetname,xmlformat);
	}

	/**
	 * Loads an existing workbook of either format from the stream. The stream is not closed here,
	 * so the caller keeps ownership of it, as read() does with try-with-resources.
	 */
	public Excel(InputStream inp) {
		workbook = null;
		createNewWorkbook(inp);
	}

    private void createNewWorkbook(String sheetname) {
		createNewWorkbook(sheetname, false);
    }

    /**
     * The sheet is created before it is named because setSheetName addresses sheets by index, and
     * index 0 exists only once createSheet has run. The patriarch is made on that sheet and kept
     * in drawing.
     */
    private void createNewWorkbook(String sheetname, boolean xmlformat) {
    	if(xmlformat) {
        	this.workbook = new XSSFWorkbook();     		
    	} else {
    		this.workbook = new HSSFWorkbook();            		
    	}
        
    	Sheet sheet = this.workbook.createSheet();
    	this.drawing = sheet.createDrawingPatriarch();
        this.workbook.setSheetName(0, sheetname); 
    }

    /**
     * WorkbookFactory picks HSSF or XSSF from the stream contents. IOException and every other
     * Exception are both wrapped as ExcelReadException, so callers see one type for any unreadable
     * input.
     */
    private void createNewWorkbook(InputStream inp) {
		try {
			this.workbook = WorkbookFactory.create(inp);
			
		} catch (IOException e) {
			throw new ExcelReadException(e);
		} catch (Exception e) {
			throw new ExcelReadException(e);
		}

    }

    
	/**
	 * Appends a sheet with the given name but does not make it current; the ExcelInfo still points
	 * at its previous sheet.
	 */
	public static void createSheet(ExcelInfo excelinfo, String sheetname) {
		Workbook book = excelinfo.getWorkbook();
		book.createSheet(sheetname);
	}
	
	/**
	 * Appends a sheet with a name POI chooses; the ExcelInfo's current sheet is unchanged.
	 */
	public static void createSheet(ExcelInfo excelinfo) {
		Workbook book = excelinfo.getWorkbook();
		book.createSheet();
	}
	
	/**
	 * Wraps any failure to build a workbook from a stream, keeping the original exception as its
	 * cause.
	 */
	public static class ExcelReadException extends ApplicationException {
		public ExcelReadException(Throwable t) {
			super(t);
		}
	}
	
	/**
	 * Sheet name lookup. An unknown name makes getSheetIndex return -1, and the
	 * IllegalArgumentException this leads to is reported as ExcelInvalidSheetNameException. The
	 * selected sheet's drawing patriarch is reused, or created if it has none.
	 */
	public static void setActiveSheet(ExcelInfo excelinfo, String sheetname)
	{
		int index = 0;
		try
		{
			Workbook book = excelinfo.getWorkbook();
			index = book.getSheetIndex(sheetname);
			book.setActiveSheet(index);
			// Number and name are both stored because later calls find the sheet by name (most
			// editors) or by number (freeze and split panes, writeExcel), and the two must agree.
			excelinfo.setExcelSheetNumber(index);
			excelinfo.setExcelSheetName(sheetname);
			Sheet s = book.getSheetAt(index);
			excelinfo.setDrawing(getOrCreateDrawing(s));
		} catch (IllegalArgumentException e){
			throw new ExcelInvalidSheetNameException(sheetname);
		}
	}
	
	/**
	 * sheetnumber is one-based on entry and decremented before use, so 1 selects the first sheet.
	 * When POI rejects the index with IllegalArgumentException, the exception reports the already
	 * decremented, zero-based number.
	 */
	public static void setActiveSheet(ExcelInfo excelinfo, int sheetnumber)
	{
		
		try
		{
			Workbook book = excelinfo.getWorkbook();
			sheetnumber--;
			String sheetname = book.getSheetName(sheetnumber);
			book.setActiveSheet(sheetnumber);
			excelinfo.setExcelSheetName(sheetname);
			excelinfo.setExcelSheetNumber(sheetnumber);
			Sheet s = book.getSheetAt(sheetnumber);
			excelinfo.setDrawing(getOrCreateDrawing(s));
		} catch (IllegalArgumentException e){
			throw new ExcelInvalidSheetException(sheetnumber);
		}
	}
    
	/**
	 * For an HSSF sheet an existing patriarch is returned, so createDrawingPatriarch is called
	 * only when that sheet has none; every other sheet type always goes through
	 * createDrawingPatriarch.
	 */
	private static Drawing getOrCreateDrawing(Sheet s) {
		Drawing d = (s instanceof HSSFSheet) ? ((HSSFSheet) s).getDrawingPatriarch() : null;
		return d != null ? d : s.createDrawingPatriarch();
	}

	/**
	 * Describes the first sheet (index 0). Its row count is set to 0 rather than counted, and the
	 * document properties come from info().
	 */
	public ExcelInfo getExcelInfo()
	{
		ExcelInfo excelinfo  = new ExcelInfo(this.workbook);
		excelinfo.setExcelRowCount(0);
		String sheetname = this.workbook.getSheetName(0);
		int sheetindex = this.workbook.getSheetIndex(sheetname);
		excelinfo.setExcelSheetName(sheetname);
		excelinfo.setExcelSheetNumber(sheetindex);
		Struct i = info(excelinfo);
		if (i != null) {
			excelinfo.setSummaryInfo(i);
		}
		
		// The constructor's patriarch exists only for workbooks created here; for a workbook
		// loaded from a stream no drawing is set at this point.
		if (this.drawing != null) {
			excelinfo.setDrawing(this.drawing);
		}
		return excelinfo;
	}
	
	/**
	 * Copies only the eight known property keys, matched case-insensitively and stored in upper
	 * case, so {Title: "Q1"} becomes {TITLE: "Q1"}; other keys are dropped. The summary is
	 * replaced only when at least one key matched, so a struct of unrelated keys leaves the
	 * previous properties in place.
	 */
	public static void addInfo(ExcelInfo excel, Struct summary)
	{
		HashMap<String, Object> summaryInfo = new HashMap<String, Object>();
		
		Set<String> s = summary.keySet();
		
		if (s.isEmpty()) {
			return;
		}
		
		String[] values = {"title", "author", "category", "subject", "comments", "keywords", "manager", "company"};
		
		Iterator<String> it = s.iterator();
		
		while (it.hasNext()) {
			
			String key = it.next();
			
			for (String value : values) {
				if (key.equalsIgnoreCase(value)) {
					summaryInfo.put(value.toUpperCase(), summary.get(key));
				}
			}
		}
		
		if(!summaryInfo.isEmpty()) {
			excel.setSummaryInfo(summaryInfo);
		}
	}
	
	/**
	 * Rewrites the OOXML core and extended properties of a saved file from the ExcelInfo summary,
	 * reading the file and then overwriting it. Keys match case-insensitively and values are cast
	 * to String. Any failure, including a non-String value or a file that is not XSSF and so fails
	 * the cast, is only logged as a warning, never thrown.
	 */
	public static void writeXMLSummary(File file, ExcelInfo info) {
		InputStream is = null;
		OutputStream os = null;
		
	    try {
			is = new FileInputStream(file);
			
			XSSFWorkbook book = (XSSFWorkbook) WorkbookFactory.create(is);
			
			POIXMLProperties prop = book.getProperties();
			// author, comments, category, keywords, subject and title go to the core part; company
			// and manager go to the extended properties.
			PackagePropertiesPart part = prop.getCoreProperties().getUnderlyingProperties();
			CTProperties extProp = prop.getExtendedProperties().getUnderlyingProperties();
			
			HashMap<String, Object> summary = info.getSummaryInfo();			
			Set<String> set = summary.keySet();
			
			Iterator<String> it = set.iterator();
			
			while (it.hasNext()) {
				
				String s = it.next();
				
				if (s.equalsIgnoreCase("author")) {
					part.setCreatorProperty((String) summary.get(s));				
				} else if (s.equalsIgnoreCase("comments")) {
					part.setDescriptionProperty((String) summary.get(s));
				} else if (s.equalsIgnoreCase("company")) {
					extProp.setCompany((String) summary.get(s));
				} else if (s.equalsIgnoreCase("manager")) {
					extProp.setManager((String) summary.get(s));
				} else if (s.equalsIgnoreCase("category")) {
					part.setCategoryProperty((String) summary.get(s));
				} else if (s.equalsIgnoreCase("keywords")) {
					part.setKeywordsProperty((String) summary.get(s));
				} else if (s.equalsIgnoreCase("subject")) {
					part.setSubjectProperty((String) summary.get(s));
				} else if (s.equalsIgnoreCase("title")) {
					part.setTitleProperty((String) summary.get(s));
				}
			}
			
			// The output stream on the same path is opened only after the whole workbook has been
			// parsed into memory.
			os = new FileOutputStream(file);
			book.write(os);
			
		} catch (Exception e) {
			CFLogs.APPLICATION_LOG.warn(RB.getString(new Excel(), "SpreadSheet.DocumentProperties", file));
		} finally {
			
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {}
			}
			
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {}
			}
		}
	}
	
	
	/**
	 * Does the same for a binary .xls file through its OLE2 property streams. Author, title,
	 * comments, subject and keywords go to the summary stream; category, manager and company go to
	 * the document summary stream. Errors are logged, not thrown.
	 */
	public static void writeOLE2Summary(File file, ExcelInfo info) {
		InputStream is = null;
		OutputStream os = null;
		
	    try {
			is = new FileInputStream(file);
			POIFSFileSystem poifs = new POIFSFileSystem(is);
			// Closing here releases the file before it is overwritten at the end; a second close
			// of a FileInputStream in the finally block has no effect.
			is.close();
			
			DirectoryEntry dir = poifs.getRoot();
								
			SummaryInformation si;
						
		    try {
		        // getEntry reports a missing stream with FileNotFoundException, which is caught to
		        // start from a fresh, empty property set.
		        DocumentEntry siEntry = (DocumentEntry) dir.getEntry(SummaryInformation.DEFAULT_STREAM_NAME);
		        DocumentInputStream dis = new DocumentInputStream(siEntry);
		        
		        PropertySet ps = new PropertySet(dis);
		        dis.close();
		        si = new SummaryInformation(ps);
		    } catch(FileNotFoundException ex) {
		        si = PropertySetFactory.newSummaryInformation();
		    }
		    		    
		    DocumentSummaryInformation dsi;
		    
		    try {
		        DocumentEntry dsiEntry = (DocumentEntry) dir.getEntry(DocumentSummaryInformation.DEFAULT_STREAM_NAME);
		        DocumentInputStream dis = new DocumentInputStream(dsiEntry);
		        
		        PropertySet ps = new PropertySet(dis);
		        dis.close();
		        dsi = new DocumentSummaryInformation(ps);
		    } catch(FileNotFoundException ex) {
		        dsi = PropertySetFactory.newDocumentSummaryInformation();
		    }
			
			HashMap<String, Object> summary = info.getSummaryInfo();			
			Set<String> set = summary.keySet();
			
			Iterator<String> it = set.iterator();
			
			while (it.hasNext()) {
				
				String s = it.next();
				
				if (s.equalsIgnoreCase("author")) {
					si.setAuthor((String) summary.get(s));
				} else if (s.equalsIgnoreCase("title")) {
					si.setTitle((String) summary.get(s));
				} else if (s.equalsIgnoreCase("comments")) {
					si.setComments((String) summary.get(s));
				} else if (s.equalsIgnoreCase("subject")) {
					si.setSubject((String) summary.get(s));
				} else if (s.equalsIgnoreCase("keywords")) {
					si.setKeywords((String) summary.get(s));
				} else if (s.equalsIgnoreCase("category")) {
					dsi.setCategory((String) summary.get(s));
				} else if (s.equalsIgnoreCase("manager")) {
					dsi.setManager((String) summary.get(s));
				} else if (s.equalsIgnoreCase("company")) {
					dsi.setCompany((String) summary.get(s));
				}
			}
			
			// Stores the current time in milliseconds as the edit time; info() later renders a
			// nonzero edit time as a Date string.
			si.setEditTime(Calendar.getInstance().getTime().getTime());
			// Both property sets are written back into the root directory before the file system
			// is serialized; without this the changes would stay in memory only.
			si.write(dir, SummaryInformation.DEFAULT_STREAM_NAME);
			dsi.write(dir, DocumentSummaryInformation.DEFAULT_STREAM_NAME);		    

			os = new FileOutputStream(file);
			poifs.writeFilesystem(os);
			
		} catch (Exception e) {
			CFLogs.APPLICATION_LOG.warn(RB.getString(new Excel(), "SpreadSheet.DocumentProperties", file));
		} finally {
			
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {}
			}
			
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {}
			}
		}
	}
    
    
    /**
     * Builds a struct of document properties and sheet names. HSSF and XSSF read different
     * property sources, and a workbook of neither type gives an empty struct. Each property that
     * is present but null is stored as "", so readers need no null check on a key that exists.
     */
    public static Struct info(ExcelInfo excel) {
    	Struct infostruct = new Struct();
    	Workbook workbook = excel.getWorkbook();
    	SummaryInformation summary = null;
    	
		if (workbook instanceof HSSFWorkbook) {
			HSSFWorkbook hssfworkbook = (HSSFWorkbook) workbook;
			
			// Failure to read either property stream is ignored; the keys taken from that stream
			// are then simply absent.
			try {
				summary = hssfworkbook.getSummaryInformation();
			} catch (Exception e) {}
			
			DocumentSummaryInformation summary2 = null;
			
			try {
				summary2 = hssfworkbook.getDocumentSummaryInformation();
			} catch (Exception e) {}
			
	    	// SPREADSHEETTYPE and the summary keys appear only when the SummaryInformation stream
	    	// could be read.
	    	if (summary != null) {
	    		infostruct.put("SPREADSHEETTYPE","Excel");
	    		String value = summary.getAuthor();
	    		infostruct.put("AUTHOR", value != null ? value:"");
	    		Date d;
	    		
	    		if ((d = summary.getCreateDateTime()) != null) {
	    			infostruct.put("CREATIONDATE", d.toString());
	    		} else {
	    			infostruct.put("CREATIONDATE", "");
	    		}
	    		
	    		// An edit time of 0 is shown as ""; any other value is treated as milliseconds and
	    		// rendered through Date.
	    		long l = summary.getEditTime();
	    		if (l != 0) {
	    			value = new Date(l).toString();
	    		} else {
	    			value = "";
	    		}
	    		
	    		infostruct.put("LASTEDITED", value != null ? value:"");
	    		
	    		if ((d = summary.getLastSaveDateTime()) != null) {
	    			infostruct.put("LASTSAVED", d.toString());
	    		} else {
	    			infostruct.put("LASTSAVED", "");
	    		}
	    		
	    		value = summary.getLastAuthor();
	    		infostruct.put("LASTAUTHOR", value != null ? value:"");
	    		value = summary.getTitle();
	    		infostruct.put("TITLE", value != null ? value:"");
	    		value = summary.getSubject();
	    		infostruct.put("SUBJECT", value!= null ? value:"");
	    		value = summary.getKeywords();
	    		infostruct.put("KEYWORDS", value != null ? value:"");
	    		value = summary.getComments();
	    		infostruct.put("COMMENTS", value != null ? value:"");	    		
	    	} 
	    	
	    	if (summary2 != null) {
	    		String value = summary2.getCategory();
	    		infostruct.put("CATEGORY", value != null ? value:"");
	    		value = summary2.getCompany();
	    		infostruct.put("COMPANY", value != null ? value:"");
	    		value = summary2.getManager();
	    		infostruct.put("MANAGER", value != null ? value:"");	    		
	    	}
	    	
	    	// SHEETNAMES joins every name with commas in workbook order, e.g. "Sheet1,Data"; the
	    	// key is absent for a workbook without sheets.
	    	int sheets = workbook.getNumberOfSheets();
	    	infostruct.put("SHEETS", Integer.valueOf(sheets));
	    	if(sheets>0) {
	    		String sheetname = workbook.getSheetName(0);
	    		for(int i=1;i<sheets;i++) {
	    			sheetname = sheetname + "," + workbook.getSheetName(i);
	    		}
	    		
	    		infostruct.put("SHEETNAMES", sheetname);
	    	} 
		} else if (workbook instanceof XSSFWorkbook) {
			XSSFWorkbook xssfworkbook = (XSSFWorkbook) workbook;
			
			// One try covers all the OOXML properties, so an exception from one of them leaves
			// that key and every later key unset, while the sheet keys below are still filled.
			try {
				POIXMLProperties props = xssfworkbook.getProperties();
				PackagePropertiesPart partprops = props.getCoreProperties().getUnderlyingProperties();
				CTProperties extprops = props.getExtendedProperties().getUnderlyingProperties();
				
				String value = partprops.getTitleProperty().getValue();
		    	infostruct.put("TITLE", value != null ? value:"");
		    	value = partprops.getSubjectProperty().getValue();
		    	infostruct.put("SUBJECT", value != null ? value:"");
		    	value = partprops.getCategoryProperty().getValue();
		    	infostruct.put("CATEGORY", value != null ? value:"");
		    	
		    	value = partprops.getCreatedPropertyString();
		    	infostruct.put("CREATIONDATE", value != null ? value : "");
		    	value = partprops.getCreatorProperty().getValue();
		    	infostruct.put("AUTHOR", value != null ? value:"");
		    	
		    	value = partprops.getModifiedPropertyString();
		    	infostruct.put("LASTEDITED", value != null ? value : "");
		    	
		    	value = partprops.getKeywordsProperty().getValue();
		    	infostruct.put("KEYWORDS", value != null ? value:"");
		    	value = partprops.getLastModifiedByProperty().getValue();
		    	infostruct.put("LASTAUTHOR", value != null ? value:"");
	
		    	value = partprops.getDescriptionProperty().getValue();
		    	infostruct.put("COMMENTS", value != null ? value:"");
		    	
		    	value = extprops.getCompany();
		    	infostruct.put("COMPANY", value != null ? value:"");
		    	value = extprops.getManager();
		    	infostruct.put("MANAGER", value != null ? value:"");
			} catch (Exception e) {}
	    	
	    	// Set after the try so an XSSF workbook is labelled even when reading its properties
	    	// failed.
	    	infostruct.put("SPREADSHEETTYPE","Excel (2007)");
	    	int sheets = xssfworkbook.getNumberOfSheets();
	    	infostruct.put("SHEETS", Integer.valueOf(sheets));
	    	if(sheets>0) {
	    		String sheetname = xssfworkbook.getSheetName(0);
	    		for(int i=1;i<sheets;i++) {
	    			sheetname = sheetname + "," + xssfworkbook.getSheetName(i);
	    		}
	    		
	    		infostruct.put("SHEETNAMES", sheetname);
	    	}			
		}
    	
    	return infostruct;
    }
    
    /**
     * Serializes the whole workbook in its own format into memory and returns the bytes; any
     * failure becomes SpreadSheetFunctionException for readBinary. Closing a ByteArrayOutputStream
     * has no effect, so toByteArray still works after the finally block.
     */
    public static byte[] readBinary(ExcelInfo excel) {
    	Workbook workbook = excel.getWorkbook();
    	ByteArrayOutputStream out = null;
    			
    	try {
    		out = new ByteArrayOutputStream();
    		workbook.write(out);
    	} catch (Exception e) {
    		throw new SpreadSheetFunctionException("readBinary",e);
    	} finally {    		
	        if (out != null) {
	        	try {
	        		out.close();
	        	} catch (Exception e) {}        	        	
	        }
    	}
    	
    	return out.toByteArray();
    }
    
	/**
	 * Describes the named sheet. For an unknown name the row count is 0 and the sheet number -1,
	 * which is why read() checks the index before calling this.
	 */
	public ExcelInfo getExcelInfo(String name)
	{
		ExcelInfo excelinfo = new ExcelInfo(this.workbook);
		Sheet sheet = this.workbook.getSheet(name);
		excelinfo.setExcelRowCount(getRowCount(sheet));
		excelinfo.setExcelSheetName(name);
		excelinfo.setExcelSheetNumber(this.workbook.getSheetIndex(name));

		Struct i = info(excelinfo);
		if (i != null) {
			excelinfo.setSummaryInfo(i);
		}

		return excelinfo;
	}
	
	/**
	 * Same for a zero-based sheet number; getSheetAt rejects an out-of-range number before the
	 * ExcelInfo is built.
	 */
	public ExcelInfo getExcelInfo(int sheetno) {
		Sheet sheet = this.workbook.getSheetAt(sheetno);
		ExcelInfo excelinfo = new ExcelInfo(this.workbook);
		excelinfo.setExcelRowCount(getRowCount(sheet));
		excelinfo.setExcelSheetName(this.workbook.getSheetName(sheetno));
		excelinfo.setExcelSheetNumber(sheetno);
		Struct i = info(excelinfo);
		if (i != null) {
			excelinfo.setSummaryInfo(i);
		}

		return excelinfo;
	}

	public Workbook getWorkbook() {
		return this.workbook;
	}
	
	private Row getRowAt(Sheet sheet, int rownum)
	{
		return sheet.getRow(rownum);
	}
	
	/**
	 * Accepts zero-based columns 0 to 255 only; outside that range it throws
	 * SpreadsheetInvalidColumnException with the number made one-based, so 256 is reported as 257.
	 * A missing cell comes back as null.
	 */
	private static Cell getCellAt(Row row, int cellnum)
	{
		if(cellnum >= 0 && cellnum <= 255) {

			return row.getCell(cellnum); 
		
		} else {
			throw new SpreadsheetInvalidColumnException(cellnum+1);
		}
	}

	/**
	 * Carries the rejected column value in a public field.
	 */
	public static class SpreadsheetInvalidColumnException extends ApplicationException {
		public int column;
		public SpreadsheetInvalidColumnException(int column) {
			this.column = column;
		}		
	}
	
	/**
	 * Thrown by setRowHeight for a negative height.
	 */
	public static class SpreadsheetInvalidHeight extends ApplicationException {
		public float height;
		public SpreadsheetInvalidHeight(float height) {
			this.height = height;
		}		
	}
	
	/**
	 * Thrown by setColumnWidth for a negative width.
	 */
	public static class SpreadsheetInvalidWidth extends ApplicationException {
		public int width;
		public SpreadsheetInvalidWidth(int width) {
			this.width = width;
		}		
	}
	
	/**
	 * Carries a row number outside the accepted range.
	 */
	public static class SpreadsheetInvalidRowException extends ApplicationException {
		public int row;
		public SpreadsheetInvalidRowException(int row) {
			this.row = row;
		}		
	}
	
	
	/**
	 * Counts rows that physically exist, so a sheet with rows only at 1 and 10 gives 2, not 10; a
	 * null sheet gives 0.
	 */
	private static int getRowCount(Sheet sheet) {
		if(sheet!= null) {
			return sheet.getPhysicalNumberOfRows();
		} else {
			return 0;
		}
	}
	
	/**
	 * sheetnumber is zero-based; the result is the widest row's getLastCellNum, and 0 when no
	 * workbook is set.
	 */
	public int getMaxColumnCount(int sheetnumber) {
		int count = 0;
		if (this.workbook != null) {
			Sheet sheet = this.workbook.getSheetAt(sheetnumber);
			count = getColumnCount(sheet);
		}
		return count;
	}

	/** The number of columns of the workbook's sheet of that name (its longest row). */
	public static int getColumnCount(ExcelInfo info, String sheetname) {
		// An unknown name gives a null sheet, reported as ExcelInvalidSheetNameException before
		// getColumnCount could dereference it.
		Sheet sheet = info.getWorkbook().getSheet(sheetname);
		if (sheet == null)
			throw new ExcelInvalidSheetNameException(sheetname);
		return getColumnCount(sheet);
	}

	/** A spreadsheet read from a file: its sheet of that name, or of that zero-based number. */
	public static ExcelInfo read(String file, Object sheet) {
		// try-with-resources closes the stream once the constructor has loaded the whole workbook.
		try (InputStream inp = VFSFileFactory.getInputStream(file)) {
			Excel excel = new Excel(inp);
			if (sheet instanceof String) {
				if (excel.getSheetIndex((String) sheet) < 0)
					throw new ExcelInvalidSheetNameException((String) sheet);
				return excel.getExcelInfo((String) sheet);
			}
			// Any sheet argument that is not a String is cast to Number and taken as zero-based;
			// ExcelInvalidSheetException reports it one-based, so index 3 in a three-sheet file is
			// reported as 4.
			int sheetno = ((Number) sheet).intValue();
			if (sheetno < 0 || sheetno >= excel.workbook.getNumberOfSheets())
				throw new ExcelInvalidSheetException(sheetno + 1);
			return excel.getExcelInfo(sheetno);
		} catch (IOException e) {
			throw new ExcelReadException(e);
		}
	}

	/**
	 * The ExcelInfo's current sheet name and number are not changed here.
	 */
	public static void removeSheet(ExcelInfo info, String sheetname) {
		Workbook book = info.getWorkbook();
		int index = book.getSheetIndex(sheetname);
		if (index < 0)
			throw new ExcelInvalidSheetNameException(sheetname);
		book.removeSheetAt(index);
	}

	/** An auto filter on a range of cells such as "A1:C1". */
	public static void addAutofilter(ExcelInfo info, String range) {
		// The range is A1 notation parsed by CellRangeAddress.valueOf and applies to the sheet
		// currently named in the ExcelInfo.
		info.getWorkbook().getSheet(info.getExcelSheetName()).setAutoFilter(CellRangeAddress.valueOf(range));
	}

	/** Page breaks after the one-based rows and columns of the two lists. */
	public static void addPagebreaks(ExcelInfo info, String rowBreaks, String colBreaks) {
		Sheet sheet = info.getWorkbook().getSheet(info.getExcelSheetName());
		// Both lists go through doProcessList, so "5,10-11" breaks after rows 5, 10 and 11; the
		// one-based numbers are made zero-based for POI.
		for (Integer row : doProcessList(rowBreaks))
			sheet.setRowBreak(row - 1);
		for (Integer col : doProcessList(colBreaks))
			sheet.setColumnBreak(col - 1);
	}

	/** formatCell on each cell of the one-based rectangle. */
	public static void formatCellRange(ExcelInfo info, Struct format, int startRow, int startColumn, int endRow, int endColumn) {
		// Both bounds are inclusive, so (1, 1, 2, 3) formats six cells; each one gets its own new
		// style and font from getCellStyle.
		for (int row = startRow; row <= endRow; row++)
			for (int column = startColumn; column <= endColumn; column++)
				formatCell(info, format, row, column);
	}

	/**
	 * getLastCellNum is one past the last cell index, so a row with cells in A and E counts 5; a
	 * row without cells returns -1 and never raises the maximum. The iterator visits existing rows
	 * only.
	 */
	private static int getColumnCount(Sheet sheet) {
		Iterator iter = sheet.iterator();
		Row hssfrow;
		int cells;
		int max = 0;
		while (iter.hasNext()) {
			hssfrow = (Row) iter.next();
			cells = hssfrow.getLastCellNum();
			if (max < cells) {
				max = cells;
			}
		}
		return max;
	}
	
	/**
	 * Returns null when the cell or its comment is missing. ROW and COLUMN are reported one-based,
	 * and a missing author or text becomes "".
	 */
	public static Struct getCommentAt(Row hssfRow, int column) {
		Cell hssfCell = getCellAt(hssfRow, column);
		Struct c = null;
		if (hssfCell != null){
			Comment comment = hssfCell.getCellComment();
			if(comment!=null) {
				
				c = new Struct();
				String value;
								
				if((value = comment.getAuthor()) != null) {
					c.put("AUTHOR", value);
				} else {
					c.put("AUTHOR", "");
				}
				
				c.put("COLUMN", Integer.valueOf(comment.getColumn() + 1));
				c.put("ROW", Integer.valueOf(comment.getRow() + 1));
				RichTextString rt;
				
				if ((rt = comment.getString()) != null) {
					c.put("COMMENT", rt.getString());
				} else {
					c.put("COMMENT", "");
				}
			}
		}
		return c;
	}
	
	/**
	 * Any exception from getCellFormula, as for a non-formula cell, yields "", which
	 * getCellFormula(ExcelInfo) uses to skip such cells. A column outside 0 to 255 still throws
	 * from getCellAt, which runs before the try.
	 */
	public String getFormulaAt(Row hssfRow, int column) {
		Cell hssfCell = getCellAt(hssfRow, column);
		String formula = "";
		
		try {
			if (hssfCell != null){
				formula = hssfCell.getCellFormula();			
			}
			
			return formula;
		} catch (Exception es) {
			return "";
		}
	}
	
	/**
	 * -Double.MIN_VALUE is the negative number closest to zero, so this accepts 0, -0.0 and every
	 * positive value and rejects every negative one; -1.5 gives false.
	 */
	public static boolean isValidExcelDate(double value)
	{
		return value > -Double.MIN_VALUE ;
	}

	/**
	 * Maps the style's data format index to a date pattern for the indexes listed; any other index
	 * falls back to dd-MMM-yy.
	 */
	public static String getCellDateFormat(Cell cell) {
		CellStyle style = cell.getCellStyle();
		String dt;
		int i = style.getDataFormat();
		
		switch(i)
		{
		case 14: // MM/dd/yyyy
		    dt = "MM/dd/yyyy";
		    break;
		case 22: // MM/dd/yyyy h:mm
		    dt="MM/dd/yyyy hh:mm";
		    break;

		case 15: // dd-MMM
		    dt = "dd-MMM";
		    break;

		case 16: // dd-MMM-yy
		    dt = "dd-MMM-yy";
		    break;

		case 17: // MMMM-yy
		    dt = "MMMM-yy";
		    break;

		case 18: // hh:mm AA
		    dt = "hh:mm aa";
		    break;

		case 19: // hh:mm:ss AA
		    dt = "hh:mm:ss aa";
		    break;

		case 20: // hh:mm
		    dt = "hh:mm";
		    break;

		case 21: // hh:mm:ss
		    dt = "hh:mm:ss";
		    break;

		case 45: // mm:ss
		    dt = "mm:ss";
		    break;

		case 46: // hh:mm:ss
		    dt = "hh:mm:ss";
		    break;

		case 47: // mm:ss.SSSS
		    dt = "mm:ss.SSSS";
		    break;

		default:
		    dt = "dd-MMM-yy";
		    break;
		}
		
		return dt;
	}
	
	/**
	 * Column is zero-based. A null row or a missing cell gives "". Formula cells are computed with
	 * the evaluator, which must belong to the row's workbook; a null evaluator gives the formula
	 * text instead.
	 */
	public static String getValueAt(Row hssfRow, int column, FormulaEvaluator evaluator) {
		if (hssfRow != null) {
			Cell hssfCell = getCellAt(hssfRow, column);
			String content = "";
			// A fresh DataFormatter renders the value as it is displayed under the cell's format.
			DataFormatter formatter = new DataFormatter();

			if (hssfCell == null) {
				content = "";
			} else if (Cell.CELL_TYPE_FORMULA != hssfCell.getCellType()) {
				content = formatter.formatCellValue(hssfCell);

				// When DataFormatter yields nothing, a numeric cell is retried with
				// ExcelDataFormatter on the style's format string, and a string cell falls back to
				// its raw rich text.
				if (content.equalsIgnoreCase("")) {
					if (Cell.CELL_TYPE_NUMERIC == hssfCell.getCellType()) {
						String format = hssfCell.getCellStyle().getDataFormatString();
						double d = hssfCell.getNumericCellValue();
						ExcelDataFormatter formatter2 = new ExcelDataFormatter(format);		
						content = formatter2.format(d);
					} else if (Cell.CELL_TYPE_STRING == hssfCell.getCellType()) {
						RichTextString text = hssfCell.getRichStringCellValue();
						content = text.getString();
					}
				}
			} else if (evaluator != null) {
				try {
					// The evaluator computes the formula; an empty result or any evaluation error
					// falls back to the formula text, such as SUM(A1:A3).
					content = formatter.formatCellValue(hssfCell, evaluator);

					if (content.equalsIgnoreCase("")) {
						content = hssfCell.getCellFormula();
					}
				} catch (Exception e) {
					content = hssfCell.getCellFormula();
				}
			} else {
				content = hssfCell.getCellFormula();
			}

			
			// A value containing a comma is wrapped in double quotes, so 1,234.50 becomes
			// "1,234.50" and stays one field when values are later joined with commas; quotes
			// inside the value are left as they are.
			if(content.contains(",")) {
				content = "\"" + content + "\""; 
			}
			
			return content;
		} else {
			return "";
		}
	}
	
	/**
	 * Arguments are one-based and inclusive. Reversed bounds throw MergeCellsInvalidValueException
	 * with the failing pair, columns checked first. Rows 1 to 2 and columns 1 to 3 become the
	 * zero-based region rows 0 to 1, columns 0 to 2.
	 */
	public void mergeCells(ExcelInfo excelinfo, int rowfrom, int rowto, int colfrom, int colto) {
		
		if(colto < colfrom) {
			throw new MergeCellsInvalidValueException(colfrom,colto);
		} else if(rowto < rowfrom) {
			throw new MergeCellsInvalidValueException(rowfrom,rowto);
		}
		
		Workbook book = excelinfo.getWorkbook();
		Sheet s = book.getSheet(excelinfo.getExcelSheetName());
		CellRangeAddress region = new CellRangeAddress(rowfrom-1,rowto-1,colfrom-1,colto-1);
		s.addMergedRegion(region);
		excelinfo.setExcelRowCount(getRowCount(s));
		excelinfo.setWorkbook(book);
	}
	
	/**
	 * Holds the from and to values of the pair that was out of order.
	 */
	public static class MergeCellsInvalidValueException extends ApplicationException {
		public int from;
		public int to;
				
		public  MergeCellsInvalidValueException(int from, int to) {
			this.from = from;
			this.to = to;
		}
	}
	
	
	/**
	 * Sets all three footer sections of the current sheet; each string replaces that section's
	 * previous text.
	 */
	public static void setFooter(ExcelInfo excelinfo,  String lfooter, String cfooter, String rfooter)
	{		
		Workbook b = excelinfo.getWorkbook();
		Sheet s = b.getSheet(excelinfo.getExcelSheetName());
		Footer f = s.getFooter();
		f.setCenter(cfooter);
		f.setLeft(lfooter);
		f.setRight(rfooter);
	}

	/**
	 * Same for the three header sections.
	 */
	public static void setHeader(ExcelInfo excelinfo,  String lheader, String cheader, String rheader)
	{		
		Workbook b = excelinfo.getWorkbook();
		Sheet s = b.getSheet(excelinfo.getExcelSheetName());
		Header h = s.getHeader();
		h.setCenter(cheader);
		h.setLeft(lheader);
		h.setRight(rheader);
	}
	
	/**
	 * Reads one zero-based row from column 0 to the last cell, so leading gaps appear as "" and
	 * the array length equals getLastCellNum. A missing row, or one whose getLastCellNum is
	 * negative, gives null, which the readXLS loops skip.
	 */
	public String[] getValuesAt(Sheet sheet, int row, FormulaEvaluator evaluator) {
		
		Row hssfrow = getRowAt(sheet, row);
		
		if(hssfrow!=null) {
			
			short lastcell = hssfrow.getLastCellNum();
			
			if(lastcell < 0) { // if its a empty row
				return null;
			}
			
			String[] values = new String[lastcell];
			
			int cellindex;
			int index = 0;
			
			for(cellindex=0;cellindex < lastcell; cellindex++) {
				String value;
				value = getValueAt(hssfrow, cellindex, evaluator);
				values[index] = value;
				index++;
			}

			return values;
		} else {
			return null;
		}

	}
	
	/**
	 * Starts at the row's first cell rather than column 0, so a row with cells in C to E gives
	 * three values; a row without cells gives an empty array. A new evaluator for this workbook is
	 * made on every call.
	 */
	public String[] getValuesAt(int sheetno, int row) {
	
		Sheet sheet = this.workbook.getSheetAt(sheetno);
		CreationHelper createHelper = this.workbook.getCreationHelper();

		FormulaEvaluator evaluator = createHelper.createFormulaEvaluator();
		
		Row hssfrow = getRowAt(sheet, row);
		if(hssfrow!=null) {
			
			short firstcell = hssfrow.getFirstCellNum();
			short lastcell = hssfrow.getLastCellNum();
			
			String[] values = new String[lastcell - firstcell];
			
			int cellindex;
			int index = 0;
			
			for(cellindex=firstcell;cellindex < lastcell; cellindex++) {
				String value;
				value = getValueAt(hssfrow, cellindex, evaluator);
				values[index] = value;
				index++;
			}

			return values;
		} else {
			return null;
		}
		
	}

	
	/**
	 * cols holds one-based column numbers in the wanted order; the result has one entry per
	 * requested column, with "" where the cell is missing.
	 */
	public String[] getValuesAt(Sheet sheet, int row, Integer[] cols, FormulaEvaluator evaluator) {
		
		Row hssfrow = getRowAt(sheet, row);
		
		if(hssfrow!=null) {
			
			String[] values = new String[cols.length];
			
			for(int i=0;i < cols.length; i++) {
				int colnum  = cols[i];
				String value = getValueAt(hssfrow, colnum-1, evaluator);
				values[i] = value;
			}
			
			return values;
		} else {
			return null;
		}
	}
	
	/**
	 * startcol is zero-based and endcol exclusive. The array is sized from the requested span
	 * before endcol is clamped to the row's last cell, so for startcol 0, endcol 5 and a row with
	 * getLastCellNum 3, entries 0 to 2 are filled and 3 to 4 stay null.
	 */
	public String[] getValuesAt(Sheet sheet, int row, int startcol, int endcol, FormulaEvaluator evaluator) {
		
		Row hssfrow = getRowAt(sheet, row);
				
		if(hssfrow!=null) {
			
			short lastcell = hssfrow.getLastCellNum();
			String[] values = new String[endcol-startcol];

			if(endcol > lastcell) {
				endcol = lastcell;
			}
			
			int cellindex;
			int index = 0;
			
			for(cellindex=startcol;cellindex < endcol; cellindex++) {
				String value;
				value = getValueAt(hssfrow, cellindex, evaluator);
				if(value != null) {
					values[index] = value;
						index++;
				}
			}
			
			return values;
		} else {
			return null;
		}
	}
	
	/**
	 * Each string is parsed as one comma-separated row and written at consecutive one-based row
	 * numbers from row, so row 3 with two strings fills rows 3 and 4.
	 */
	public static void addRows(ExcelInfo info, String[] rows, int row, int colnum, boolean insert)
	{		
		int start = row;
		
		for (String rowValue: rows) {
			addRow(info, rowValue, start++, colnum,insert);
		}
	}
	
	
	/**
	 * Writes each query row as cell text: char[] columns become Strings, null becomes "" and
	 * anything else uses toString. The loop runs until isLast() reports true, calling next() after
	 * each row, and the query is closed afterwards. Only a positive row advances; otherwise every
	 * addRow call gets the same row, and a negative one makes each row be appended after the last.
	 */
	public static void addRows(ExcelInfo info, QueryTable q, int row, int colnum, boolean insert)
	{
		Workbook book = info.getWorkbook();
		CreationHelper createHelper = book.getCreationHelper();

		String sheetname = info.getExcelSheetName();
		Sheet sheet = book.getSheet(sheetname);

		String[] cols = q.getColumnList();
		
		while (!q.isLast()) {
			coldfusion.sql.imq.Row r = q.getRow(q.getCurrentRow());
			int len = cols.length;
			String[] s = new String[len];
			
			for (int j = 0; j <cols.length; j++) {
				Object colValue = r.getColumn(j);
				if(colValue != null) {
					if (colValue instanceof char[])
						s[j] = new String((char[]) colValue);
					else
						s[j] = colValue.toString();
				} else {
					s[j] = "";
				}
			}
			addRow(sheet, s, row, colnum, createHelper, insert);
			
			if(row > 0) {
				row++;
			}
			
			q.next();
		}
		
		q.close();
		info.setExcelRowCount(getRowCount(sheet));
	}
	
	/**
	 * Appends the comma-separated values as a new last row starting in the first column.
	 */
	public void addRow(ExcelInfo info, String row, boolean insert) {
		addRow(info,row,-1,0,insert);
	}
	
	/**
	 * Splits on commas and rejoins parts of a single-quoted value before writing. For "1,'a,b',c"
	 * the parts are 1, 'a, b' and c; 'a does not end with a quote, so b' is appended to give
	 * 'a,b', whose quotes become spaces and are trimmed, and the cells are 1, a,b and c.
	 * String.split drops trailing empty parts, while an inner empty part, as in "a,,b", becomes a
	 * blank cell.
	 */
	public static void addRow(ExcelInfo info, String row, int rownum, int colnum, boolean insert) {
		
		String[] line = row.split(",");
		ArrayList<String> s1 = new ArrayList<String>();			
		String temp;
		int i=0;
		boolean found;
		
		for (i = 0; i < line.length; i++) {
			
			if (!line[i].equalsIgnoreCase("")) {
			
				StringBuffer tempbuf  = new StringBuffer(line[i]);
				temp = tempbuf.toString();
	
				if (tempbuf.charAt(0) == '\'' ) {
					
					// A part that is only a quote does not close itself; joining stops at the last
					// part if no later part ends with a quote, and the first and last characters
					// of the joined text are still blanked.
					found = tempbuf.length() > 1 && temp.endsWith("'");
					String next;
					
					while (!found && (i+1) != line.length) { 
						next = line[i + 1];
						tempbuf.append(",").append(next);
						
						i++;
						if (next.endsWith("'")) {
							found = true;
						}
					}
					
					//change string to WITHOUT quotes
					tempbuf.setCharAt(0, ' ');
					int l = tempbuf.length();
					tempbuf.setCharAt(l - 1, ' ');
					temp = tempbuf.toString();
					// Trailing then leading whitespace is removed, which takes away the spaces
					// written over the two quotes together with any spaces inside them.
					temp = temp.replaceAll("\\s+$", "");
					temp = temp.replaceAll("^\\s+", "");
				} 
	
				s1.add(temp);
		
			} else {
				s1.add("");
			}
		}
		
		String[] strArray = new String[s1.size()];
		for (int n = 0; n < s1.size(); n++) {
			strArray[n] = s1.get(n);
		}
		
		addRow(info, strArray, rownum, colnum, insert);
		
	}

	/**
	 * Appends the given cells as a new last row starting in the first column.
	 */
	public void addRow(ExcelInfo info, String[] row, boolean insert) {
		addRow(info, row,-1, 0, insert);
	}
	
	/**
	 * Core row writer behind every addRow form. A negative rownum appends: when getLastRowNum is 0
	 * and no row exists there the sheet is empty and writing starts at index 0, otherwise at last
	 * + 1. Any other rownum is one-based. An existing row at the target is pushed down with
	 * everything below when insert is set; otherwise it is removed and replaced, losing its cells.
	 */
	public static void addRow(Sheet sheet, String[] row, int rownum, int colnum, CreationHelper createHelper, boolean insert)
	{
		
		int last = sheet.getLastRowNum();
		
		Row r = sheet.getRow(last);
		
		if(rownum < 0){
			if ((last == 0) && (r == null)) {
				rownum = last;
			} else {
				rownum = last + 1;
			}
		} else {
			rownum--;
		}
		
		r = sheet.getRow(rownum);
		
		if (r != null) {
			if (insert) {
				// Rows rownum to last move down one, with row heights carried along, so the new
				// row takes the freed index.
				sheet.shiftRows(rownum,last,1,true,true);
			}
			else {
				sheet.removeRow(r);
			}
		}
		
		r = sheet.createRow(rownum);
		Cell c;
		
		// 0 and 1 both mean the first column, since only positive values are made zero-based.
		if (colnum > 0) {
			colnum--;
		}
		
		for(int index = 0; index < row.length; index++) {
			c = r.createCell(colnum+index);
			String value = row[index];
			
			try {
				// Anything Double.parseDouble accepts becomes a number, including "1e3" and " 42
				// ", so such text is not kept as a string.
				double i = Double.parseDouble(value);
				
				c.setCellType(Cell.CELL_TYPE_NUMERIC);
				c.setCellValue(i);
			} catch(NumberFormatException e) {
				
				if (!value.equalsIgnoreCase("")) {
					c.setCellType(Cell.CELL_TYPE_STRING);
					RichTextString str = createHelper.createRichTextString(value);
					c.setCellValue(str);
					// Text widens the column to len * 8 / 0.05, about 160 units per character, so
					// 10 characters give 1600. The result is cast to short, so from 205 characters
					// on it wraps negative and the width is left unchanged.
					int colwidth = sheet.getColumnWidth(index);

					short len = (short) value.length();
					len = (short)((len * 8)/0.05);
					if(colwidth < len) {
						sheet.setColumnWidth(index, len + 1);
					}
				} else {
					c.setCellType(Cell.CELL_TYPE_BLANK);
					c.setCellValue(createHelper.createRichTextString(""));
				}		
			}
			
			// The written column is then autosized to its content, with merged cells taken into
			// account because the second argument is true.
			sheet.autoSizeColumn(colnum + index, true);	
		}
	}
	
	/**
	 * Writes the row to the sheet named in the ExcelInfo, refreshes the stored row count and
	 * reports any failure as SpreadSheetFunctionException for addRow.
	 */
	public static void addRow(ExcelInfo info, String[] row, int rownum, int colnum, boolean insert)
	{
		try {
			Workbook book = info.getWorkbook();
			String sheetname = info.getExcelSheetName();
			Sheet sheet = book.getSheet(sheetname);
			CreationHelper createHelper = book.getCreationHelper();
			addRow(sheet, row, rownum, colnum, createHelper, insert);
			info.setExcelRowCount(getRowCount(sheet));
		} catch (Exception e) {
			throw new SpreadSheetFunctionException("addRow" , e);
		}
	}
	
	/**
	 * Adds the comma-separated values as a new column after the last cell of the first existing
	 * row.
	 */
	public static void addColumn(ExcelInfo info, String column) {
		addColumn(info,column,-1,-1,true);
	}
	
	/**
	 * Parses like addRow, except that only a part starting with a quote and not ending with one is
	 * joined with the following parts; an already closed part such as 'x' keeps its quotes. rownum
	 * and colnum are passed on unchanged.
	 */
	public static void addColumn(ExcelInfo info, String column, int rownum,  int colnum,   boolean insert) {
		//Glue parts that are under quotes together
		
		String[] line = column.split(",");
		ArrayList<String> s1 = new ArrayList<String>();

		String temp;
		int i;
		
		for (i = 0; i < line.length; i++) {
		
			if (!line[i].equalsIgnoreCase("")) {
			
				StringBuffer tempbuf  = new StringBuffer(line[i]);
				temp = tempbuf.toString();
				
				if (tempbuf.charAt(0) == '\'' && tempbuf.charAt(tempbuf.length()-1) != '\'') {
					boolean found = false;
					
					while (!found) { 

						String next = line[i + 1];
						tempbuf.append(",").append(next);
						
						i++;
						if (next.endsWith("'")) {
							found = true;
							
							//change string to WITHOUT quotes
							tempbuf.setCharAt(0, ' ');
							int l = tempbuf.length();
							tempbuf.setCharAt(l - 1, ' ');
							temp = tempbuf.toString();
							temp = temp.replaceAll("\\s+$", "");
							temp = temp.replaceAll("^\\s+", "");
						}
					}

				}
								
				s1.add(temp);
		
			} else {
				s1.add("");
			}

		}
		
		String[] strArray = new String[s1.size()];
		for (int n = 0; n < s1.size(); n++) {
			strArray[n] = s1.get(n);
		}
		
		addColumn(info, strArray, rownum, colnum, insert);
	}
	
	/**
	 * from and to are one-based, and a negative to means the last row. Rows from..to move by unit,
	 * positive down and negative up, so from 2, to 4, unit 1 moves zero-based rows 1 to 3 into
	 * rows 2 to 4. Every failure becomes ExcelInvalidArgumentRowException.
	 */
	public static void shiftRows(ExcelInfo info, int from, int to, int unit)
	{
		try {
			if(unit != 0)  {
				Workbook book = info.getWorkbook();
				String sheetname = info.getExcelSheetName();
				Sheet sheet = book.getSheet(sheetname);
				if(to < 0) {
					to = sheet.getLastRowNum();
				} else {
					to--;
				}
				sheet.shiftRows(from-1,to,unit);
				info.setExcelRowCount(getRowCount(sheet));
			}
		} catch (Exception e) {
			throw new ExcelInvalidArgumentRowException(e);
		}
	}
	
	/**
	 * Shifts everything from the one-based row to the last row. The exception from the
	 * four-argument form is caught again here, so callers see it wrapped once more as
	 * SpreadSheetFunctionException for shiftRows.
	 */
	public static void shiftRows(ExcelInfo info, int from, short unit)
	{
		try {
			if(unit != 0) {
				shiftRows(info,from,-1,unit);
			}
		} catch (Exception e) {
			throw new SpreadSheetFunctionException("shiftRows",e);
		}
	}
	
	/**
	 * Wraps the cause of a failed row shift.
	 */
	public static class ExcelInvalidArgumentRowException extends ApplicationException {
		public ExcelInvalidArgumentRowException(Throwable e) {
			super(e);
		}
	}
	
	/**
	 * Shifts every column from the one-based from to each row's last cell by unit; failures are
	 * wrapped as SpreadSheetFunctionException for shiftColumns.
	 */
	public static void shiftColumns(ExcelInfo info, int from, int unit){
		
		try {
			if(unit != 0) {
				shiftColumns(info,from,-1,unit);
			}
		} catch (Exception e) {
			throw new SpreadSheetFunctionException("shiftColumns",e);
		}
	}
	
	/**
	 * Copies a cell's value, then its hyperlink, style and comment objects, into another cell of
	 * the same workbook when cells move within a row. A numeric cell is copied as a Date whenever
	 * getDateCellValue returns one, else as a number; boolean, error, formula and string cells
	 * keep their kind, and a blank cell gets no value.
	 */
	private static void copyCell(Cell fromcell, Cell tocell)
	{
		int celltype = fromcell.getCellType();
		if(celltype == Cell.CELL_TYPE_NUMERIC)
		{
			Date d;
			if((d = fromcell.getDateCellValue()) != null) {
				tocell.setCellValue(d);
			} else {
				tocell.setCellValue(fromcell.getNumericCellValue());
			}
		} else if( celltype == Cell.CELL_TYPE_BOOLEAN){
			tocell.setCellValue(fromcell.getBooleanCellValue());		
		} else if (celltype == Cell.CELL_TYPE_ERROR) {
			tocell.setCellErrorValue(fromcell.getErrorCellValue());
		} else if(celltype == Cell.CELL_TYPE_FORMULA) {
			tocell.setCellFormula(fromcell.getCellFormula());
		} else if(celltype == Cell.CELL_TYPE_STRING) {
			tocell.setCellValue(fromcell.getRichStringCellValue());
		}
		
		Hyperlink hyper;
		
		if((hyper = fromcell.getHyperlink())!=null) {
			tocell.setHyperlink(hyper);
		}
		
		CellStyle style;
		if((style = fromcell.getCellStyle()) != null ) {
			tocell.setCellStyle(style);
		}
		
		Comment comment;
		if ((comment = fromcell.getCellComment())!=null) {
			tocell.setCellComment(comment);
		}
	}
	
	/**
	 * Moves a cell to a free zero-based column of the same row. A negative target throws
	 * ExcelInvalidCellValue and an occupied one throws ExcelInvalidArgumentException with that
	 * column, so a shift never overwrites a cell. The new cell takes the old type, is filled by
	 * copyCell, and the old cell is removed from the row.
	 */
	private static void moveCell(Row row, Cell cell, int column) {
		if(column<0) {
			throw new ExcelInvalidCellValue();
		} else {
			Cell c1;
			if((c1 = row.getCell(column))== null) {
				
				c1 = row.createCell(column,cell.getCellType());
				copyCell(cell, c1);
				cell.setCellValue(Cell.CELL_TYPE_BLANK);
				row.removeCell(cell);
				
			} else {
				throw new ExcelInvalidArgumentException(column);
			} 
		}
	}
	
	/**
	 * Moves merged regions lying wholly within columns fromcol..tocol sideways by unit; a region
	 * that only partly overlaps keeps its place. address is the snapshot taken before the cells
	 * moved, so its indexes match the sheet's merged-region list.
	 */
	private static void updateNewMergedRegion(Sheet s, CellRangeAddress[] address, int fromcol, int tocol, int unit)
	{

		CellRangeAddress r = null;
		
		ArrayList<Integer> mergedIndices = new ArrayList<Integer>();

		for(int i=0;i<address.length;i++) {
			r  = address[i];
			if(r.getFirstColumn() >= fromcol && r.getLastColumn() <= tocol) {
				mergedIndices.add(Integer.valueOf(i));
			}
		}
		
		if(mergedIndices.size() == 0) {
			return;
		}
	
		// Indexes are handled from highest to lowest: removing a region shifts only those after it
		// down, and the re-added region goes to the end, so every index still to be visited stays
		// valid.
		for(int k = mergedIndices.size() - 1; k >= 0; k--) {
			final int mergedindex = mergedIndices.get(k).intValue();
			s.removeMergedRegion(mergedindex);
			r = address[mergedindex];
			int orig = r.getFirstColumn();
			r.setFirstColumn(orig+unit);
			orig = r.getLastColumn();
			r.setLastColumn(orig+unit);
			s.addMergedRegion(r);
		}
	}
	
	/**
	 * Captures widths of zero-based columns fromcol..tocol inclusive; a negative tocol means up to
	 * getColumnCount, one past the widest row's last cell.
	 */
	private static ArrayList<Integer> getOriginalWidth(Sheet s, int fromcol, int tocol) {
		if (tocol < 0) {
			tocol = getColumnCount(s);
		}

		ArrayList<Integer> widths = new ArrayList<Integer>();
		
		for(int i = fromcol; i <= tocol; i++) {
			widths.add(s.getColumnWidth(i));
		}
		
		return widths;
	}

	/**
	 * Writes the captured widths to the columns unit places away, in order from fromcol; it needs
	 * the same sheet, fromcol and tocol as getOriginalWidth so the list holds exactly one width
	 * per column.
	 */
	private static void applyWidth(Sheet s, int fromcol, int tocol, int unit, ArrayList<Integer> widths) {
		if (tocol < 0) {
			tocol = getColumnCount(s);
		}

		int index = 0;
		
		for(int i = fromcol; i <= tocol; i++) {
			s.setColumnWidth(i+unit, widths.get(index++));
		}
	}
	
	/**
	 * from and to are one-based, and a to of 0 or less means each row's own last cell. Widths move
	 * first, then cells row by row, then merged regions, and the row count is refreshed. For from
	 * 2, to 3, unit 1, the zero-based cells 2 and then 1 move to 3 and 2 in each row.
	 */
	public static void shiftColumns(ExcelInfo info, int from, int to, int unit) {
		if(unit != 0) {
			Workbook book = info.getWorkbook();
			String sheetname = info.getExcelSheetName();
			Sheet sheet = book.getSheet(sheetname);
			
			int startrow =  sheet.getFirstRowNum();
			int lastrow = sheet.getLastRowNum();
			from--;
			
			if(to>0) {
				to--;
			}
			
			// to is restored from to_save for every row because a negative value is replaced by
			// that row's own last cell number.
			int to_save = to;
			int maxcol = to;
			
			CellRangeAddress[] mergedRegions = getMergedRegions(sheet);
			
			ArrayList<Integer> widths = getOriginalWidth(sheet, from, to);
			applyWidth(sheet, from, to, unit, widths);
						
			for(int j = startrow; j <= lastrow; j++)
			{
				Row row = sheet.getRow(j);
				to = to_save;
				if(row!= null) 
				{
					Cell c;
					// For a positive unit the loop runs right to left, so each cell moves into a
					// column already emptied; left to right would meet the next cell still in
					// place and moveCell would throw.
					if(unit > 0) {
						if(to < 0) {
							// getLastCellNum is one past the last cell, so the first index checked
							// holds no cell and is skipped.
							to = row.getLastCellNum();
						}
						// maxcol keeps the widest column reached so merged regions out to it are
						// moved as well.
						if (to > maxcol) {
							maxcol = to;
						}
						
						for(int k = to ; k >= from ; k--) 
						{
							if((c = row.getCell(k)) != null) {
								moveCell(row, c, k + unit);
							}
						}
						
					} else {
						
						if(to < 0) {
							to = row.getLastCellNum();
						}
						
						if (to > maxcol) {
							maxcol = to;
						}
						
						// For a negative unit the loop runs left to right for the same reason,
						// each target already vacated.
						for(int k = from ; k <= to ; k++) {
							if((c =row.getCell(k)) != null) {
								moveCell(row, c, k + unit);
							}
						}
											
					}
				}
			}
			
			if(mergedRegions.length > 0) {
				updateNewMergedRegion(sheet,mergedRegions,from,maxcol,unit);
			}
			
			info.setExcelRowCount(getRowCount(sheet));		
		}
	}
	
	/**
	 * With insert and a positive colnum, the columns from colnum rightwards first shift one place
	 * right so the new values do not overwrite them; the values are then written. Every failure,
	 * including those already wrapped, is reported as SpreadSheetFunctionException for addColumn.
	 */
	public static void addColumn(ExcelInfo info, String[] column, int rownum, int colnum, boolean insert) {
		try {
			if (insert && colnum > 0) {
				shiftColumns(info, colnum, 1);
			}
			
			insertColumn(info, column, rownum, colnum);
		} catch (Exception e) {
			throw new SpreadSheetFunctionException("addColumn",e);
		}
	}
	
	/**
	 * Writes the values down one column, starting at the one-based rownum or, when it is negative,
	 * at the first existing row. A negative colnum means the column after the start row's last
	 * cell, and 0 and 1 both mean the first column. Rows and cells are created as needed, existing
	 * cells are overwritten, values are typed and text widens the column as in addRow, and the
	 * column is autosized once at the end.
	 */
	public static void insertColumn(ExcelInfo info, String[] column, int rownum, int colnum)
	{	
		Workbook book = info.getWorkbook();
		CreationHelper createHelper = book.getCreationHelper();
		String sheetname = info.getExcelSheetName();
		Sheet sheet = book.getSheet(sheetname);
		int startrow;
		if(rownum < 0) {
			startrow = sheet.getFirstRowNum();
		} else {
			startrow = rownum-1;
		}	
		
		int index = 0;
		Row row = sheet.getRow(startrow);
		
		// A missing start row is created with an empty cell in column 0, and a negative colnum
		// then becomes 0, so the values go into the first column.
		if(row == null) {
			row = sheet.createRow(startrow);
			row.createCell(0);
			if(colnum < 0) {
				colnum = 0;
			}

		}

		if(colnum < 0) {
			colnum = row.getLastCellNum();
		} else if(colnum != 0) {
			colnum--;
		}
		
		int last =  startrow+column.length;
		
		for(int j = startrow; j < last; j++) {
			row = sheet.getRow(j);
			Cell c1;
			if(row == null)
			{	
				row = sheet.createRow(j);
			}
			
			if(row.getCell(colnum)==null){
				c1 = row.createCell(colnum);
			}else{
				c1 = row.getCell(colnum);
			}
			
			row.getCell(colnum+1);
			
			String value = column[index];
			
			try {
				double i = Double.parseDouble(value);
				c1.setCellValue(i);
				c1.setCellType(Cell.CELL_TYPE_NUMERIC);
				
			} catch(NumberFormatException e) {

				if (!value.equalsIgnoreCase("")) {
					RichTextString str = createHelper.createRichTextString(value);
					c1.setCellValue(str);
					int colwidth = sheet.getColumnWidth(colnum);

					short len = (short) value.length();
					len = (short)((len * 8)/0.05);
					if(colwidth < len) {
						sheet.setColumnWidth(colnum, len + 1);
					}
					c1.setCellType(Cell.CELL_TYPE_STRING);
				} else {
					c1.setCellValue(createHelper.createRichTextString(""));
					c1.setCellType(Cell.CELL_TYPE_BLANK);
				}	
			}
			
			index++;
		}
		
		sheet.autoSizeColumn(colnum, true);
		info.setExcelRowCount(getRowCount(sheet));
	}
	
	/**
	 * range is one-based: with a comma it is a list such as "1,4-5", otherwise one number or
	 * "from-to". Rows are removed in place, so rows below keep their numbers and gaps remain;
	 * missing rows are skipped and failures become SpreadSheetFunctionException for deleteRows.
	 */
	public void deleteRows(ExcelInfo info, String range)
	{
		try {
			Workbook book = info.getWorkbook();
			String sheetname = info.getExcelSheetName();
			Sheet sheet = book.getSheet(sheetname);
			if(sheet != null) {
				
				if(range.contains(",")) 
				{
					Integer[] rows = doProcessList(range);
					for(int i=0;i<rows.length;i++) {
						int rownum = rows[i];
						Row r = sheet.getRow(rownum-1);
						if(r!= null) {
							sheet.removeRow(r);
						}
					}
				} else {
					int[] rows = doProcessRange(range);
					int startrow = rows[0];
					int endrow = rows[1];
					for(int i=startrow;i<=endrow;i++) {
						Row r = sheet.getRow(i-1);
						if(r!= null) {
							sheet.removeRow(r);
						}
					}
				}
				
				info.setExcelRowCount(getRowCount(sheet));
			}
		} catch (Exception e) {
			throw new SpreadSheetFunctionException("deleteRows",e);
		}
	}
	
	/**
	 * Removes the one-based row's cells without moving later rows; the row count is refreshed only
	 * when the row existed.
	 */
	public void deleteRow(ExcelInfo info, int rownum)
	{
		try {
			Workbook book = info.getWorkbook();
			String sheetname = info.getExcelSheetName();
			Sheet sheet = book.getSheet(sheetname);
			Row r = sheet.getRow(rownum-1);
			if(r!= null) {
				sheet.removeRow(r);
				info.setExcelRowCount(getRowCount(sheet));
			}
		} catch (Exception e) {
			throw new SpreadSheetFunctionException("deleteRow",e);
		}
	}
	
	/**
	 * Removes the one-based column's cell from every row; nothing shifts left, so the column is
	 * simply left empty.
	 */
	public void deleteColumn(ExcelInfo info, int colnum)
	{
		try {
			Workbook book = info.getWorkbook();
			String sheetname = info.getExcelSheetName();
			Sheet sheet = book.getSheet(sheetname);
			
			int last = sheet.getLastRowNum();
			int first = sheet.getFirstRowNum();
			
			for(int i=first;i<=last;i++) {				
				Row r = sheet.getRow(i);
				if(r!= null) {
					Cell c = r.getCell(colnum-1);
					if(c!=null) {
						r.removeCell(c);
					}
				}				
			}
			
			info.setExcelRowCount(getRowCount(sheet));			
		} catch (Exception e) {
			throw new SpreadSheetFunctionException("deleteColumn",e);
		}
	}
	
	/**
	 * Same as deleteColumn for a one-based list or range of columns, parsed as in deleteRows.
	 */
	public void deleteColumns(ExcelInfo info, String range)
	{	
		try {
			Workbook book = info.getWorkbook();
			String sheetname = info.getExcelSheetName();
			Sheet sheet = book.getSheet(sheetname);
			int i;
			Row r;
			
			int last = sheet.getLastRowNum();
			int first = sheet.getFirstRowNum();
			
			for(int j=first;j<=last;j++) {				
				r = sheet.getRow(j);
				if(range.contains(",")) 
				{
					Integer[] rows = doProcessList(range);
					for(i=0;i<rows.length;i++) {
						int colnum = rows[i];
						if(r!= null) {
							Cell c = r.getCell(colnum-1);
							if(c!=null) {
								r.removeCell(c);
							}
						}
					}
				} else {
					int[] rows = doProcessRange(range);
					int startcol = rows[0];
					int endcol = rows[1];
					for(i=startcol;i<=endcol;i++) {
						if(r!= null) {
							Cell c = r.getCell(i-1);
							if(c!=null) {
								r.removeCell(c);
							}
						}
					}
				}
			}
			
			info.setExcelRowCount(getRowCount(sheet));					
		} catch (Exception e) {
			throw new SpreadSheetFunctionException("deleteColumns",e);
		}
	}
	
	/**
	 * Finds a palette index by colour name through reflection over HSSFColor's nested classes,
	 * whose names end in $ and the colour, such as RED. The match uses contains, so a name that
	 * begins another, like BLUE and BLUE_GREY, matches both and the last class returned by
	 * getClasses wins. An unknown name or any reflection error gives -1.
	 */
	private static short getHSSFColor(String value) {
		short index = -1;
		
    	try {
    		HSSFColor.getIndexHash();
        	Class[] classes = HSSFColor.class.getClasses(); 
        	HSSFColor o = null;
        	for (int i = 0; i < classes.length; i++) {
        		Class c = classes[i];
        		String classname = c.getName();
        		if(classname.contains("$" + value)) {
        			o = (HSSFColor) c.newInstance();
        		}
        	}
        	
        	if (o != null) {
        		index = o.getIndex();
        	}
    	} catch (Exception e) {
    	}
		
		return index;
	}

	
	/**
	 * Case-insensitive border name to POI border constant; unknown names give BORDER_NONE.
	 */
	public static short getBorderStyle(String style)
	{
		if (style.equalsIgnoreCase("NONE")) {
			return CellStyle.BORDER_NONE;
		} else if (style.equalsIgnoreCase("THIN")) {
			return CellStyle.BORDER_THIN;
		} else if (style.equalsIgnoreCase("MEDIUM")) {
			return CellStyle.BORDER_MEDIUM;
		} else if (style.equalsIgnoreCase("DASHED")) {
			return CellStyle.BORDER_DASHED;
		} else if (style.equalsIgnoreCase("HAIR")) {
			return CellStyle.BORDER_HAIR;
		} else if (style.equalsIgnoreCase("THICK")) {
			return CellStyle.BORDER_THICK;
		} else if (style.equalsIgnoreCase("DOUBLE")) {
			return CellStyle.BORDER_DOUBLE;
		} else if (style.equalsIgnoreCase("DOTTED")) {
			return CellStyle.BORDER_DOTTED;
		} else if (style.equalsIgnoreCase("MEDIUM_DASHED")) {
			return CellStyle.BORDER_MEDIUM_DASHED;
		} else if (style.equalsIgnoreCase("DASH_DOT")) {
			return CellStyle.BORDER_DASH_DOT;
		} else if (style.equalsIgnoreCase("MEDIUM_DASH_DOT")) {
			return CellStyle.BORDER_MEDIUM_DASH_DOT;
		} else if (style.equalsIgnoreCase("DASH_DOT_DOT")) {
			return CellStyle.BORDER_DASH_DOT_DOT;
		} else if (style.equalsIgnoreCase("MEDIUM_DASH_DOT_DOT")) {
			return CellStyle.BORDER_MEDIUM_DASH_DOT_DOT;
		} else if (style.equalsIgnoreCase("SLANTED_DASH_DOT")) {
			return CellStyle.BORDER_SLANTED_DASH_DOT;
		}
		
		return CellStyle.BORDER_NONE;
	}
	
	/**
	 * Copies weight, charset, colour, height, name, italic, strikeout, offset and underline, so a
	 * new font starts as a copy of the cell's current one.
	 */
	private static void mergeFonts(Font srcFont, Font destFont) {
		destFont.setBoldweight(srcFont.getBoldweight());
		destFont.setCharSet(srcFont.getCharSet());
		destFont.setColor(srcFont.getColor());
		destFont.setFontHeight(srcFont.getFontHeight());
		destFont.setFontName(srcFont.getFontName());
		destFont.setItalic(srcFont.getItalic());
		destFont.setStrikeout(srcFont.getStrikeout());
		destFont.setTypeOffset(srcFont.getTypeOffset());
		destFont.setUnderline(srcFont.getUnderline());
	}
	
	/**
	 * Copies alignment, borders and their colours, fill, data format, protection, indent, rotation
	 * and wrap, but not the font, which getCellStyle sets separately.
	 */
	private static void mergeCellStyles(CellStyle src, CellStyle dest) {
		 dest.setAlignment(src.getAlignment());
         dest.setBorderBottom(src.getBorderBottom());
         dest.setBorderLeft(src.getBorderLeft());
         dest.setBorderRight(src.getBorderRight());
         dest.setBorderTop(src.getBorderTop());
         dest.setBottomBorderColor(src.getBottomBorderColor());
         dest.setDataFormat(src.getDataFormat());
         dest.setFillBackgroundColor(src.getFillBackgroundColor());
         dest.setFillForegroundColor(src.getFillForegroundColor());
         dest.setFillPattern(src.getFillPattern());
         dest.setHidden(src.getHidden());
         dest.setIndention(src.getIndention());
         dest.setLeftBorderColor(src.getLeftBorderColor());
         dest.setLocked(src.getLocked());
         dest.setRightBorderColor(src.getRightBorderColor());
         dest.setRotation(src.getRotation());
         dest.setTopBorderColor(src.getTopBorderColor());
         dest.setVerticalAlignment(src.getVerticalAlignment());
         dest.setWrapText(src.getWrapText());
	}
	
	/**
	 * Builds a new style in the workbook from the cell's current style and font, then applies each
	 * key present in the format struct; absent keys keep the copied value. A new style, and
	 * usually a new font, is added on every call, even for identical formats.
	 */
	private static CellStyle getCellStyle(Workbook book, CellStyle origcellstyle, Struct format) {
		
        CellStyle cellstyle = book.createCellStyle();
        cellstyle.setLocked(false); //set default lock to false
        mergeCellStyles(origcellstyle, cellstyle);
		
        short numfonts = (short)(book.getNumberOfFonts() - 1);
        
        if(numfonts > 3) {
        	numfonts++;
        }
        
        Font font;
        
        if (numfonts == 0x7fff) {
        	font = book.getFontAt(numfonts);
		} else {
			font = book.createFont();
		}
		
		// The cell's own font is copied into the new one so unspecified font keys keep the current
		// look.
		short fontIndex = origcellstyle.getFontIndex();
		Font origfont = book.getFontAt(fontIndex);
		mergeFonts(origfont, font);
		
        DataFormat dataformat = book.createDataFormat();

        String value;
        
		if((value = (String) format.get("font")) != null) {
	        font.setFontName(value);
		}
		
		// fontsize is parsed as a short number of points; text that is not a whole number throws
		// NumberFormatException, which formatCell and the other callers wrap.
		if((value = (String) format.get("fontsize")) != null) {
			value = value.trim();
			font.setFontHeightInPoints(new Short(value));
		}

		// Colour names are upper-cased and resolved by getHSSFColor; an unknown name gives -1,
		// which is passed to setColor as it is.
		if((value = (String) format.get("color")) != null) {
			value = value.toUpperCase();
			short index = getHSSFColor(value);
			font.setColor(index);
		}
		
		// yes and no map to true and false; other text goes to Boolean.parseBoolean, so only true
		// in any case counts as true.
		if((value = (String) format.get("italic")) != null) {
			if(value.equalsIgnoreCase("yes")) {
				value = "true";
			}

			if(value.equalsIgnoreCase("no")) {
				value = "false";
			}
								
			font.setItalic(Boolean.parseBoolean(value));
		}
		
		if((value = (String) format.get("strikeout")) != null) {
			
			if(value.equalsIgnoreCase("yes")) {
				value = "true";
			}

			if(value.equalsIgnoreCase("no")) {
				value = "false";
			}		
			
			font.setStrikeout(Boolean.parseBoolean(value));
		}
		
		// bold and underline can only be switched on: a false value leaves the weight or underline
		// copied from the cell's font.
		if((value = (String) format.get("bold")) != null) {
			if(value.equalsIgnoreCase("yes")) {
				value = "true";
			}

			if(value.equalsIgnoreCase("no")) {
				value = "false";
			}				
			
			if(Boolean.parseBoolean(value) == true) {
				font.setBoldweight(Font.BOLDWEIGHT_BOLD);
			}
		}
		
		if((value = (String) format.get("underline")) != null) {
			
			if(value.equalsIgnoreCase("yes")) {
				value = "true";
			}

			if(value.equalsIgnoreCase("no")) {
				value = "false";
			}				
			
			if(Boolean.parseBoolean(value) == true) {
				font.setUnderline(Font.U_SINGLE);
			}
		}
		
	  	cellstyle.setFont(font);
		
	  	//Background fill
		if((value = (String) format.get("bgcolor")) != null) {

			// A background or foreground colour also sets the solid fill pattern, which a
			// fillpattern key can override since it is applied after both.
			String bgcolor = value.toUpperCase();
			
			short index = getHSSFColor(bgcolor);
			cellstyle.setFillBackgroundColor(index);
			cellstyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		}
		
		//Foreground fill
		if((value = (String) format.get("fgcolor")) != null) {
			String fgcolor = value.toUpperCase();
			short index = getHSSFColor(fgcolor);
			cellstyle.setFillForegroundColor(index);
			cellstyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		}
		
		// Unknown pattern names leave the pattern as set so far; BIG_DOTS selects POI's BIG_SPOTS.
		if((value = (String) format.get("fillpattern")) != null) {
			value = value.toUpperCase();
			
			if(value.equalsIgnoreCase("SQUARES")) {
				cellstyle.setFillPattern(CellStyle.SQUARES);
			}else if(value.equalsIgnoreCase("NOFILL")) {
				cellstyle.setFillPattern(CellStyle.NO_FILL);
			}else if(value.equalsIgnoreCase("SOLID_FOREGROUND")) {
				cellstyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
			}else if(value.equalsIgnoreCase("FINE_DOTS")) {
				cellstyle.setFillPattern(CellStyle.FINE_DOTS);
			}else if(value.equalsIgnoreCase("ALT_BARS")) {
				cellstyle.setFillPattern(CellStyle.ALT_BARS);
			}else if(value.equalsIgnoreCase("SPARSE_DOTS")) {
				cellstyle.setFillPattern(CellStyle.SPARSE_DOTS);
			}else if(value.equalsIgnoreCase("THICK_HORZ_BANDS")) {
				cellstyle.setFillPattern(CellStyle.THICK_HORZ_BANDS);
			}else if(value.equalsIgnoreCase("THICK_VERT_BANDS")) {
				cellstyle.setFillPattern(CellStyle.THICK_VERT_BANDS);
			}else if(value.equalsIgnoreCase("THICK_BACKWARD_DIAG")) {
				cellstyle.setFillPattern(CellStyle.THICK_BACKWARD_DIAG);
			}else if(value.equalsIgnoreCase("THICK_FORWARD_DIAG")) {
				cellstyle.setFillPattern(CellStyle.THICK_FORWARD_DIAG);
			}else if(value.equalsIgnoreCase("DIAMONDS")) {
				cellstyle.setFillPattern(CellStyle.DIAMONDS);
			}else if(value.equalsIgnoreCase("LESS_DOTS")) {
				cellstyle.setFillPattern(CellStyle.LESS_DOTS);
			}else if(value.equalsIgnoreCase("LEAST_DOTS")) {
				cellstyle.setFillPattern(CellStyle.LEAST_DOTS);
			}else if(value.equalsIgnoreCase("BIG_DOTS")) {
				cellstyle.setFillPattern(CellStyle.BIG_SPOTS);
			}

		}
		
		if((value = (String) format.get("leftborder")) != null) {
			value = value.toUpperCase();
			short borderval = getBorderStyle(value);
			cellstyle.setBorderLeft(borderval);
		}
		
		if((value = (String) format.get("rightborder")) != null) {
			short borderval = getBorderStyle(value);
			cellstyle.setBorderRight(borderval);		
		}
		
		if((value = (String) format.get("topborder")) != null) {
			short borderval = getBorderStyle(value);
			cellstyle.setBorderTop(borderval);
		}
		
		if((value = (String) format.get("bottomborder")) != null) {
			short borderval = getBorderStyle(value);		
			cellstyle.setBorderBottom(borderval);
		}
		
		if((value = (String) format.get("leftbordercolor")) != null) {
			value = value.toUpperCase();
			short index = getHSSFColor(value);
			cellstyle.setLeftBorderColor(index);
		}
		
		if((value = (String) format.get("rightbordercolor")) != null) {
			value = value.toUpperCase();
			short index = getHSSFColor(value);
			cellstyle.setRightBorderColor(index);
		}
		
		if((value = (String) format.get("topbordercolor")) != null) {
			value = value.toUpperCase();
			short index = getHSSFColor(value);
			cellstyle.setTopBorderColor(index);	
		}
		
		if((value = (String) format.get("bottombordercolor")) != null) {
			value = value.toUpperCase();
			short index = getHSSFColor(value);
			cellstyle.setBottomBorderColor(index);		
		}
		
		// rotation and indent must parse as a short; otherwise InvalidValueException names the
		// value and the key.
		if((value = (String) format.get("rotation")) != null) { 
			value = value.trim();
			
			try
			{
				cellstyle.setRotation(new Short(value).shortValue());
			}catch(NumberFormatException e)
			{
				throw new InvalidValueException(value, "rotation");
			}
		}
		
		// dataformat is a format string such as 0.00; DataFormat.getFormat returns its index,
		// adding the format to the workbook when it is new.
		if((value = (String) format.get("dataformat")) != null) {
			value = value.trim();
			cellstyle.setDataFormat(dataformat.getFormat(value));
		}
		
		if((value = (String) format.get("indent")) != null) { 
			value = value.trim();
			try
			{
				cellstyle.setIndention(new Short(value).shortValue());
			}catch(NumberFormatException e)
			{
				throw new InvalidValueException(value, "indent");
			}
		}
		
		if((value = (String) format.get("hidden")) != null) {
			
			if(value.equalsIgnoreCase("yes")) {
				value = "true";
			}

			if(value.equalsIgnoreCase("no")) {
				value = "false";
			}			
			
			cellstyle.setHidden(Boolean.parseBoolean(value));
		}
		
		if((value = (String) format.get("locked")) != null) {
			
			if(value.equalsIgnoreCase("yes")) {
				value = "true";
			}

			if(value.equalsIgnoreCase("no")) {
				value = "false";
			}				
			
			cellstyle.setLocked(Boolean.parseBoolean(value));
		}
		
		// One key covers both horizontal names and the VERTICAL_ names, so a single call sets only
		// one of the two alignments; unknown names change nothing.
		if((value = (String) format.get("alignment")) != null) {
			value = value.toUpperCase();
			
			if(value.equalsIgnoreCase("LEFT")) {
				cellstyle.setAlignment(CellStyle.ALIGN_LEFT);
			}else if(value.equalsIgnoreCase("RIGHT")){
				cellstyle.setAlignment(CellStyle.ALIGN_RIGHT);
			}else if(value.equalsIgnoreCase("CENTER")){
				cellstyle.setAlignment(CellStyle.ALIGN_CENTER);
			}else if(value.equalsIgnoreCase("JUSTIFY")){
				cellstyle.setAlignment(CellStyle.ALIGN_JUSTIFY);
			}else if(value.equalsIgnoreCase("GENERAL")){
				cellstyle.setAlignment(CellStyle.ALIGN_GENERAL);
			}else if(value.equalsIgnoreCase("FILL")){
				cellstyle.setAlignment(CellStyle.ALIGN_FILL);
			}else if(value.equalsIgnoreCase("CENTER_SELECTION")){
				cellstyle.setAlignment(CellStyle.ALIGN_CENTER_SELECTION);
			} else if(value.equalsIgnoreCase("VERTICAL_TOP")){
				cellstyle.setVerticalAlignment(CellStyle.VERTICAL_TOP);
			} else if(value.equalsIgnoreCase("VERTICAL_BOTTOM")){
				cellstyle.setVerticalAlignment(CellStyle.VERTICAL_BOTTOM);
			} else if(value.equalsIgnoreCase("VERTICAL_CENTER")){
				cellstyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
			} else if(value.equalsIgnoreCase("VERTICAL_JUSTIFY")) {
				cellstyle.setVerticalAlignment(CellStyle.VERTICAL_JUSTIFY);
			}
		}

		if((value = (String) format.get("textwrap"))  != null) {
			
			if(value.equalsIgnoreCase("yes")) {
				value = "true";
			}

			if(value.equalsIgnoreCase("no")) {
				value = "false";
			}			
			
			cellstyle.setWrapText(Boolean.parseBoolean(value));
		}
		
		return cellstyle;
	}
	
	/**
	 * column is one-based up to 256 and width is in characters, turned into POI's units of 1/256
	 * character, so width 10 becomes 2560; negative widths are rejected.
	 */
	public static void setColumnWidth(ExcelInfo info, int column, int width) {
		if(column > 256) {
			throw new SpreadsheetInvalidColumnException(column); 
		}

		if(width < 0) {
			throw new SpreadsheetInvalidWidth(width);
		}
		
		Workbook book = info.getWorkbook();
		String sheetname = info.getExcelSheetName();
		Sheet  sheet = book.getSheet(sheetname);
		sheet.setColumnWidth(column-1,width*256);
	}
	
	/**
	 * row is one-based up to 65535; a missing row is created just to hold the height.
	 */
	public static void setRowHeight(ExcelInfo info, int row, float heightInPoints) {
		if(row > 65535) {
			throw new SpreadsheetInvalidRowException(row); 
		}
		if(heightInPoints < 0) {
			throw new SpreadsheetInvalidHeight(heightInPoints); 
		}
		
		Workbook book = info.getWorkbook();
		String sheetname = info.getExcelSheetName();
		Sheet  sheet = book.getSheet(sheetname);
		Row hssfrow = sheet.getRow(row-1);
		
		if(hssfrow!=null) {
			hssfrow.setHeightInPoints(heightInPoints);
		} else {
			hssfrow = sheet.createRow(row-1);
			hssfrow.setHeightInPoints(heightInPoints);
		}
	}
	
	/**
	 * row and column are one-based; a missing row or cell is left alone, so formatting never
	 * creates cells. Otherwise the cell gets a new style from getCellStyle and its column is
	 * autosized.
	 */
	public static void formatCell(ExcelInfo info, Struct format, int row, int column) {
		try {
			Workbook book = info.getWorkbook();
			String sheetname = info.getExcelSheetName();
			Sheet sheet = book.getSheet(sheetname);
			Row hssfrow = sheet.getRow(row-1);

			if(hssfrow != null){
				Cell cell = hssfrow.getCell(column-1);
				if(cell != null) {
					CellStyle def = cell.getCellStyle();
					CellStyle cellstyle = getCellStyle(book, def, format);
					cell.setCellStyle(cellstyle);
					sheet.autoSizeColumn(column-1,true);
				}
			}
		} catch (Exception e) {
			throw new SpreadSheetFunctionException("formatCell",e);
		}
	}
	
	/**
	 * A size key sets the row height to that many points plus one, so 12 gives 13. range is a
	 * comma list or a single range as in deleteRows, and rows that do not exist are skipped by
	 * formatRow.
	 */
	public static void formatRows(ExcelInfo info, Struct format, String range)
	{	
		String value;
		
		if((value = (String) format.get("size")) != null) {
			value = value.trim();
		}
		
		if(range.contains(","))
		{
			Integer[] rows = doProcessList(range);
			for(int i=0;i<rows.length;i++) {
				int rownum = rows[i];
				formatRow(info, format, value, rownum);
			}
		} else {
			int[] v = doProcessRange(range);
			int start = v[0];
			int end = v[1];
			for(int i=start;i<=end;i++) {
				formatRow(info, format, value, i);
			}
		}
	}
	
	/**
	 * Same parsing for columns; size here sets the height of every existing row visited, as
	 * formatColumn does, not the column width.
	 */
	public static void formatColumns(ExcelInfo info, Struct format, String range)
	{
		
		String value;
		
		if((value = (String) format.get("size")) != null) {
			value = value.trim();
		}
		
		if(range.contains(","))
		{
			Integer[] columns = doProcessList(range);
			for(int i=0;i<columns.length;i++) {
				int colnum = columns[i];
				formatColumn(info, format, value, colnum);
			}
		} else {
			int[] v = doProcessRange(range);
			int start = v[0];
			int end = v[1];
			for(int i=start;i<=end;i++) {
				formatColumn(info, format, value, i);
			}
		}	
		
	}
	
	/**
	 * Visits every existing row, applies the size as row height when given, and restyles the cell
	 * in the one-based column when present. A size that is not a number throws
	 * NumberFormatException, wrapped as SpreadSheetFunctionException for formatColumn.
	 */
	public static void formatColumn(ExcelInfo info, Struct format, String size, int column) {
		
		try {
			Workbook book = info.getWorkbook();
			String sheetname = info.getExcelSheetName();
			Sheet sheet = book.getSheet(sheetname);
			
			int start =  sheet.getFirstRowNum();
			int last = sheet.getLastRowNum();
			Cell cell;
			
			for(int i = start; i <= last; i++) {
				Row row = sheet.getRow(i);
				
				if(row != null){
					if(size != null) {
						row.setHeightInPoints(new Float(size) + 1);
					}					
		
					
					cell = row.getCell(column-1);
					if(cell!=null) {
						CellStyle def = cell.getCellStyle();
						CellStyle cellstyle = getCellStyle(book, def, format);
						cell.setCellStyle(cellstyle);
						sheet.autoSizeColumn(column-1, true);
					}
				}
			}
		} catch (Exception e) {
			throw new SpreadSheetFunctionException("formatColumn",e);
		}
	}
	
	/**
	 * Reads the optional size key and delegates; the initial "" is overwritten by the lookup, so a
	 * missing key passes null and no height is set.
	 */
	public static void formatColumn(ExcelInfo info, Struct format,  int column) {
		
		String value = "";
		
		if((value = (String) format.get("size")) != null) {
			value = value.trim();
		}
		
		formatColumn(info,format,value,column);
	}
	
	/**
	 * Restyles every existing cell of the one-based row and autosizes each column it touches; a
	 * missing row is ignored.
	 */
	public static void formatRow(ExcelInfo info, Struct format, String size, int row) {
		try {
			Workbook book = info.getWorkbook();
			String sheetname = info.getExcelSheetName();
			Sheet sheet = book.getSheet(sheetname);
			
			Row hssfrow = sheet.getRow(row-1);

			if(hssfrow != null){
				
				if(size != null) {
					hssfrow.setHeightInPoints(new Float(size) + 1);
				}
				
				Iterator iter = hssfrow.iterator();
				Cell cell;
				
				while (iter.hasNext()) {
					cell = (Cell) iter.next();
					CellStyle def = cell.getCellStyle();
					CellStyle cellstyle = getCellStyle(book, def, format);
					cell.setCellStyle(cellstyle);
					sheet.autoSizeColumn(cell.getColumnIndex(),true);
				}
			}
		} catch (Exception e) {
			throw new SpreadSheetFunctionException("formatRow",e);
		}
	}
	
	public static void formatRow(ExcelInfo info, Struct format,  int row) {
		
		String value = "";
		
		if((value = (String) format.get("size")) != null) {
			value = value.trim();
		}
		
		formatRow(info,format,value,row);
	}
	

	/**
	 * Replaces the one-based cell with a fresh one, so its old style, comment and hyperlink are
	 * dropped, then stores the value as a number, string or blank as addRow does, widening the
	 * column for text.
	 */
	public static void setCellValue(ExcelInfo info, String value, int row, int column) {
		try {
			Workbook book = info.getWorkbook();
			CreationHelper createHelper = book.getCreationHelper();
			String sheetname = info.getExcelSheetName();
			Sheet sheet = book.getSheet(sheetname);
			Row hssfrow = sheet.getRow(row-1);
			
			if(hssfrow == null) {
				hssfrow = sheet.createRow(row-1);
			}
			
			Cell c = hssfrow.getCell(column-1);
			
			if(c!= null) {
				hssfrow.removeCell(c);
			}
			
			c = hssfrow.createCell(column-1);
			
			try {
				double i = Double.parseDouble(value);
				c.setCellType(Cell.CELL_TYPE_NUMERIC);
				c.setCellValue(i);
			} catch(NumberFormatException e) {
				
				if (!value.equalsIgnoreCase("")) {
					c.setCellType(Cell.CELL_TYPE_STRING);
					RichTextString str = createHelper.createRichTextString(value);
					c.setCellValue(str);
					int colwidth = sheet.getColumnWidth(column-1);

					short len = (short) value.length();
					len = (short)((len * 8)/0.05);
					if(colwidth < len) {
						sheet.setColumnWidth(column-1, len + 1);
					}		
				} else {
					c.setCellType(Cell.CELL_TYPE_BLANK);
					c.setCellValue(createHelper.createRichTextString(""));
				}		
			}
		} catch (Exception e) {
			throw new SpreadSheetFunctionException("setCellValue", e);
		}
	}
	
	/**
	 * row and column are one-based. Formula cells return their computed value.
	 */
	public static String getCellValue(ExcelInfo info, int row, int column) {
		String retval = "";	
		Workbook wb = info.getWorkbook();
		CreationHelper createHelper = wb.getCreationHelper();
		
		// Columns above 256 are rejected here; 0 or less passes this check but fails in getCellAt,
		// and that error is wrapped as SpreadSheetFunctionException. A row that does not exist
		// gives "".
		if(column > 256) {
			throw new SpreadsheetInvalidColumnException(column); 
		}
		
		FormulaEvaluator evaluator = createHelper.createFormulaEvaluator();
			
		try {
			Workbook book = info.getWorkbook();
			String sheetname = info.getExcelSheetName();
			Sheet sheet = book.getSheet(sheetname);
			Row hssfrow = sheet.getRow(row-1);
			retval = getValueAt(hssfrow, column-1, evaluator);
		} catch (Exception e){
			throw new SpreadSheetFunctionException("getCellValue",e);
		}
		
		return retval;
	}
	
	/**
	 * col and row are the zero-based split positions, leftcol and toprow the first column and row
	 * shown after the split, and neither may lie before its split. The sheet is found by the
	 * ExcelInfo's number, not its name.
	 */
	public static void addFreezePane(ExcelInfo info, int col, int row, int leftcol, int toprow) {
		
		if((col < 0 || col > 255)) {
			throw new SpreadsheetInvalidColumnException(col);
		}
		
		if((leftcol < 0 || leftcol > 255)) {
			throw new SpreadsheetInvalidColumnException(leftcol);
		}
		
		if((row < 0 || row > 65535)) {
			throw new SpreadsheetInvalidRowException(row);
		}
		
		if((toprow < 0 || toprow > 65535)) {
			throw new SpreadsheetInvalidRowException(toprow);
		}
		
		if(leftcol < col) {
			throw new FreezePaneInvalidColSplitParameter(leftcol,col);
		}
		
		if(toprow < row) {
			throw new FreezePaneInvalidRowSplitParameter(toprow,row);
		}
		
		Workbook wb = info.getWorkbook();
		Sheet sheet = wb.getSheetAt(info.getExcelSheetNumber());
		sheet.createFreezePane(col,row, leftcol, toprow);
	}
	
	public static class FreezePaneInvalidColSplitParameter extends ApplicationException {
		public int leftcol;
		public int col;
		
		public FreezePaneInvalidColSplitParameter(int leftcol, int col) {
			this.leftcol = leftcol;
			this.col = col;
		}		
	}
	
	public static class FreezePaneInvalidRowSplitParameter extends ApplicationException {
		public int toprow;
		public int row;
		
		public FreezePaneInvalidRowSplitParameter(int toprow, int row) {
			this.toprow = toprow;
			this.row = row;
		}		
	}
	
	/**
	 * position names the active pane case-insensitively; unknown names select the upper-left pane.
	 * The sheet is found by the ExcelInfo's number and cast to its concrete class.
	 */
	public static void addSplitPane(ExcelInfo info, int col, int row, int leftcol, int toprow, String position) 
	{
		Workbook wb = info.getWorkbook();
		int activepane;
		
		if (position.equalsIgnoreCase("upper_right")) {
			activepane = Sheet.PANE_UPPER_RIGHT;
		} else if (position.equalsIgnoreCase("lower_left")) {
			activepane = Sheet.PANE_LOWER_LEFT;
		} else if (position.equalsIgnoreCase("lower_right")) {
			activepane = Sheet.PANE_LOWER_RIGHT;
		} else if(position.equalsIgnoreCase("upper_left")) {
			activepane = Sheet.PANE_UPPER_LEFT;	
		} else {
				activepane = Sheet.PANE_UPPER_LEFT;
		}
		
		if (wb instanceof HSSFWorkbook) {
			HSSFSheet sheet = (HSSFSheet)wb.getSheetAt(info.getExcelSheetNumber());
			sheet.createSplitPane(col, row, leftcol, toprow, activepane);
		} else {
			XSSFSheet sheet = (XSSFSheet)wb.getSheetAt(info.getExcelSheetNumber());
			sheet.createSplitPane(col, row, leftcol, toprow, activepane);
		}
	}
	
	/**
	 * Builds an XSSF comment from struct keys. The comment key is required and its absence returns
	 * null; author is stored and also prefixed as "author:\n text"; the font keys work as in
	 * getCellStyle but use size instead of fontsize; visible defaults to false. A workbook that is
	 * not XSSF gives null.
	 */
	public static Comment createComment(Workbook wb, XSSFSheet sheet, Struct comment) {
		XSSFComment ss_comment = null;
		CreationHelper createHelper = wb.getCreationHelper();
		
		if (wb instanceof XSSFWorkbook) {
			String value;
			
			if((value = (String) comment.get("comment")) == null) {
				return null;
			}
			
			String commentString = value;
			
			ss_comment = sheet.createComment();
			
			if((value = (String) comment.get("author")) != null){
				ss_comment.setAuthor(value);
				commentString = value + ":\n " + commentString; 
			}

			short numfonts = (short)(wb.getNumberOfFonts() - 1);
	        
	        if(numfonts > 3) {
	        	numfonts++;
	        }
	        
	        Font font;

	        if (numfonts == 0x7fff) {
	        	font = wb.getFontAt(numfonts);
			} else {
				font = wb.createFont();
			}
			
			if((value = (String) comment.get("font")) != null) {
		        font.setFontName(value);
			}
			
			if((value = (String) comment.get("size")) != null) {
				value = value.trim();
				font.setFontHeightInPoints(new Short(value));
			}

			if((value = (String) comment.get("color")) != null) {
				value = value.toUpperCase();
				short index = getHSSFColor(value);
				font.setColor(index);
			}
			
			if((value = (String) comment.get("italic")) != null) {
				if(value.equalsIgnoreCase("yes")) {
					value = "true";
				}

				if(value.equalsIgnoreCase("no")) {
					value = "false";
				}
				
				font.setItalic(Boolean.parseBoolean(value));
			}
			
			if((value = (String) comment.get("strikeout")) != null) {
				
				if(value.equalsIgnoreCase("yes")) {
					value = "true";
				}

				if(value.equalsIgnoreCase("no")) {
					value = "false";
				}		
				
				font.setStrikeout(Boolean.parseBoolean(value));
			}
			
			if((value = (String) comment.get("bold")) != null) {
				if(value.equalsIgnoreCase("yes")) {
					value = "true";
				}

				if(value.equalsIgnoreCase("no")) {
					value = "false";
				}				
				
				if(Boolean.parseBoolean(value) == true) {
					font.setBoldweight(Font.BOLDWEIGHT_BOLD);
				}
			}
			
			if((value = (String) comment.get("underline")) != null) {
				
				if(value.equalsIgnoreCase("yes")) {
					value = "true";
				}

				if(value.equalsIgnoreCase("no")) {
					value = "false";
				}				
				
				if(Boolean.parseBoolean(value) == true) {
					font.setUnderline(Font.U_SINGLE);
				}
			}
			
			RichTextString string = createHelper.createRichTextString(commentString);
			string.applyFont(font);
			ss_comment.setString(string);
			
			if((value = (String) comment.get("visible")) != null) {
				if(value.equalsIgnoreCase("yes")) {
					value = "true";
				}

				if(value.equalsIgnoreCase("no")) {
					value = "false";
				}
				
				ss_comment.setVisible(Boolean.parseBoolean(value));
			} else {
				ss_comment.setVisible(false);
			}
		}
		
		return ss_comment;
	}
	
	/**
	 * HSSF counterpart, drawn on the sheet's patriarch. The box defaults to the anchor from column
	 * 4, row 8 to column 6, row 11, zero-based. It also takes fill and line colours named after
	 * java.awt.Color constants, alignment, line style and width, margins and nofill.
	 */
	public static Comment createComment(Workbook wb, HSSFPatriarch patr, Struct comment) {
		HSSFComment hssfcomment = null;
		
		if(wb instanceof HSSFWorkbook) {
			String value;
			
			if((value = (String) comment.get("comment")) == null) {
				return null;
			}
			
			String commentString = value;
			hssfcomment = patr.createComment(new HSSFClientAnchor(0,0,0,0,(short)4,8,(short)6,11));
			
			if((value = (String) comment.get("anchor")) != null && value.length() != 0) {
				StringTokenizer stringTokenizer = new StringTokenizer(value, "\t\n,");
				int index = 0;
				int count = stringTokenizer.countTokens();
				
				if (count == 4) {
					String[] c = new String[count];
					
					while (stringTokenizer.hasMoreElements()) {
						c[index] = stringTokenizer.nextToken().trim();
						index++;
					}
					
					// Only an anchor of exactly four tokens replaces the default. They fill col1,
					// row1, col2 and row2 of the anchor in that order, so "1,2,3,4" gives col1 1,
					// row1 2, col2 3, row2 4; a token that is not an integer throws
					// NumberFormatException.
					int top = new Integer(c[0]);
					int left = new Integer(c[1]);					
					int bottom = new Integer(c[2]);					
					int right = new Integer(c[3]);
					
					hssfcomment.setAnchor(new HSSFClientAnchor(0,0,0,0,(short)top,left,(short)bottom,right));
				}
			}
			
			if((value = (String) comment.get("author")) != null){
				hssfcomment.setAuthor(value);
				commentString = value + ":\n " + commentString; 
			}

			short numfonts = (short)(wb.getNumberOfFonts() - 1);
	        
	        if(numfonts > 3) {
	        	numfonts++;
	        }
	        
	        Font font;

	        if (numfonts == 0x7fff) {
	        	font = wb.getFontAt(numfonts);
			} else {
				font = wb.createFont();
			}
			
			if((value = (String) comment.get("font")) != null) {
		        font.setFontName(value);
			}
			
			if((value = (String) comment.get("size")) != null) {
				value = value.trim();
				font.setFontHeightInPoints(new Short(value));
			}

			if((value = (String) comment.get("color")) != null) {
				value = value.toUpperCase();
				short index = getHSSFColor(value);
				font.setColor(index);
			}
			
			if((value = (String) comment.get("italic")) != null) {
				if(value.equalsIgnoreCase("yes")) {
					value = "true";
				}

				if(value.equalsIgnoreCase("no")) {
					value = "false";
				}
				
				font.setItalic(Boolean.parseBoolean(value));
			}
			
			if((value = (String) comment.get("strikeout")) != null) {
				
				if(value.equalsIgnoreCase("yes")) {
					value = "true";
				}

				if(value.equalsIgnoreCase("no")) {
					value = "false";
				}		
				
				font.setStrikeout(Boolean.parseBoolean(value));
			}
			
			if((value = (String) comment.get("bold")) != null) {
				if(value.equalsIgnoreCase("yes")) {
					value = "true";
				}

				if(value.equalsIgnoreCase("no")) {
					value = "false";
				}				
				
				if(Boolean.parseBoolean(value) == true) {
					font.setBoldweight(Font.BOLDWEIGHT_BOLD);
				}
			}
			
			if((value = (String) comment.get("underline")) != null) {
				
				if(value.equalsIgnoreCase("yes")) {
					value = "true";
				}

				if(value.equalsIgnoreCase("no")) {
					value = "false";
				}				
				
				if(Boolean.parseBoolean(value) == true) {
					font.setUnderline(Font.U_SINGLE);
				}
			}
			
			HSSFRichTextString string = new HSSFRichTextString(commentString);
			string.applyFont(font);
			hssfcomment.setString(string);
			
			if((value = (String) comment.get("visible")) != null) {
				if(value.equalsIgnoreCase("yes")) {
					value = "true";
				}

				if(value.equalsIgnoreCase("no")) {
					value = "false";
				}
				
				hssfcomment.setVisible(Boolean.parseBoolean(value));
			} else {
				hssfcomment.setVisible(false);
			}
			
			if((value = (String) comment.get("fillcolor")) != null) {
				value = value.toUpperCase();
				
				try {
					// The name is upper-cased and read as a static field of java.awt.Color, so red
					// finds Color.RED; an unknown name is silently ignored.
					Field f = Color.class.getDeclaredField(value);
					if(null != f) {
						Color color = ((Color) f.get(null)); 
						hssfcomment.setFillColor(color.getRed(), color.getGreen(), color.getBlue());
					}
				} catch (Exception e) {
				}
			}
			
			if((value = (String) comment.get("horizontalalignment")) != null) {
				value = value.trim();
				value = value.toUpperCase();
				
				// Alignment names map to fixed short codes; names not listed leave the alignment
				// unchanged.
				if(value.equalsIgnoreCase("LEFT")) {
					hssfcomment.setHorizontalAlignment((short) 1);
				} else if(value.equalsIgnoreCase("CENTER")) {
					hssfcomment.setHorizontalAlignment((short) 2);
				} else if(value.equalsIgnoreCase("RIGHT")) {
					hssfcomment.setHorizontalAlignment((short) 3);
				} else if(value.equalsIgnoreCase("JUSTIFY")) {
					hssfcomment.setHorizontalAlignment((short) 4);
				} else if(value.equalsIgnoreCase("DISTRIBUTED")) {
					hssfcomment.setHorizontalAlignment((short) 7);
				}
			}
			
			if((value=(String) comment.get("verticalalignment")) != null) {
				value = value.trim();
				value = value.toUpperCase();
				
				if(value.equalsIgnoreCase("TOP")) {
					hssfcomment.setVerticalAlignment((short) 1);
				} else if(value.equalsIgnoreCase("CENTER")) {
					hssfcomment.setVerticalAlignment((short) 2);
				} else if(value.equalsIgnoreCase("BOTTOM")) {
					hssfcomment.setVerticalAlignment((short) 3);
				} else if(value.equalsIgnoreCase("JUSTIFY")) {
					hssfcomment.setVerticalAlignment((short) 4);
				} else if(value.equalsIgnoreCase("DISTRIBUTED")) {
					hssfcomment.setVerticalAlignment((short) 7);
				}
			}
			
			if((value = (String) comment.get("linestyle")) != null) {
				value = value.trim();
				value = value.toUpperCase();
				 
				 if(value.equalsIgnoreCase("SOLID")) {
						hssfcomment.setLineStyle(HSSFShape.LINESTYLE_SOLID);
				} else if(value.equalsIgnoreCase("DASHSYS")) {
						hssfcomment.setLineStyle(HSSFShape.LINESTYLE_DASHSYS);
				} else if(value.equalsIgnoreCase("DOTSYS")) {
					hssfcomment.setLineStyle(HSSFShape.LINESTYLE_DOTSYS);
				} else if(value.equalsIgnoreCase("DASHDOTSYS")) {
					hssfcomment.setLineStyle(HSSFShape.LINESTYLE_DASHDOTSYS);
				} else if(value.equalsIgnoreCase("DASHDOTDOTSYS")) {
					hssfcomment.setLineStyle(HSSFShape.LINESTYLE_DASHDOTDOTSYS);
				} else if(value.equalsIgnoreCase("DOTGEL")) {
					hssfcomment.setLineStyle(HSSFShape.LINESTYLE_DOTGEL);
				} else if(value.equalsIgnoreCase("DASHGEL")) {
					hssfcomment.setLineStyle(HSSFShape.LINESTYLE_DASHGEL);
				} else if(value.equalsIgnoreCase("LONGDASHGEL")) {
					hssfcomment.setLineStyle(HSSFShape.LINESTYLE_LONGDASHGEL);
				} else if(value.equalsIgnoreCase("DASHDOTGEL")) {
					hssfcomment.setLineStyle(HSSFShape.LINESTYLE_DASHDOTGEL);
				} else if(value.equalsIgnoreCase("LONGDASHDOTGEL")) {
					hssfcomment.setLineStyle(HSSFShape.LINESTYLE_LONGDASHDOTGEL);
				} else if(value.equalsIgnoreCase("LONGDASHDOTDOTGEL")) {
					hssfcomment.setLineStyle(HSSFShape.LINESTYLE_LONGDASHDOTDOTGEL);
				} else {
					hssfcomment.setLineStyle(-1);
				}
			}
			
			// linewidth and the four margins must be integers; otherwise NumberFormatException
			// reaches setCellComment, which wraps it.
			if((value = (String) comment.get("linewidth")) != null) {
				value = value.trim();
				hssfcomment.setLineWidth(new Integer(value));
			}
			
			if((value = (String) comment.get("marginbottom")) != null) {
				value = value.trim();
				hssfcomment.setMarginBottom(new Integer(value));
			}
			  
			if((value = (String) comment.get("margintop")) != null) {
				value = value.trim();
				hssfcomment.setMarginTop(new Integer(value));
			}
			
			if((value = (String) comment.get("marginleft")) != null) {
				value = value.trim();
				hssfcomment.setMarginLeft(new Integer(value));
			}
			
			if((value = (String) comment.get("marginright")) != null) {
				value = value.trim();
				hssfcomment.setMarginRight(new Integer(value));
			}			

			if((value = (String) comment.get("nofill")) != null) {
				
				if(value.equalsIgnoreCase("yes")) {
					value = "true";
				}

				if(value.equalsIgnoreCase("no")) {
					value = "false";
				}				
				
				hssfcomment.setNoFill(Boolean.parseBoolean(value));
			}
			
			if((value = (String) comment.get("linestylecolor")) != null) {
				value = value.toUpperCase();
							
				try {
					Field f = Color.class.getDeclaredField(value);
					if(null != f) {
						Color color = ((Color) f.get(null)); 
						hssfcomment.setLineStyleColor(color.getRed(), color.getGreen(), color.getBlue());
					}
				} catch (Exception e) {
				}			
			}
		}
		
		return hssfcomment;
	}
	
	/**
	 * Creates the one-based row and cell when missing, builds the comment for the workbook's
	 * format and attaches it; without a comment key nothing is attached. For HSSF the ExcelInfo's
	 * drawing is used, or a patriarch is created on the sheet when none is set.
	 */
	public void setCellComment(ExcelInfo info, Struct comment, int row, int column) {
		try {
			Workbook book = info.getWorkbook();
			String sheetname = info.getExcelSheetName();
			Sheet sheet = book.getSheet(sheetname);
			
			Row hssfrow = sheet.getRow(row-1);
			
			if(hssfrow == null) {
				hssfrow = sheet.createRow(row-1);
			}
			
			Cell c = hssfrow.getCell(column-1);
			
			if(c == null) {
				c = hssfrow.createCell(column-1);
			}
			
			Comment hssfcomment;
			
			if(book instanceof HSSFWorkbook) {
				HSSFPatriarch patr = (HSSFPatriarch) info.getDrawing();
				
				if (patr == null) {
					HSSFSheet s = (HSSFSheet) sheet;
					patr = s.createDrawingPatriarch();
				}
				
				hssfcomment = createComment(book, patr, comment);
			} else {
				hssfcomment = createComment(book, (XSSFSheet)sheet, comment);
			}
			
			if(hssfcomment != null) {
				c.setCellComment(hssfcomment);
			}
		} catch (Exception e) {
			throw new SpreadSheetFunctionException("setCellComment", e);
		}
	}
	
	/**
	 * Returns comments with one-based ROW and COLUMN. The row loop runs through getLastRowNum, so
	 * the last row is scanned too.
	 */
	public static ArrayList<Struct> getCellComment(ExcelInfo info)
	{
		ArrayList<Struct> comments = new ArrayList<Struct>();
		
		try {
			Workbook book = info.getWorkbook();
			String sheetname = info.getExcelSheetName();
			Sheet sheet = book.getSheet(sheetname);		
			Row hssfrow;
			int startrow = sheet.getFirstRowNum();
			int endrow = sheet.getLastRowNum();
			short firstcell;
			short lastcell;
			int i;
			int j;
			
			for (i = startrow; i <= endrow; i++) {
				hssfrow = sheet.getRow(i);

			    if (hssfrow != null) {
				    firstcell = hssfrow.getFirstCellNum();
				    lastcell = hssfrow.getLastCellNum();
					Struct c;

				    // getLastCellNum is exclusive, so j stops at the last real cell; a row without
				    // cells gives -1 for both bounds and the loop does not run.
				    for (j = firstcell; j < lastcell; j++) {
					    c = getCommentAt(hssfrow, j);
					    
					    if (c != null) {
							comments.add(c);
						}
				    }
			    }
		    }
		   
			return comments;
		} catch (Exception e) {
			throw new SpreadSheetFunctionException("getCellComment",e);
		}
	}
	
	/**
	 * row and column are one-based; a cell without a comment gives an empty struct instead of
	 * null.
	 */
	public static Struct getCellComment(ExcelInfo info, int row, int column)
	{
		try { 
			Workbook book = info.getWorkbook();
			String sheetname = info.getExcelSheetName();
			Sheet sheet = book.getSheet(sheetname);	
			Row hssfrow = sheet.getRow(row - 1);
			Struct c = getCommentAt(hssfrow, column-1);
	
			if(c == null) {
				c = new Struct();
			} 
				
			return c;
		} catch (Exception e) {
			throw new SpreadSheetFunctionException("getCellComment",e);
		}
	}
	
	/**
	 * Creates the one-based row and cell when missing and sets the formula text; a formula POI
	 * cannot parse is wrapped as SpreadSheetFunctionException for setCellFormula.
	 */
	public void setCellFormula(ExcelInfo info, String formula, int row, int column)
	{
		try {
			Workbook book = info.getWorkbook();
			String sheetname = info.getExcelSheetName();
			Sheet sheet = book.getSheet(sheetname);
			Row hssfrow = sheet.getRow(row-1);
			
			if(hssfrow == null) {
			hssfrow = sheet.createRow(row-1);
			}
			
			Cell c = hssfrow.getCell(column-1);
			
			if(c == null) {
			c = hssfrow.createCell(column-1);
			}
			
			c.setCellFormula(formula);
		} catch (Exception e) {
			throw new SpreadSheetFunctionException("setCellFormula", e);
		}
	}
	
	/**
	 * ROW and COLUMN in the results are zero-based here, unlike the comment readers. The last row
	 * is scanned too.
	 */
	public ArrayList<Struct> getCellFormula(ExcelInfo info) {		
		
		ArrayList<Struct> formulas = new ArrayList<Struct>();
		
		try {
			 Workbook book = info.getWorkbook();
			 String sheetname = info.getExcelSheetName();
			 Sheet s = book.getSheet(sheetname);
			 int s1 = s.getFirstRowNum();
			 int s2 = s.getLastRowNum(); 
			 Row hssfrow;
			 int startrow = s1;
			 int endrow = s2;
			 short firstcell;
			 short lastcell;
			 String formula;
			 int i;
			 int j;
			 
			 for (i = startrow; i <= endrow; i++){
				 hssfrow = s.getRow(i);
			    
			    if (hssfrow != null){
				    firstcell = hssfrow.getFirstCellNum();
				    lastcell = hssfrow.getLastCellNum();
				    Struct c;

				    for (j = firstcell; j < lastcell; j++){
					    formula = getFormulaAt(hssfrow, j);
					    
					    // An empty result from getFormulaAt marks a cell without a formula, so
					    // those cells are skipped.
					    if (!formula.equalsIgnoreCase("")){
					    	c = new Struct();
					    	c.put("FORMULA",formula);
					    	c.put("ROW",Integer.valueOf(i));
					    	c.put("COLUMN",Integer.valueOf(j));
					    	formulas.add(c);
					    }
				    }
			    }
		    }
		    
			return formulas;
		} catch (Exception e) {
			throw new SpreadSheetFunctionException("getCellFormula", e);			
		}
	}
	
	/**
	 * row and column are one-based; a missing row, missing cell or non-formula cell gives "".
	 */
	public String getCellFormula(ExcelInfo info, int row, int column){
		String formula = "";
		
		try {
			Workbook book = info.getWorkbook();
			String sheetname = info.getExcelSheetName();
			Sheet s = book.getSheet(sheetname);
			 Row hssfrow = s.getRow(row - 1);
			 
			 if (hssfrow != null) {
				 formula = getFormulaAt(hssfrow, column - 1);
			 }
			
			 return formula;
		} catch (Exception e) {
			throw new SpreadSheetFunctionException("getCellFormula", e);
		}
	}
	
	
	/**
	 * sheetno is zero-based and rows holds one-based row numbers; missing or empty rows are left
	 * out, so the result can be shorter than rows. Every failure, including the sheet check, is
	 * wrapped as ExcelProcessException.
	 */
	public ArrayList<String[]> readXLS(int sheetno, Integer[] rows) {
		Sheet sheet;
		ArrayList<String[]> excel = new ArrayList<String[]>();

		try {
			if (workbook.getNumberOfSheets() <= sheetno) {
				throw new ExcelInvalidSheetException(sheetno + 1);
			}

			sheet = workbook.getSheetAt(sheetno);
			FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();

			if (sheet != null) {
				excel = new ArrayList<String[]>();
				int rownum;
				String[] values;

				for (int i = 0; i < rows.length; i++) {
					rownum = rows[i];
					values = getValuesAt(sheet, rownum - 1, evaluator);

					if (values != null) {
						excel.add(values);
					}
				}
			}
		} catch (Exception e) {
			throw new ExcelProcessException("read", e);
		}
		
		return excel;
	}
	

	/**
	 * Splits csv into lines on the platform line separator, used as a regular expression, then
	 * each line on commas, rejoining double-quoted fields: a,"b,c",d gives a, b,c and d. The rows
	 * are then written by writeExcel into a new sheet.
	 */
	public static void writeCSVToExcel(String filename, String csv, String sheetname, String password, boolean update) {
		String linesep = System.getProperty("line.separator");
		
		String[] tokens = csv.split(linesep);
		ArrayList<String[]> values = new ArrayList<String[]>();
		String[] row;
		String[] line;
		String temp;
		String next;
		String s;
		
		StringBuffer tempbuf;	
		ArrayList<String> s1;
		
		for (int ii=0; ii<tokens.length; ii++) {
			s = tokens[ii];
	
			line = s.split(",");
			
			s1 = new ArrayList<String>();
			
			for (int i=0; i<line.length; i++) { 
			
					tempbuf = new StringBuffer(line[i]);
					temp = tempbuf.toString();
		
					// An empty part stays "" because only parts that start with a double quote are
					// rejoined; a part that is only a quote is not taken as closed.
					if (tempbuf.length()>0 && tempbuf.charAt(0) == '"') {
				
						boolean found = tempbuf.length() > 1 && temp.endsWith("\"");
						while (!found) { 
							next = line[i + 1];
							tempbuf.append(",").append(next);
							i++;
							if (next.endsWith("\"")) {
								found = true;
							}
						}

						//change string to WITHOUT quotes
						tempbuf.setCharAt(0, ' ');
						int l = tempbuf.length();
						tempbuf.setCharAt(l - 1, ' ');
						temp = tempbuf.toString();
						temp = temp.replaceAll("\\s+$", "");
						temp = temp.replaceAll("^\\s+", "");
	
					}
					s1.add(temp);

			}
			
			row = new String[s1.size()];
			
			for (int i=0; i<s1.size(); i++) {
				row[i] = s1.get(i);
			}
			
			values.add(row);
		}
		
		writeExcel(filename, values, sheetname, password,update);
	}
	
	/**
	 * Joins each row's values with commas and ends every row with the platform line separator;
	 * values are written as they are, so quoting added by getValueAt is kept. An empty list gives
	 * "".
	 */
	public String populateCSV(ArrayList<String[]> values) {
		
		String csvString = "";
		String val;		
		ListIterator iter = values.listIterator();
		String[] row;
		String linesep = System.getProperty("line.separator");
		
		while (iter.hasNext()) {
			row = (String[]) iter.next();
			for (int c = 0; c < row.length; c++) {
				val = row[c];
				if (c == 0){
					csvString = csvString + val;
				}else{
					csvString = csvString + "," + val;
				}
			}
			csvString = csvString + linesep;
		}
		
		return csvString;
	}
	
	/**
	 * Adds the picture bytes to the workbook and places them on the current sheet. type is PNG,
	 * JPG, JPEG or DIB in any case; others throw UnSupportedPictureTypeException, wrapped like
	 * every failure as SpreadSheetFunctionException for addImage. anchorVal holds 8 numbers (dx1,
	 * dy1, dx2, dy2, start row, start column, end row, end column) or just the 4 rows and columns;
	 * with any other count the picture is stored but not placed.
	 */
	public static void addImage(ExcelInfo info, byte[] image, String type, String anchorVal) {
		
		try {
			String sheetname = info.getExcelSheetName();
			Workbook book = info.getWorkbook();
			Sheet sheet = book.getSheet(sheetname);
			
			if (sheet != null) {
				int pictype;
				type = type.toUpperCase();
				
				if(type.equalsIgnoreCase("PNG")) {
					pictype = Workbook.PICTURE_TYPE_PNG;
				} else if(type.equalsIgnoreCase("JPG") ||  type.equalsIgnoreCase("JPEG")){
					pictype = Workbook.PICTURE_TYPE_JPEG;
				} else if(type.equalsIgnoreCase("DIB")) {
					pictype = Workbook.PICTURE_TYPE_DIB;
				} else {
					 throw new UnSupportedPictureTypeException(type);
				}
				
				int imgindex = book.addPicture(image, pictype);

				int index = 0;
				StringTokenizer stringTokenizer = new StringTokenizer(anchorVal, "\t\n,");
				int count = stringTokenizer.countTokens();
				String[] values = new String[count];
				
				while(stringTokenizer.hasMoreElements()){
					values[index] = stringTokenizer.nextToken().trim();
					index++;
				}
				
				CreationHelper helper = book.getCreationHelper();
				// The drawing comes from the ExcelInfo when set; otherwise the sheet's existing
				// one is looked up, and a null result or any exception during the lookup falls
				// back to createDrawingPatriarch.
				Object drawing = info.getDrawing();
				
				if (drawing == null) {
					
					try {
						if (book instanceof HSSFWorkbook) {
							HSSFSheet s = (HSSFSheet) sheet;
							drawing = s.getDrawingPatriarch();
						} else {
							XSSFSheet s = (XSSFSheet) sheet;
							drawing = (Drawing) s.getCTWorksheet().getDrawing();
						}
					} catch (Exception e) {
						drawing = sheet.createDrawingPatriarch();
					}
					
					if(drawing == null) {
						drawing = sheet.createDrawingPatriarch();
					}
				}
				
				ClientAnchor anchor = helper.createClientAnchor();
				
				if(values.length == 8 || values.length == 4) {
				    int dx1,dy1,dx2,dy2;	 
				    short startrow, startcol, endrow, endcol;
				    
				    if(values.length == 8) {
				    	dx1 = new Integer(values[0]);
				    	dy1 = new Integer(values[1]);
				    	dx2 = new Integer(values[2]);
				    	dy2 = new Integer(values[3]);				    		
				    	startrow = new Short(values[4]);
				    	startcol = new Short(values[5]);
				    	endrow = new Short(values[6]);
				    	endcol = new Short(values[7]);
				    } else {
				    	dx1 = 0;
				    	dy1 = 0;
				    	dx2 = 0;
				    	dy2 = 255;			    		
				    	startrow = new Short(values[0]);
				    	startcol = new Short(values[1]);
				    	endrow = new Short(values[2]);
				    	endcol = new Short(values[3]);
				    }
				    
				     // Rows and columns arrive one-based and are converted here, so "1,1,5,3"
				     // anchors from row 0, column 0 to row 4, column 2.
				     startrow--;
				     startcol--;
				     endrow--;
				     endcol--;
				    
					anchor.setCol1(startcol);
					anchor.setCol2(endcol);
					anchor.setDx1(dx1);
					anchor.setDx2(dx2);
					anchor.setDy1(dy1);
					anchor.setDy2(dy2);
					anchor.setRow1(startrow);
					anchor.setRow2(endrow);
					
					((Drawing) drawing).createPicture(anchor, imgindex);
				}
			}
		} catch (Exception e) {
			throw new SpreadSheetFunctionException("addImage",e);
		}
		
	}
	
	/**
	 * Reads the image file through the virtual file system into memory and takes the type from the
	 * text after the last dot, upper-cased, so logo.png gives PNG. A missing file or read error is
	 * wrapped as SpreadSheetFunctionException.
	 */
	public static void addImage(ExcelInfo info, String image, String anchorVal) {
		//get byte[] of image file
		
		byte[] picData = null;
		FileInputStream picIn = null;
		File picFile;

		try
		{
			picFile = VFSFileFactory.getFileObject(image);
			if (!picFile.exists()) {
				throw new FileNotFoundException(image);
			}

			long length = picFile.length();
			picData = new byte[(int)length];
			picIn = new FileInputStream(picFile);
			
			//read bytes into the "picData" array
			picIn.read(picData);
		} catch (Exception e) {
			throw new SpreadSheetFunctionException("addImage",e);
		} finally {
			if (picIn != null) {
				try {
				    picIn.close();
				} catch (Exception ignore) {}
		    }
		}
		
	    String temp = image.toUpperCase();
	    int i = temp.lastIndexOf(".");

	    addImage(info, picData, temp.substring(i + 1, temp.length()), anchorVal);
	}
	
	/**
	 * Carries the upper-cased picture type that was rejected.
	 */
	public static class UnSupportedPictureTypeException extends ApplicationException {
		public String name;
		
		public UnSupportedPictureTypeException(String name) {
			this.name = name;
		}
	}
	
	/**
	 * A rowrange with a comma is read as a list of one-based rows; otherwise "a-b" covers rows a
	 * to b inclusive through the zero-based start a - 1 and exclusive end b. Missing or empty rows
	 * are skipped.
	 */
	public ArrayList<String[]> readXLS(int sheetno, String rowrange) {
		
		if (workbook.getNumberOfSheets() <= sheetno) {
			throw new ExcelInvalidSheetException(sheetno + 1);
		}
		
		if (rowrange.contains(",")) {
			Integer[] rows = doProcessList(rowrange);
			return readXLS(sheetno,rows);
		} else {
			FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
			ArrayList<String[]> excel = null;
			int[] rows = doProcessRange(rowrange);
			int startrow = rows[0] - 1;
			int endrow = rows[1];
			Sheet sheet;
			
			try {
				
				sheet = workbook.getSheetAt(sheetno);
				
				if (sheet != null) {
					excel = new ArrayList<String[]>();
					String[] values;
					for (int index = startrow; index < endrow; index++) {
						values = getValuesAt(sheet, index, evaluator);
						
						if (values != null && values.length > 0) {
							excel.add(values);
						}
					}
				}
			} catch(Exception e) {
				throw new ExcelProcessException("read",e);
			}
			
			return excel;
		}
	}

	/**
	 * Zero-based index of the named sheet, or -1 when there is none.
	 */
	public int getSheetIndex(String name) {
		return this.workbook.getSheetIndex(name);
	}
	
	
	/**
	 * Reads chosen rows and columns of a zero-based sheet. An empty rowrange means every row from
	 * the first to the last present; otherwise it is a one-based list or range. colrange is
	 * likewise a one-based list or range, so "2-3" reads zero-based columns 1 and 2.
	 * ApplicationException subclasses propagate unchanged and other errors become
	 * ExcelProcessException.
	 */
	public ArrayList<String[]> readXLS(int sheetno, String rowrange, String colrange) {
		Sheet sheet;
		int startrow = 0;
		int endrow = 0;
		int rows[];
		int cols[];
		int startcol;
		int endcol;
		String[] values;
		boolean processrowlist = false; 
		Integer[] rows1 = new Integer[0];
		int rownum; 
		int i;
		
		if(workbook.getNumberOfSheets() <= sheetno) {
			throw new ExcelInvalidSheetException(sheetno+1);
		}
		
		ArrayList<String[]> excel = new ArrayList<String[]>();
		CreationHelper helper = workbook.getCreationHelper();
		
		try{
			
			sheet = workbook.getSheetAt(sheetno);
			FormulaEvaluator evaluator = helper.createFormulaEvaluator();		
			if(sheet != null)
			{
				if (!rowrange.equalsIgnoreCase("")) { 
					if(rowrange.contains(",")) {
						rows1 = doProcessList(rowrange);
						processrowlist = true;
						
					} else {
						rows = doProcessRange(rowrange);
						startrow = rows[0] - 1;
						endrow = rows[1];
					}
				} else {
					startrow = sheet.getFirstRowNum();
					endrow = sheet.getLastRowNum()+1;
				}
				
				if(colrange.contains(",")) {
					Integer[] cols1 = doProcessList(colrange);	
					excel = new ArrayList<String[]>();
					
					if(!processrowlist) {
						for (int index = startrow;index < endrow; index++) {
							values = getValuesAt(sheet, index, cols1, evaluator);
		
							if(values != null) {
								excel.add(values);
							}
						}
					} else {
						for(i=0;i<rows1.length;i++) {
							rownum = rows1[i];
							values = getValuesAt(sheet,rownum-1,cols1, evaluator);
							
							if(values != null) {
								excel.add(values);
							}
						}
					}
				} else {
					cols = doProcessRange(colrange);
					startcol = cols[0] - 1;
					endcol = cols[1];			
					excel = new ArrayList<String[]>();
					if(!processrowlist) { 
						for (int index = startrow; index < endrow; index++) {
							values = getValuesAt(sheet, index, startcol, endcol, evaluator);
							
							if(values != null)	{
								excel.add(values);
							}
						}
		
					} else {
						for(i=0;i<rows1.length;i++) {
							rownum = rows1[i];
							values = getValuesAt(sheet,rownum-1,startcol,endcol, evaluator);
							if(values != null){
								excel.add(values);
							}
						}
					}
				
				}	
			}
		} catch (Exception e) {
			if(e instanceof ApplicationException) {
				throw (ApplicationException)e;
			}
			
			throw new ExcelProcessException("read",e);
		}
		
		return excel;
		
	}

	/**
	 * Reads every row from the first to the last present row of the zero-based sheet, skipping
	 * empty rows. A row with cells past zero-based column 255 makes getCellAt throw
	 * SpreadsheetInvalidColumnException, which is rethrown unchanged; other errors become
	 * ExcelProcessException.
	 */
	public ArrayList<String[]> readXLS(int sheetno) {
		if (workbook.getNumberOfSheets() <= sheetno) {
			throw new ExcelInvalidSheetException(sheetno + 1);
		}

		Sheet sheet;
		ArrayList<String[]> excel = new ArrayList<String[]>();
		
		try {

			sheet = workbook.getSheetAt(sheetno);
			CreationHelper helper = workbook.getCreationHelper();
			FormulaEvaluator evaluator = helper.createFormulaEvaluator();
			
			if (sheet!=null) {
				excel = new ArrayList<String[]>();
				int startrow = sheet.getFirstRowNum();
				int endrow = sheet.getLastRowNum();
				String[] values;

				for (int index = startrow; index <= endrow; index++) {
					values = getValuesAt(sheet, index, evaluator);

					if (values != null) {
						excel.add(values);
					}
				}
			}
		} catch(SpreadsheetInvalidColumnException e) {
				throw e;
		} catch (Exception e) { 
				throw new ExcelProcessException("read",e);
		}
		
		return excel;
	}
	
	
	/**
	 * Records the zero-based sheet number and the name before saving, so the four-argument
	 * writeExcel renames or clones that sheet.
	 */
	public void writeExcel(String xlsfile, ExcelInfo i, int sheetno, String sheetname, String password, boolean update){
		i.setExcelSheetNumber(sheetno);
		i.setExcelSheetName(sheetname);
		writeExcel(xlsfile,i,password,update);
	}
	
	/**
	 * Only the name is updated; the stored sheet number still picks the sheet.
	 */
	public static void writeExcel(String xlsfile, ExcelInfo i, String sheetname, String password,boolean update) {
		i.setExcelSheetName(sheetname);
		writeExcel(xlsfile,i,password,update);
	}

	/**
	 * Comment and hyperlink objects are shared with the source. A new style is always created in
	 * the destination workbook, and the source font is copied into it when the workbooks differ.
	 */
	public static void cloneCell(Cell src, Cell dest, CreationHelper helper) {
		Comment comment;
		
		try{
			comment = src.getCellComment();
		}catch(Exception e)
		{
			comment = null;
		}
		
		if(comment != null) {
			dest.setCellComment(comment);
		}
		
		Hyperlink link = src.getHyperlink();
		
		if(link != null) {
			dest.setHyperlink(link);
		}
		
		double value;
		
		switch(src.getCellType()) {
		case Cell.CELL_TYPE_NUMERIC:
			// Date-formatted numbers of 0 or more are copied as dates; a negative one fails
			// isValidExcelDate and is copied as a plain number.
			if (DateUtil.isCellDateFormatted(src)) {
				value = src.getNumericCellValue();
				if (isValidExcelDate(value)) {
					dest.setCellValue(src.getDateCellValue());
				} else {
					dest.setCellValue(value);
				}
			} else {
				dest.setCellValue(src.getNumericCellValue());
			}
			break;
		case Cell.CELL_TYPE_STRING:
			RichTextString text = src.getRichStringCellValue();
			dest.setCellValue(text);
			break;
		case Cell.CELL_TYPE_FORMULA:
			String formula = null;
			formula = src.getCellFormula();
			if(formula != null) {
				dest.setCellFormula(formula);
			}
			break;
		
		
		// Boolean, error and blank cells all land here and become an empty string value.
		default: //any other type
			dest.setCellValue(helper.createRichTextString(""));
			break;
		}
		
		CellStyle srcstyle = src.getCellStyle();
		CellStyle deststyle = dest.getSheet().getWorkbook().createCellStyle();
		
		_cloneStyle(srcstyle, deststyle);
		
		Workbook srcbook = src.getSheet().getWorkbook();
		Workbook destbook = dest.getSheet().getWorkbook();
		
		// Font indexes belong to one workbook, so across workbooks the source font is copied into
		// a new destination font; within one workbook the source font itself is used.
		short fontindex = srcstyle.getFontIndex();
		Font srcfont = srcbook.getFontAt(fontindex);
		if (srcbook != destbook) {
			Font destfont = destbook.createFont();
			mergeFonts(srcfont, destfont);
			srcfont = destfont;
		}
		deststyle.setFont(srcfont);
		
		dest.setCellStyle(deststyle);
	}
	
	/**
	 * Same attribute copy as mergeCellStyles; the font is not copied.
	 */
	public static void _cloneStyle(CellStyle srcstyle, CellStyle deststyle) {
		deststyle.setAlignment(srcstyle.getAlignment());
		deststyle.setBorderBottom(srcstyle.getBorderBottom());
		deststyle.setBorderLeft(srcstyle.getBorderLeft());
		deststyle.setBorderRight(srcstyle.getBorderRight());
		deststyle.setBorderTop(srcstyle.getBorderTop());
		deststyle.setBottomBorderColor(srcstyle.getBottomBorderColor());
		deststyle.setDataFormat(srcstyle.getDataFormat());
		deststyle.setFillForegroundColor(srcstyle.getFillForegroundColor());
		deststyle.setFillBackgroundColor(srcstyle.getFillBackgroundColor());
		deststyle.setFillPattern(srcstyle.getFillPattern());
		deststyle.setHidden(srcstyle.getHidden());
		deststyle.setIndention(srcstyle.getIndention());
		deststyle.setLeftBorderColor(srcstyle.getLeftBorderColor());
		deststyle.setLocked(srcstyle.getLocked());
		deststyle.setRightBorderColor(srcstyle.getRightBorderColor());
		deststyle.setRotation(srcstyle.getRotation());
		deststyle.setTopBorderColor(srcstyle.getTopBorderColor());
		deststyle.setVerticalAlignment(srcstyle.getVerticalAlignment());
		deststyle.setWrapText(srcstyle.getWrapText());		
	}
	
	/**
	 * Snapshot of the sheet's merged regions in index order; a sheet that is not HSSF is cast to
	 * XSSFSheet.
	 */
	private static CellRangeAddress[] getMergedRegions(Sheet sheet) {
		CellRangeAddress[] regions = null;
		CellRangeAddress region = null;
		int count = sheet.getNumMergedRegions();
		regions = new CellRangeAddress[count];
		
		for(int i=0;i<count;i++) {
			if(sheet instanceof HSSFSheet) {
				region = ((HSSFSheet)sheet).getMergedRegion(i);
			} else {
				region = ((XSSFSheet)sheet).getMergedRegion(i);
			}
			regions[i] = region;
		}
		
		return regions;
	}
	
	/**
	 * Copies rows, cells, heights, merged regions, column widths, header and footer. The
	 * merged regions are added once, after the rows.
	 */
	private static void cloneSheet(Sheet src, Sheet dest, CreationHelper helper) {
		dest.createDrawingPatriarch();
		
		int first = src.getFirstRowNum();
		int last = src.getLastRowNum();
		
		Footer f, destf;
		Header h, desth;
		CellRangeAddress[] mergedRegions = getMergedRegions(src);
			
		for(int j=first;j<=last ;j++) {
			Row row = src.getRow(j);
			
			if(row != null) {
				// Rows keep their zero-based index and cells their column, so gaps in the source
				// stay gaps in the copy.
				Row newrow = dest.createRow(j);
				newrow.setHeight(row.getHeight());
				
				Cell cell, newcell;
				int cellcount = row.getLastCellNum();
				for(int i=0;i<cellcount;i++) {
					cell = row.getCell(i);
					if(cell != null) {
						newcell = newrow.createCell(cell.getColumnIndex(), cell.getCellType());
						cloneCell(cell,newcell,helper);
					}
				}
			}
			
		}
		
		for(int i = 0;i<mergedRegions.length;i++){
			dest.addMergedRegion(mergedRegions[i]);	
		}

				
		// Widths are copied for columns 0 up to the widest row's getLastCellNum.
		int columncount = getColumnCount(src);
		int width;
		
		for(int i=0;i<columncount;i++) {
			width = src.getColumnWidth(i);
			dest.setColumnWidth(i,width);
		}
		
		
		f = src.getFooter();
		
		if (f != null) {
			destf = dest.getFooter();
			destf.setCenter(f.getCenter());
			destf.setLeft(f.getLeft());
			destf.setRight(f.getRight());
		}
		
		h = src.getHeader();
		if (h != null) {
			desth = dest.getHeader();
			desth.setCenter(h.getCenter());
			desth.setLeft(h.getLeft());
			desth.setRight(h.getRight());
		}
	}
	
	/**
	 * Saves the ExcelInfo's workbook to xlsfile. With update and an existing file, the file is
	 * loaded, a sheet named as in the ExcelInfo is added, protected when a password is given and
	 * the file is HSSF, filled by cloneSheet from the sheet at the stored number, and the file is
	 * rewritten. Otherwise the stored sheet is renamed if needed, protected for HSSF when a
	 * password is given, and the whole workbook overwrites the file. Afterwards the file is
	 * reopened to pick the matching summary writer for the document properties.
	 */
	public static void writeExcel(String xlsfile, ExcelInfo i, String password, boolean update) {
		Workbook book;
		FileOutputStream out = null;
		book = i.getWorkbook();
		String action = "write";
		Sheet s;
		
		if(book != null) {
			try{
				String sheetname = i.getExcelSheetName();
				int sheetnumber = i.getExcelSheetNumber();
	
				if((new File(xlsfile)).exists() && update)  {
					action = "update";
					InputStream inp = null;
					Workbook wb;
					
					try {
						inp = new FileInputStream(xlsfile);
						wb = WorkbookFactory.create(inp);
					} catch (IOException e) {
						throw new ExcelProcessException(action, e);
					} finally {
			        	if (inp != null) {
				        	try {
				        		inp.close();
				        	} catch (Exception ignore) {}
			        	}
					}
					
					// createSheet fails when the file already has a sheet of that name; the error
					// is wrapped as ExcelProcessException for update.
					Sheet newsheet = wb.createSheet(sheetname);
					CreationHelper helper = wb.getCreationHelper();
					
					if (password != null && wb instanceof HSSFWorkbook) {
						((HSSFSheet) newsheet).protectSheet(password);
					}
					
					Sheet sheet = book.getSheetAt(i.getExcelSheetNumber());
					
					if(sheet != null) {
						cloneSheet(sheet,newsheet,helper);
					}
					
					try {
						out = new FileOutputStream(xlsfile);
						wb.write(out);
					} catch (IOException e) {
						throw new ExcelProcessException(action, e);
					} finally {
						if (out != null) {
				        	try {
				        		out.close();
				        	} catch (Exception ignore) {}
			        	}
					}
				} else {
					try {
						// The comparison ignores case, so a name differing only in case is not
						// renamed.
						if(!book.getSheetName(sheetnumber).equalsIgnoreCase(sheetname))
						{
							book.setSheetName(sheetnumber, sheetname);
						}
						
						if (password != null) {
							s =  book.getSheet(sheetname);
							if(book instanceof HSSFWorkbook) {
								((HSSFSheet)s).protectSheet(password);
							}
						}
						
						out = new FileOutputStream(xlsfile);
						book.write(out);	
					} catch (IOException e) {
						throw new ExcelProcessException(action,e);
					} finally {
						if (out != null) {
				        	try {
				        		out.close();
				        	} catch (Exception ignore) {}
			        	}
					}
				}
			} catch(Exception e) {
				throw new ExcelProcessException(action,e);
			}
			
			
			File poifile = new File(xlsfile);
			Workbook newbook = null;
			InputStream is = null;
			
			// A file that cannot be reopened is ignored here, so its document properties are
			// simply not written.
			try {
				is = new FileInputStream(poifile);
				newbook = WorkbookFactory.create(is);
			} catch (Exception e) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception ignore) {}
				}
			}
			
			if(newbook != null) {
				if(newbook instanceof HSSFWorkbook) {
					writeOLE2Summary(poifile, i);
				} else if(newbook instanceof XSSFWorkbook) {
					writeXMLSummary(poifile, i);
				}
			}
		}
	}
	
	
	/**
	 * Writes string rows into a new sheet of xlsfile. With update and an existing file the sheet
	 * joins that workbook; otherwise the workbook type follows the extension, .xls for HSSF and
	 * .xlsx for XSSF, and any other name leaves none, whose first use fails and is reported as
	 * ExcelProcessException. Rows start at index 0 and cells are typed as in addRow, without
	 * autosizing.
	 */
	public static void writeExcel(String xlsfile, ArrayList<String[]> excelvar, String sheetname, String password, boolean update) {
		InputStream inp = null;
		FileOutputStream out = null;
		
		String action = "write";
		
		if (update) {
			action = "update";
		}
		
		try {
			Workbook wb = null;
			
			if((new File(xlsfile)).exists() && update) {
				inp = new FileInputStream(xlsfile);
				wb = WorkbookFactory.create(inp);
			} else {
				if (xlsfile.endsWith(".xls")) {
					wb = new HSSFWorkbook();
				} else if (xlsfile.endsWith(".xlsx")) {
					wb = new XSSFWorkbook();
				} 
			}
			
			CreationHelper helper = wb.getCreationHelper();
			Sheet s = null;
			
			if (wb != null) {
				s = wb.createSheet(sheetname);
			}
			
			if (password != null && wb instanceof HSSFWorkbook) {
				((HSSFSheet)s).protectSheet(password);
			}
			
			Row r = null;
			Cell c = null;
			ListIterator iter = excelvar.listIterator();
			int start = 0;
			String[] row;
			
			while(iter.hasNext()) {
				r = s.createRow(start);
				row = (String[]) iter.next();
				float a = 0;
				
				for(int index = 0; index < row.length; index++) {
					c = r.createCell(index);
					String value = row[index];
					
					try{
						double i = Double.parseDouble(value);
						c.setCellType(Cell.CELL_TYPE_NUMERIC);
						c.setCellValue(i);
					} catch(NumberFormatException e) {
						if (!value.equalsIgnoreCase("")) {
							c.setCellType(Cell.CELL_TYPE_STRING);
							RichTextString str = helper.createRichTextString(value);
							c.setCellValue(str);
							int colwidth = s.getColumnWidth(index);

							short len = (short) value.length();
							len = (short)((len * 8)/0.05);
							if(colwidth<len) {
								s.setColumnWidth(index, len + 1);
							}
						} else {
							c.setCellType(Cell.CELL_TYPE_BLANK);
							c.setCellValue(helper.createRichTextString(""));
						}
					}
				}
				
				start++;
			}


			// The output goes through the virtual file system, while an existing file is read with
			// FileInputStream.
			out = (FileOutputStream)VFSFileFactory.getOutputStream(xlsfile);
			
			wb.write(out);
		} catch (Exception e) {
			throw new ExcelProcessException(action,e);
		} finally {

	        if (inp != null) {
	        	try {
	        		inp.close();
	        	} catch (Exception ignore) {}

	        }
	        
		   	if (out != null) {
		        try {
		        	out.flush();
		        	out.close();
		        } catch (Exception ignore) {} 
	      	}
		}

	}
	
	
	/**
	 * Reads one zero-based row of a zero-based sheet from a separate copy of the file, not from
	 * this workbook. A write-protected HSSF file throws ExcelLockedSheetException; it and the
	 * sheet check are inside the try, so callers receive them wrapped as ExcelProcessException.
	 */
	public ArrayList<String[]> readXLS(String xlsfile, int sheetno, int row) {		
		Sheet sheet;
		InputStream inp = null;
		ArrayList<String[]> excel = new ArrayList<String[]>();

		try {
			inp = new FileInputStream(xlsfile);
			Workbook wb = WorkbookFactory.create(inp);
			
			if (wb.getNumberOfSheets() <= sheetno) {
				throw new ExcelInvalidSheetException(sheetno+1);
			}
						
			if (wb instanceof HSSFWorkbook) {				
				if (((HSSFWorkbook)wb).isWriteProtected()) {
					throw new ExcelLockedSheetException();
				}
			}
			
			sheet = wb.getSheetAt(sheetno);

			if (sheet != null) {
				excel = new ArrayList<String[]>();
				String[] values = getValuesAt(sheet, row, wb.getCreationHelper().createFormulaEvaluator());
				if (values != null) {
					excel.add(values);
				}
			}
		} catch (Exception e) {
			throw new ExcelProcessException("read", e);
		} finally {
			if (inp != null) {
				try {
					inp.close();
				} catch (Exception ignore) {}
			}
		}

		return excel;
	}
	
	/**
	 * Parses "from-to" or one number into two values: "3-7" gives [3, 7] and "5" gives [5, 5]. The
	 * first dash splits, so negative numbers cannot be written. Text shorter than 3 characters
	 * skips the end, so "3-" gives [3, 0]; an unparseable part, as in "12-", throws
	 * InvalidRangeException.
	 */
	public static int[] doProcessRange(String range) {
		int[] values = new int[2];
		
		try {
			if (range.contains("-")) {
				int dot = range.indexOf("-");
				values[0] = new Integer(range.substring(0, dot));
				
				if (range.length() >= 3) {
					values[1] = new Integer(range.substring(dot + 1, range.length()));
				}
			} else {
				values[0] = new Integer(range);
				values[1] = values[0];
			}
		
			return values;
		} catch (NumberFormatException e) {
			throw new InvalidRangeException(range);
		}
	}
	
	/**
	 * Splits on commas, tabs and newlines, trims each token and expands ranges, so "1, 3-5" gives
	 * [1, 3, 4, 5]. Order and duplicates are kept and empty tokens are skipped. A bad plain number
	 * reports the whole list in InvalidRangeException, while a bad range reports just its token
	 * through doProcessRange.
	 */
	public static Integer[] doProcessList(String list) {
		ArrayList<Integer> rangeval = null;
		
		try {
			StringTokenizer stringTokenizer = new StringTokenizer(list, "\t\n,");
			rangeval = new ArrayList<Integer>();
		
			while (stringTokenizer.hasMoreElements()) {
				String token = stringTokenizer.nextToken().trim();
				
				if (token.contains("-")) {
					int[] v = doProcessRange(token);
					int startrow = v[0];
					int endrow = v[1];
					for(int j=startrow;j<=endrow;j++) {
						rangeval.add(Integer.valueOf(j));
					}
				} else {
					rangeval.add(new Integer(token));
				}
			}	
		} catch (NumberFormatException e) {
			throw new InvalidRangeException(list);
		}		
			
		Integer[] retval = new Integer[rangeval.size()];
		
		for(int i = 0; i< rangeval.size(); i++) {
			retval[i] = rangeval.get(i);
		}
		
		return retval;
	}
	
	/**
	 * Carries the range or list text that could not be parsed.
	 */
	public static class InvalidRangeException extends ApplicationException {
		public String range;
		
		public InvalidRangeException(String range) {
			this.range = range;
		}
	}
	
	/**
	 * Carries the sheet number that does not exist in the workbook.
	 */
	public static class ExcelInvalidSheetException extends ApplicationException {		
		public int sheetno;
		
		public ExcelInvalidSheetException(int sheetno) {
			this.sheetno = sheetno;
		}
	}
	
	/**
	 * Carries the sheet name that does not exist in the workbook.
	 */
	public static class ExcelInvalidSheetNameException extends ApplicationException {		
		public String sheetname;
		
		public ExcelInvalidSheetNameException(String sheet) {
			this.sheetname = sheet;
		}
	}
	
	/**
	 * Thrown by readXLS for a write-protected HSSF file.
	 */
	public static class ExcelLockedSheetException extends ApplicationException {
		
	}
	
	public static class InvalidColumnSpecifiedException extends ApplicationException {
		public int column;
		
		public InvalidColumnSpecifiedException(int column) {
			this.column = column;
		}
	}
	
	public static class InvalidRowSpecifiedException extends ApplicationException {
		public int row;
			
		public InvalidRowSpecifiedException(int row) {
			this.row = row;
		}		
	}
	
	/**
	 * Thrown by moveCell when the target column already holds a cell.
	 */
	public static class ExcelInvalidArgumentException extends ApplicationException {
		
		public int cellnum;	
		public ExcelInvalidArgumentException(int cellnum) {
			this.cellnum = cellnum;
		}
	}
	
	/**
	 * Thrown by moveCell for a negative target column.
	 */
	public static class ExcelInvalidCellValue extends ApplicationException {
		
	}
	
	/**
	 * Names the operation that failed, such as addRow, and wraps its cause; the constructor is
	 * package-private, so only this package creates it.
	 */
	public static class SpreadSheetFunctionException extends ApplicationException {
		public String function;
		
		SpreadSheetFunctionException(String function, Throwable ex) {
			super(ex);
			this.function = function;
		}
	}

	/**
	 * Carries the text that failed to parse and the name of the format key it came from, such as
	 * rotation.
	 */
	public static class InvalidValueException extends ApplicationException {
		public String value, format;
		
		public InvalidValueException(String value, String format) {
			this.value = value;
			this.format = format;
		}
	}
}
