<cfset lib = createObject("java", "coldfusion.server.ServiceFactory").getRuntimeService().getLibDir()>
<cfset fileWrite(lib & "/pagescache.properties", "kept=1" & chr(10) & "path=C:\users\me" & chr(10))>
<cfset createObject("java", "coldfusion.tagext.io.cache.CacheTagHelper").setServerSetting("added", "pages", "2")>
<cfoutput>[#fileRead(lib & "/pagescache.properties")#]</cfoutput>
