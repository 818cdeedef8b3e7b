<cfscript>
try { new Typed().count(); } catch (any e) { writeOutput("[" & e.message & "]"); }
</cfscript>
