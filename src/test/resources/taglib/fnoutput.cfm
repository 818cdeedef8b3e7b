<cffunction name="greet" output="true"><cfargument name="who">Hello #arguments.who#! ##1</cffunction>
<cffunction name="plain">plain #1+1#</cffunction>
<cfset greet("Ann")>|<cfset plain()>
