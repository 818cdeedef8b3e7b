<cfscript>
try { new w2_Typed().count(); } catch (any e) { writeOutput("[" & e.message & "]"); }
</cfscript>
