<cfset d = getTempDirectory() & "filemsgs_" & createUUID()>
<cfset directoryCreate(d)>
<cftry><cffile action="move" source="#d#/gone.txt" destination="#d#/b.txt"><cfcatch><cfoutput>[#cfcatch.message#]</cfoutput></cfcatch></cftry>
<cftry><cfloop file="#d#" index="line"></cfloop><cfcatch><cfoutput>[#cfcatch.message#]</cfoutput></cfcatch></cftry>
<cftry><cffile action="read" file="#d#/none.txt" variable="t"><cfcatch><cfoutput>[#cfcatch.message#]</cfoutput></cfcatch></cftry>
<cfoutput>[dir=#d#]</cfoutput>
<cfset directoryDelete(d, true)>
