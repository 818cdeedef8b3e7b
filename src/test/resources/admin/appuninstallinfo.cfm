<cfset info = createObject("java", "coldfusion.appdeployment.CFAppDeployer").getUninstallerInfo(url.app, url.target)>
<cfoutput>files=#arrayToList(info["files"])# folders=#arrayToList(info["folders"])#</cfoutput>
