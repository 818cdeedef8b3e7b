<cfcomponent>
	<cffunction name="sum" access="remote" output="false" returntype="struct">
		<cfargument name="a" type="numeric" required="true">
		<cfargument name="b" type="numeric" required="true">
		<cfset var r = structNew()>
		<cfset r["total"] = arguments.a + arguments.b>
		<cfset r["items"] = [arguments.a, arguments.b]>
		<cfreturn r>
	</cffunction>
	<cffunction name="add" access="remote" output="false" returntype="numeric">
		<cfargument name="a" type="numeric" required="true">
		<cfargument name="b" type="numeric" required="true">
		<cfreturn arguments.a + arguments.b>
	</cffunction>
	<cffunction name="secret" access="public" output="false" returntype="string">
		<cfreturn "not for remote callers">
	</cffunction>
</cfcomponent>
