<cfscript>
q = queryNew("id,name", "integer,varchar", [[1, "a"]]);
writeOutput("[" & serializeJSON(q, "struct") & "][" & serializeJSON(q, true) & "][" & serializeJSON(q, false) & "]");
try { serializeJSON(q, "rows"); } catch (any e) { writeOutput("[not a query format]"); }
</cfscript>
