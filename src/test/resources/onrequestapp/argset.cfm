<cffunction name="t"><cfargument name="b"><cfset b = "changed"><cfreturn arguments.b></cffunction>
<cfscript>function h(a) { a = a & "!"; return arguments.a; }</cfscript>
<cfoutput>[#t("y")#][#h("x")#][#structKeyExists(variables, "a")#][#structKeyExists(variables, "b")#]</cfoutput>
