<cfset sb = createObject("java", "java.lang.StringBuilder").init("ab")>
<cfset sb.append("cd").append(42)>
<cfoutput>java=#sb.toString()#;len=#sb.length()#;</cfoutput>
<cftry><cfset c = createObject("com", "Svc.NoSuchServer")><cfoutput>com made;</cfoutput>
<cfcatch><cfoutput>com error=#cfcatch.type#:#cfcatch.message#;</cfoutput></cfcatch></cftry>
<cftry><cfset n = createObject(".net", "System.Text.StringBuilder")><cfoutput>net made;</cfoutput>
<cfcatch><cfoutput>net error=#cfcatch.type#:#cfcatch.message#;</cfoutput></cfcatch></cftry>
