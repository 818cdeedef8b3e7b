<cfset msg = structNew()><cfset msg.command = "submit"><cfset msg.destAddress = "5551212"><cfset msg.shortMessage = "hello"><cfoutput>sent [#SendGatewayMessage("gwSms", msg)#]</cfoutput>
