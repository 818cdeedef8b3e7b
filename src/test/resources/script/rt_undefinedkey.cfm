<cfscript>
s = {a: 1};
try { writeOutput(s.x); } catch (any e) { writeOutput("[#e.message#]"); }
try { writeOutput(s.zz.y); } catch (any e) { writeOutput("[#e.message#]"); }
try { writeOutput(variables.name); } catch (any e) { writeOutput("[#e.message#]"); }
</cfscript>
