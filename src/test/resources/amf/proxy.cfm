<cfset proxy = createObject("java", "coldfusion.cfc.CFCProxy").init(getDirectoryFromPath(getCurrentTemplatePath()) & "Greeter.cfc")>
<cfoutput>#proxy.invoke("hello", ["Java"])#</cfoutput>
