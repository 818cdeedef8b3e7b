<cfset dir = GetDirectoryFromPath(GetCurrentTemplatePath())>
<cfset out = GetTempDirectory() & "docs-title.pdf">
<cfreport template="#dir#title.cfr" format="pdf" filename="#out#" overwrite="yes"><cfreportparam name="title" value="Garden"></cfreport>
<cfoutput>#out#</cfoutput>
