<cfoutput>[#server.startedBy#]</cfoutput>
