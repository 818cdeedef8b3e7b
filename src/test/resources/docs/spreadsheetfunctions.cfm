<cfset sheet = SpreadsheetNew("fruit", true)>
<cfset SpreadsheetAddRow(sheet, "apple,3")>
<cfset sheet.addRow("pear,5")>
<cfset SpreadsheetSetCellValue(sheet, "plum", 2, 1)>
<cfset f = GetTempDirectory() & "docs-" & CreateUUID() & ".xlsx">
<cfset SpreadsheetWrite(sheet, f, true)>
<cfset back = SpreadsheetRead(f, "fruit")>
<cfoutput>[#SpreadsheetGetCellValue(back, 1, 1)#:#back.getCellValue(1, 2)#][#SpreadsheetGetCellValue(back, 2, 1)#:#SpreadsheetGetCellValue(back, 2, 2)#] cols=#SpreadsheetGetColumnCount(back)#</cfoutput>
