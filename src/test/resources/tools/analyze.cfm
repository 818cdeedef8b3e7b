<cfset here = getDirectoryFromPath(getCurrentTemplatePath())>
<cfset analyzer = createObject("java", "coldfusion.tools.CodeAnalyzerMain").init(here & "analyzer", expandPath("/"))>
<cfset analyzer.setAnalysisScope("8", "all", "all", "all", "all")>
<cfoutput>#analyzer.analyze(here & "analyzer/code", url.filter, "yes", "Yes")#</cfoutput>
