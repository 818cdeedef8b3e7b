<cfset q = QueryNew("name,qty")><cfset QueryAddRow(q, 2)>
<cfset QuerySetCell(q, "name", "apple", 1)><cfset QuerySetCell(q, "qty", "3", 1)>
<cfset QuerySetCell(q, "name", "pear", 2)><cfset QuerySetCell(q, "qty", "5", 2)>
<cfset f = GetTempDirectory() & "docs-" & CreateUUID() & ".xlsx">
<cfspreadsheet action="write" filename="#f#" query="q" sheetname="fruit" overwrite="true">
<cfspreadsheet action="read" src="#f#" query="back" headerrow="1">
<cfoutput>rows=#back.recordcount#;<cfloop query="back">[#back.name#:#back.qty#]</cfloop></cfoutput>
