<cfscript>
try { [a, b, c] = [1, 2]; } catch (any e) { writeOutput("[" & e.message & "]"); }
try { fns = [1]; fns[1](1); } catch (any e) { writeOutput("[" & e.message & "]"); }
</cfscript>
