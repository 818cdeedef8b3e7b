<cfscript>
function typed(numeric n) { return n; }
try { typed("abc"); } catch (any e) { writeOutput("[" & e.message & "]"); }
</cfscript>
