<cfcomponent rest="true" restpath="data">
	<cffunction name="person" access="remote" httpmethod="GET" restpath="person" returntype="struct" produces="application/json">
		<cfset var p = structNew()>
		<cfset p["name"] = "Ann">
		<cfset p["age"] = 30>
		<cfreturn p>
	</cffunction>
	<cffunction name="people" access="remote" httpmethod="GET" restpath="people" returntype="query" produces="application/json">
		<cfset var q = queryNew("name,age")>
		<cfset queryAddRow(q)>
		<cfset querySetCell(q, "name", "Ann")>
		<cfset querySetCell(q, "age", 30)>
		<cfreturn q>
	</cffunction>
</cfcomponent>
