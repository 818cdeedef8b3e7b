<cfscript>
k = 5;
a = Evaluate("[1, [2, 3], {b = 4}]");
s = Evaluate("{a = 1}");
f = Evaluate("function(x) { return x + k; }");
writeOutput("[" & serializeJSON(a) & "][" & s.a & "][" & f(1) & "][" & Evaluate("[7, 8, 9].len()") & "]");
writeOutput("[" & serializeJSON(Evaluate("arrayMap(listToArray('1,2'), function(x) { return x & '!'; })")) & "]");
</cfscript>
