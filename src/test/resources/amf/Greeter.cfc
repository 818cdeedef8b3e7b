<cfcomponent>
	<cffunction name="hello" access="remote" output="false" returntype="string">
		<cfargument name="name" type="string" required="true">
		<cfreturn "Hello, " & arguments.name & "!">
	</cffunction>
	<cffunction name="inner" access="public" output="false" returntype="string">
		<cfreturn "public only">
	</cffunction>
</cfcomponent>
