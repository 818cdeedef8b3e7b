/*
 * Fills a string-to-string table that pairs spreadsheet function names, all beginning with
 * "Spreadsheet" or "SpreadSheet", with shorter method names. The class holds no state of its own.
 * Its one method writes every pair into the methodMapping field inherited from
 * AbstractMethodHandleMapper, and nothing in this class reads the table back.
 */
package coldfusion.runtime.java;

public class SpreadsheetHandleMapper extends AbstractMethodHandleMapper{

    /**
     * Each put uses literal strings, so the pairs are fixed when the class is compiled. No key
     * string repeats within this method.
     */
    @Override
    public void defineMethodMapping() {
        // Values follow from keys by one rule: drop the "Spreadsheet" prefix and lower the first
        // letter that is left. So "SpreadsheetAddColumn" gives "addColumn", and "SpreadsheetInfo"
        // gives just "info".
        methodMapping.put("SpreadsheetAddColumn", "addColumn");
        methodMapping.put("SpreadsheetAddImage", "addImage");
        methodMapping.put("SpreadsheetAddFreezePane", "addFreezePane");
        methodMapping.put("SpreadsheetAddInfo", "addInfo");
        methodMapping.put("SpreadsheetAddRow", "addRow");
        methodMapping.put("SpreadsheetAddRows", "addRows");
        methodMapping.put("SpreadsheetAddSplitPane", "addSplitPane");
        methodMapping.put("SpreadsheetCreateSheet", "createSheet");
        // Singular and plural forms are separate keys with separate values, as with "deleteColumn"
        // and "deleteColumns", so neither entry covers the other.
        methodMapping.put("SpreadsheetDeleteColumn", "deleteColumn");
        methodMapping.put("SpreadsheetDeleteColumns", "deleteColumns");
        methodMapping.put("SpreadsheetDeleteRow", "deleteRow");
        methodMapping.put("SpreadsheetDeleteRows", "deleteRows");
        methodMapping.put("SpreadsheetFormatCell", "formatCell");
        methodMapping.put("SpreadsheetFormatColumn", "formatColumn");
        methodMapping.put("SpreadsheetFormatCellRange", "formatCellRange");
        methodMapping.put("SpreadsheetFormatColumns", "formatColumns");
        methodMapping.put("SpreadsheetFormatRow", "formatRow");
        methodMapping.put("SpreadsheetFormatRows", "formatRows");
        methodMapping.put("SpreadsheetGetCellComment", "getCellComment");
        methodMapping.put("SpreadsheetGetCellFormula", "getCellFormula");
        methodMapping.put("SpreadsheetGetCellValue", "getCellValue");
        methodMapping.put("SpreadsheetInfo", "info");
        methodMapping.put("SpreadsheetMergeCells", "mergeCells");
        methodMapping.put("SpreadsheetReadBinary", "readBinary");
        methodMapping.put("SpreadsheetRemoveSheet", "removeSheet");      
        methodMapping.put("SpreadsheetSetActiveSheetNumber", "setActiveSheetNumber");
        methodMapping.put("SpreadsheetSetActiveSheet", "setActiveSheet");
        methodMapping.put("SpreadsheetSetCellComment", "setCellComment");
        methodMapping.put("SpreadsheetSetCellFormula", "setCellFormula");
        methodMapping.put("SpreadsheetSetCellValue", "setCellValue");
        methodMapping.put("SpreadsheetSetColumnWidth", "setColumnWidth");
        methodMapping.put("SpreadsheetSetFooter", "setFooter");
        methodMapping.put("SpreadsheetSetHeader", "setHeader");     
        methodMapping.put("SpreadsheetSetRowHeight", "setRowHeight");
        methodMapping.put("SpreadsheetShiftColumns", "shiftColumns");
        methodMapping.put("SpreadsheetShiftRows", "shiftRows");
        methodMapping.put("SpreadsheetWrite", "write");
        // These two keys spell "SpreadSheet" with a capital S, so as strings they differ from the
        // "Spreadsheet" keys above. The value still drops the prefix and lowers the next letter,
        // giving "addAutofilter".
        methodMapping.put("SpreadSheetAddAutofilter","addAutofilter");
        methodMapping.put("SpreadSheetAddPagebreaks", "addPagebreaks");
    }

}
