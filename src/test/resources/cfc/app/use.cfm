<cffunction name="welcome" output="false" returntype="string">
	<cfargument name="g" type="Greeter">
	<cfreturn arguments.g.greet("Ann")>
</cffunction>
<cfset session.hits = session.hits + 1>
<cfoutput>[#welcome(createObject("component", "Polite"))#][hits:#session.hits#]</cfoutput>
