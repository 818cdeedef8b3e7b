<cfcomponent>
	<cffunction name="shout" access="remote" output="false" returntype="string">
		<cfargument name="text" type="string" required="true">
		<cfreturn uCase(arguments.text) & "!">
	</cffunction>
	<cffunction name="token" access="remote" output="false" returntype="string">
		<cfset addSOAPResponseHeader("http://garden", "reply", "seen")>
		<cfreturn isSOAPRequest() & ":" & getSOAPRequestHeader("http://garden", "token")>
	</cffunction>
</cfcomponent>
