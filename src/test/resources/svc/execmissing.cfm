<cftry><cfexecute name="/bin/no-such-program-svc" arguments="x" variable="out" timeout="10"></cfexecute><cfoutput>ran;</cfoutput>
<cfcatch><cfoutput>refused=#cfcatch.type#;</cfoutput></cfcatch></cftry>
<cftry><cfset FileRead("ram:///svc-missing.txt")><cfoutput>read;</cfoutput>
<cfcatch><cfoutput>missing=#cfcatch.type#;</cfoutput></cfcatch></cftry>
