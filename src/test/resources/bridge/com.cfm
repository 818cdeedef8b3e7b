<cftry><cfset c = createObject("COM", "Bridge.NoSuchServer")><cfoutput>com made;</cfoutput>
<cfcatch><cfoutput>com error=#cfcatch.type#:#cfcatch.message#:#cfcatch.detail#;</cfoutput></cfcatch></cftry>
