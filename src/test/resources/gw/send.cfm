<cfset msg = structNew()><cfset msg.file = url.file><cfset result = SendGatewayMessage("gwCfml", msg)><cfoutput>sent #result#</cfoutput>
