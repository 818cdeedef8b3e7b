<cfscript>
q = queryNew("col", "varchar", [["a"],["b"]]);
writeOutput("[" & valueList(q.col) & "]");
</cfscript>
