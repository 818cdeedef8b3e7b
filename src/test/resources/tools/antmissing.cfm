<cftry>
<cfant buildFile="#getDirectoryFromPath(getCurrentTemplatePath())#nosuch.xml" target="hello">
<cfcatch><cfoutput>[#cfcatch.message#]</cfoutput></cfcatch>
</cftry>
