<cfset here = getDirectoryFromPath(getCurrentTemplatePath())>
<cfset scanner = createObject("java", "coldfusion.osgi.scanner.ModulesCodeScanner").init(here & "modlib")>
<cfset modules = scanner.scan(here & "modscan")>
<cfset names = createObject("java", "java.util.TreeSet").init(modules)>
<cfoutput>modules=#names.toString()#;</cfoutput>
<cfset settings = structNew()>
<cfset settings.alias = "notices">
<cfset settings.serviceName = "sns">
<cfset configs = createObject("java", "coldfusion.cloud.config.CloudConfigService").init(createObject("java", "java.io.File").init(here & "cloud-config.xml"))>
<cfset configs.load()>
<cftry>
	<cfset configs.addConfigData(settings)>
	<cfoutput>sns configured;</cfoutput>
	<cfcatch type="any"><cfoutput>missing: #cfcatch.message#;</cfoutput></cfcatch>
</cftry>
<cfoutput>server root=#createObject("java", "coldfusion.osgi.servlet.ModulesServlet").getServerRoot()#;</cfoutput>
