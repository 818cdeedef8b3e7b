<cfscript>
q1 = queryNew("a,b", "varchar,varchar", [["1", "2"]]);
q2 = queryNew("b,c", "varchar,varchar", [["3", "4"]]);
try { queryAppend(q1, q2); writeOutput("[appended]"); } catch (any e) { writeOutput("[mismatch]"); }
writeOutput("[" & q1.recordCount & "]");
</cfscript>
