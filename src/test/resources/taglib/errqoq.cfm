<!--- a query-of-queries error: its detail is HTML, written as it is --->
<cfset q = queryNew("a", "integer", [[1]])>
<cfquery name="r" dbtype="query">SELECT nosuch FROM q</cfquery>
