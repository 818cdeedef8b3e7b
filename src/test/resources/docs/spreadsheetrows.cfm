<cfset sheet = SpreadsheetNew("rows")>
<cfset SpreadsheetAddRow(sheet, "'a',b")>
<cfset SpreadsheetSetCellFormula(sheet, "1+1", 1, 3)>
<cfset SpreadsheetSetCellComment(sheet, {comment="note", author="me"}, 1, 1)>
<cfoutput>[#SpreadsheetGetCellValue(sheet, 1, 1)#:#SpreadsheetGetCellValue(sheet, 1, 2)#] formulas=#ArrayLen(SpreadsheetGetCellFormula(sheet))# comments=#ArrayLen(SpreadsheetGetCellComment(sheet))#</cfoutput>
