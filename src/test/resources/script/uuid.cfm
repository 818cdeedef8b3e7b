<cfoutput>[#CreateUUID()#]</cfoutput>
