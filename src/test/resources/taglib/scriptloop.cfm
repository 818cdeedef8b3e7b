<cfscript>
q = queryNew("id,name", "integer,varchar", [[1,"a"],[2,"b"]]);
writeOutput("A:"); cfloop(from=1, to=5, index="z", step=2) { if (z == 3) continue; writeOutput(z); }
writeOutput(" B:"); cfloop(list="x;y", index="e", delimiters=";") { writeOutput(e); }
writeOutput(" C:"); cfloop(array=[4,5,6], index="v") { if (v == 5) break; writeOutput(v); }
writeOutput(" D:"); cfloop(query="q") { writeOutput(q.name); }
writeOutput(" E:"); n = 0; cfloop(condition="n LT 3") { n++; writeOutput(n); }
</cfscript>
