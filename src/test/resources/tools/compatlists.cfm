<cfset lists = createObject("java", "coldfusion.tools.CompatMetaInfoUtil").init(getDirectoryFromPath(getCurrentTemplatePath()) & "analyzer/")>
<cfoutput>#lists.getFuncFeatures("2018", "all")#|#lists.getFuncFeatures("2016", "all")#|#lists.getFuncFeatures("2016", "error")#</cfoutput>
