<cfscript>
o = ["b": 2, "a": 1, 'c': 3];
writeOutput("[" & structKeyList(o) & "][" & o.b & "]");
</cfscript>
