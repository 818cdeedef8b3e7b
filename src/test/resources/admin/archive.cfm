<cfscript>
// builds a .car with the archive service: a directory mapping and a page of its directory
factory = createObject("java", "coldfusion.server.ServiceFactory");
svc = factory.getArchiveDeployService();
mappings = factory.getRuntimeService().getMappings();
mappings.put("/admincar", url.dir);
svc.setWorkingDirectory(url.work);
arc = svc.createArchive("admincar");
arc.getDirectoryMappings().add("/admincar");
arc.getIncludedFiles().add(url.dir & "/deployed.cfm");
svc.archive("admincar", url.car);
// then takes both away
mappings.remove("/admincar");
fileDelete(url.dir & "/deployed.cfm");
writeOutput("archived");
</cfscript>
