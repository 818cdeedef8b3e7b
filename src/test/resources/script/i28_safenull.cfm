<cfscript>
r = nothing?.x;
st = {};
writeOutput("[#isDefined("r")#][#isNull(st?.list?.len())#][#isNull(nothing?.len())#]");
try { r = nothing.x; } catch (any e) { writeOutput("[#e.message#]"); }
</cfscript>
