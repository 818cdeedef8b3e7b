<cftry><cfset new mylib.Thing()><cfcatch><cfoutput>[#cfcatch.message#]</cfoutput></cfcatch></cftry>
