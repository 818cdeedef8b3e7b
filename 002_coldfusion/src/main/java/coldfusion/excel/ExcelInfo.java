/*
 * Holds a POI workbook together with the current sheet's name, index, row count and drawing, plus
 * a summary-info map. getMetadata packs these into a Struct under upper-case keys, and getLabel
 * returns SpreadSheetInfo.
 */
package coldfusion.excel;

import coldfusion.runtime.Struct;
import coldfusion.util.CFDumpable;

import java.util.HashMap;

import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelInfo implements CFDumpable {
	Workbook workbook = null;
	private int rowcount;
	private String sheetname;
	private int sheetnumber;
        private Drawing drawing;
	private HashMap<String,Object> SummaryInfo;
        HashMap map;
	
	ExcelInfo(Workbook book) {
		workbook = book;
		SummaryInfo = new HashMap<String,Object>();
		// Summary info starts with only this AUTHOR entry.
		SummaryInfo.put("AUTHOR", "Adobe ColdFusion");
	}
	
	public HashMap<String,Object> getSummaryInfo() {
		return SummaryInfo; 
	}
	
	/**
	 * Copies the struct into the existing map and drops earlier entries, including the default
	 * AUTHOR.
	 */
	public void setSummaryInfo(Struct info) {
		SummaryInfo.clear();
		SummaryInfo.putAll(info);
	}	
	
	/**
	 * Keeps the caller's map itself, so later changes made through either reference show in both.
	 */
	public void setSummaryInfo(HashMap<String,Object> summaryinfo) {
		SummaryInfo = summaryinfo; 
		 
	}
	
	public Workbook getWorkbook() {
		return workbook;
	}
	
	public void setWorkbook(Workbook book) {
		workbook = book;
	}

	public void setExcelRowCount(int count) {
		rowcount = count;
	}
	
	public String getExcelSheetName() {
		return sheetname;
	}
	public void setExcelSheetName(String sheetname) {
		this.sheetname = sheetname;
	}
	
	public void setExcelSheetNumber(int number) {
		sheetnumber = number;
	}
        public void setDrawing(Drawing drawing) {
            this.drawing = drawing;
        }
        public Drawing getDrawing() {
            return this.drawing;
        }
	public int getExcelSheetNumber() {
		return sheetnumber;
	}
	
	public Object getMetadata() {
		Struct excelInfo = new Struct();
		excelInfo.put("SHEETNAME", sheetname);
		// Reported as sheetnumber + 1, so a stored 0 shows as 1.
		excelInfo.put("SHEETNUMBER", Integer.valueOf(sheetnumber+1));
		excelInfo.put("ROWCOUNT", Integer.valueOf(rowcount));
		excelInfo.put("SUMMARYINFO", SummaryInfo);
		return excelInfo;
	}

	@Override
	public String getLabel() {
		return "SpreadSheetInfo";
	}
}
