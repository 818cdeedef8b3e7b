<cfcomponent>
	<cffunction name="shout" access="remote" output="false" returntype="string">
		<cfargument name="text" type="string" required="true">
		<cfreturn uCase(arguments.text) & "!">
	</cffunction>
</cfcomponent>
