<cfscript>
q = queryNew("a", "varchar", [["b"], ["B"], ["a"]]);
querySort(q, function(r1, r2) { return compareNoCase(r1.a, r2.a); });
writeOutput("[" & valueList(q.a) & "]");
</cfscript>
