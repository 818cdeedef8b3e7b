<cfset msg = structNew()><cfset msg.message = "to the test gateway"><cfoutput>sent #SendGatewayMessage("gwTest", msg)#</cfoutput>
