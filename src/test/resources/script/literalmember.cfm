<cfscript>
out = "";
f = function(v) { out &= v & ","; };
[4, 5].each(f);
n = [1, 2, 3].len();
c = {a = 1, b = 2}.count();
writeOutput("[" & out & "][" & n & "][" & c & "]");
</cfscript>
