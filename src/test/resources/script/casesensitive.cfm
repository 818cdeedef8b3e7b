<cfscript>
s = structNew("casesensitive");
s.n = 7;
s.a = [1, 2];
writeOutput("[" & s.containsValue(7) & "][" & s.containsValue(s.a) & "]");
</cfscript>
