<cfscript>
f = function(x){ return x*2; };
writeOutput("[" & f(3) & "]");
a = arrayMap([1,2,3], function(v){ return v+10; });
writeOutput("[" & arrayToList(a) & "]");
</cfscript>
