<cfscript>
try { listDeleteAt("a", 2); } catch (any e) { writeOutput("[" & e.message & "]"); }
try { listInsertAt("a", 3, "x"); } catch (any e) { writeOutput("[" & e.message & "]"); }
</cfscript>
