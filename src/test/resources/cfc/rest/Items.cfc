<cfcomponent rest="true" restpath="items">
	<cffunction name="list" access="remote" httpmethod="GET" returntype="string" produces="text/plain">
		<cfreturn "items:a,b">
	</cffunction>
	<cffunction name="add" access="remote" httpmethod="POST" returntype="string" produces="text/plain">
		<cfargument name="name" type="string" restargsource="form">
		<cfreturn "added:" & arguments.name>
	</cffunction>
</cfcomponent>
