<cfset msg = structNew()><cfset msg.destination = "ColdFusionGateway"><cfset msg.body = "from a page"><cfoutput>sent #SendGatewayMessage("gwFlex", msg)#</cfoutput>
