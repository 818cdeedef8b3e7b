<cfcomponent>
	<cffunction name="twice" access="remote" output="false" returntype="numeric">
		<cfargument name="n" type="numeric" required="true">
		<cfreturn arguments.n * 2>
	</cffunction>
</cfcomponent>
