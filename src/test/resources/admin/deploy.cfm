<cfscript>
svc = createObject("java", "coldfusion.server.ServiceFactory").getArchiveDeployService();
svc.deploy(svc.retrieveArchive(url.car));
writeOutput("deployed");
</cfscript>
