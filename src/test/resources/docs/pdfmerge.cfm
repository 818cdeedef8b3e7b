<cfset dir = GetDirectoryFromPath(GetCurrentTemplatePath())>
<cfset out = GetTempDirectory() & "docs-" & CreateUUID() & ".pdf">
<cfpdf action="merge" source="#dir#one.pdf,#dir#two.pdf" destination="#out#" overwrite="yes">
<cfpdf action="getinfo" source="#out#" name="inf">
<cfoutput>pages=#inf.TotalPages#;</cfoutput>
<cfpdf action="merge" source="#out#" pages="2" name="second">
<cfpdf action="write" source="second" destination="#out#" overwrite="yes">
<cfpdf action="getinfo" source="#out#" name="inf">
<cfoutput>pages=#inf.TotalPages#;</cfoutput>
