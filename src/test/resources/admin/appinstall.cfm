<cfscript>
// installs an application archive (config.xml + application/) the way the administrator's installer does
try {
    deployer = createObject("java", "coldfusion.appdeployment.CFAppDeployer").init(url.zip, url.target);
    deployer.loadConfiguration();
    deployer.createMappings();
    deployer.finishCopyFiles();
    deployer.appApplicationInfoToRepository();
    deployer.finishDeployment();
    apps = deployer.getApplicationsInfoFromRepository();
    mappings = createObject("java", "coldfusion.server.ServiceFactory").getRuntimeService().getMappings();
    writeOutput("installed " & deployer.getAppName() & " mapping=" & mappings.get("/shopapp")
        & " listed=" & structKeyExists(apps, deployer.getAppName() & ":" & deployer.getInstallationFolder()));
} catch (any e) {
    writeOutput("refused: " & e.message);
}
</cfscript>
