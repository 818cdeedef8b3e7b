<cfset dir = GetDirectoryFromPath(GetCurrentTemplatePath())>
<cfset out = GetTempDirectory() & "docs-report.pdf">
<cfreport template="#dir#missing.cfr" format="pdf" filename="#out#" overwrite="yes"></cfreport>
