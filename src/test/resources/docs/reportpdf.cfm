<cfset dir = GetDirectoryFromPath(GetCurrentTemplatePath())>
<cfset out = GetTempDirectory() & "docs-names.pdf">
<cfset q = QueryNew("name", "varchar")>
<cfset QueryAddRow(q)>
<cfset QuerySetCell(q, "name", "Alice")>
<cfreport template="#dir#names.cfr" format="pdf" query="#q#" filename="#out#" overwrite="yes"></cfreport>
<cfoutput>#out#</cfoutput>
