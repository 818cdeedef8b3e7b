<!--- checks for updates as the administrator does: the update list comes from the site of the update settings (lib/neo_updates.xml) --->
<cfset svc = createObject("java", "coldfusion.server.UpdateService").getInstance()>
<cfhttp url="#svc.getUrl()#" result="res">
<cfset updates = xmlSearch(xmlParse(res.fileContent), "//update")>
<cfoutput><cfloop array="#updates#" index="u">update #u.xmlAttributes.id# build #u.xmlAttributes.build# for #arrayToList(svc.getColdFusionInstances(u.xmlAttributes.id, u.xmlAttributes.build))#;</cfloop></cfoutput>
