<cftry><cfset msg = structNew()><cfset result = SendGatewayMessage("gwNone", msg)><cfoutput>sent #result#</cfoutput><cfcatch><cfoutput>caught #cfcatch.message#</cfoutput></cfcatch></cftry>
