/*
 * Declares spreadsheet operations that work on untyped Object handles. Two read and write methods
 * take a PageContext with many separate arguments. The rest create a spreadsheet, add or remove
 * sheets, and then add, format, shift, merge or delete rows, columns and cells. They also set
 * values, comments, formulas, images, headers and footers. Because the handles are typed Object,
 * isExcelObject and getExcelClass give callers a way to test a value before passing it in. readXLS
 * and readXLSX turn a File into a string-to-string Map.
 */
package coldfusion.osgi.services;

import coldfusion.runtime.Struct;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import javax.servlet.jsp.PageContext;

public interface ExcelService {

	/**
	 * This page-level read returns void. The overload that takes two Objects returns its result as
	 * an Object instead.
	 */
	void read(PageContext pageContext, String action, String sheetName, String names, String query, int rows,
			String startRow, String startColumn, int pageSize, int startRowNumber, boolean flag, String colHeaderStyle,
			String outputName, boolean outputOverwrite);

	/**
	 * This page-level write takes its flag as an untyped Object, together with a boolean and a row
	 * count.
	 */
	void write(PageContext pageContext, String source, String action, String sheetName, String query,
			String outputName, boolean outputOverwrite, String data, Object flag, boolean database, int rowCount);

	Object read(Object source, Object metadataOnly);

	boolean isExcelObject(Object object);

	/**
	 * This write overload has no PageContext, and both its data and format are untyped Objects.
	 */
	void write(String source, Object data, String action, boolean flag, Object format);

	/**
	 * There are two creation overloads. This one takes a mode string and an Object. The other
	 * takes a boxed Boolean, so a null can be passed there.
	 */
	Object createNewSpreadsheet(String mode, Object logo);

	Object createNewSpreadsheet(Boolean isOpenOffice);

	void createSheet(Object sheet, String sheetName);

	void removeSheet(Object sheet, String name);

	/**
	 * The two setActiveSheet overloads differ only in their second parameter. An int argument
	 * selects the int overload, and a String argument selects this one.
	 */
	void setActiveSheet(Object sheet, String operation);

	void setActiveSheet(Object sheet, int isOpenOffice);

	boolean isSpreadsheetFile(String sheet);

	void addInfo(Object dataLength, Struct columnValues);

	/**
	 * The applyAutofilter overloads take either two arguments or three, with the three-argument
	 * form adding a sheet string before the options.
	 */
	void applyAutofilter(Object columnValues, String options);

	void applyAutofilter(Object columnValues, String sheet, String options);

	Struct getInfo(Object getFormat);

	/**
	 * addRows takes two int bounds and an extra Object, while addRow below takes a String and two
	 * int bounds.
	 */
	void addRows(Object srcData, Object destCell, int start, int end, boolean flag, Object srcCell, boolean destRows);

	void addRow(Object data, String cellRange, int start, int end, boolean flag, String ext);

	/**
	 * Returns the whole handle's content as a byte array.
	 */
	byte[] readBinary(Object o);

	void addColumn(Object srcData, String destRows, int destCell, int srcCell, boolean destColumn, String ext);

	void addColumn(Object name, String format, String metadata);

	/**
	 * The shiftRows overloads take either two or three int arguments after the handle, and
	 * shiftColumns follows the same pattern.
	 */
	void shiftRows(Object destRows, int destColumn, int destCell);

	void shiftRows(Object warning, int destRows, int cellRange, int destColumn);

	void shiftColumns(Object _sheet, int destColumn, int cellRange);

	void shiftColumns(Object sheet, int destRows, int destColumn, int cellRange);

	void addSplitPane(Object startCell, int file, int charset, int destColumn, int width, String destCell);

	void addFreezePane(Object sheet, int destCols, int fontSize, int width, int height);

	/**
	 * The single row or column format methods take an int, and the plural forms take a String
	 * listing several rows or columns.
	 */
	void formatRow(Object columnValues, Struct sheetOptions, int fontSize);

	void formatRows(Object columnValues, Struct sheetOptions, String columns);

	void formatColumn(Object columnValues, Struct format, int width);

	void formatColumns(Object columnValues, Struct format, String columns);

	void formatCell(Object sheet, Struct format, int startColumn, int startRow);

	void formatCellRange(Object formatter, Struct application, int width, int height, int cellWidth,
			int cellHeight);

	/**
	 * Reads one cell, addressed by two ints, and returns it as a String, whatever the cell holds.
	 */
	String getCellValue(Object getFormat, int row, int column);

	void setCellValue(Object style, String value, int row, int column, String _style);

	/**
	 * With two ints this returns one Struct; the single-argument overload returns an ArrayList of
	 * Struct.
	 */
	Struct getCellComment(Object startCell, int file, int charset);

	ArrayList<Struct> getCellComment(Object variables);

	void setCellComment(Object sheet, Struct destinationFile, int sourceFile, int charset);

	/**
	 * With two ints this returns one formula String; the single-argument overload returns an
	 * ArrayList of Struct.
	 */
	String getCellFormula(Object formula, int startRow, int startColumn);

	ArrayList<Struct> getCellFormula(Object formula);

	void setCellFormula(Object _sheet, String row, int cellRange, int charset);

	void deleteRow(Object sheet, int row);

	void deleteRows(Object columnValues, String columns);

	/**
	 * getColumnCount either takes the handle alone or takes the handle with a second Object.
	 */
	int getColumnCount(Object sheet, Object sheet_);

	int getColumnCount(Object sheet);

	void setRowHeight(Object columnValues, int row, int height);

	void setColumnWidth(Object columnValues, int row, int width);

	/**
	 * One addImage overload takes raw image bytes, and the other takes only strings after the
	 * handle.
	 */
	void addImage(Object source, byte[] startCell, String file, String sheet);

	void addImage(Object variables, String info, String metadata);

	void deleteColumn(Object columnValues, int rowWidth);

	void deleteColumns(Object columnValues, String columns);

	void mergeCells(Object sheet, int cellRange, int startRow, int type, int endRow);

	void setHeader(Object columnValues, String value, String sheet, String charset);

	void setFooter(Object columnValues, String value, String sheet, String charset);

	/**
	 * readXLS and readXLSX take a File directly and return a Map of strings, without needing a
	 * spreadsheet handle.
	 */
	public Map<String, String> readXLS(File file);

	public Map<String, String> readXLSX(File file);

	/**
	 * Returns the runtime Class of the spreadsheet objects, so callers can test or cast untyped
	 * values.
	 */
	public Class<?> getExcelClass();

}
