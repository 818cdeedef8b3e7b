<!--- downloads the first update of the update site; the download is checked (checksum, signature) by the service --->
<cfset svc = createObject("java", "coldfusion.server.UpdateService").getInstance()>
<cfhttp url="#svc.getUrl()#" result="res">
<cfset u = xmlSearch(xmlParse(res.fileContent), "//update")[1]>
<cfset svc.download(u.xmlAttributes.link, url.dir, u.xmlAttributes.checksum)>
<cfoutput>percent=#svc.getPercentComplete()# error=#svc.getErrorMessage()#</cfoutput>
