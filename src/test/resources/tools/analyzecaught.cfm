<cfset here = getDirectoryFromPath(getCurrentTemplatePath())>
<cfset analyzer = createObject("java", "coldfusion.tools.CodeAnalyzerMain").init(here & "analyzer", expandPath("/"))>
<cftry><cfset analyzer.analyze(here & "analyzer/code", "", "yes", "Yes")><cfcatch><cfoutput>[#cfcatch.message#]</cfoutput></cfcatch></cftry><cfoutput>[#cgi.script_name#]</cfoutput>
