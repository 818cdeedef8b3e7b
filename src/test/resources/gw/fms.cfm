<cfset so = GetGatewayHelper("gwFms")><cfset so.setSharedObjectProperty("color", url.value)><cfoutput>set #so.getSharedObjectProperty("color")#</cfoutput>
