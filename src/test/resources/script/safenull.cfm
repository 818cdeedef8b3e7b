<cfscript>
r = nothing?.x;
st = {};
writeOutput("[#isDefined("r")#][#isNull(st?.list?.len())#][#isNull(nothing?.len())#]");
try { r = nothing.x; } catch (any e) { writeOutput("[#e.message#]"); }
function g(){ return nothing?.x; }
function h(){ var st = {}; return isNull(st?.a?.b) ; }
function k(){ return nothing.x; }
writeOutput("[#isNull(g())#][#h()#]");
try { k(); } catch (any e) { writeOutput("[#e.message#]"); }
</cfscript>
