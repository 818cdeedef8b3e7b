<cfcomponent>
	<cffunction name="prefix" output="false" returntype="string">
		<cfreturn "Hello">
	</cffunction>
	<cffunction name="greet" output="false" returntype="string">
		<cfargument name="who" type="string">
		<cfreturn prefix() & " " & arguments.who>
	</cffunction>
</cfcomponent>
