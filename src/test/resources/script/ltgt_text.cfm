<cfset emp = QueryNew("name,dept","varchar,varchar",[["ann","B"],["bob","C"]])>
<cfset d = "C">
<cfquery name="q2" dbtype="query">SELECT name FROM emp WHERE dept <> 'C'</cfquery>
<cfquery name="q3" dbtype="query">SELECT name FROM emp WHERE dept<>'#d#'</cfquery>
<cfoutput>[#valueList(q2.name)#][#valueList(q3.name)#]</cfoutput>[a<>b][x <> y]
