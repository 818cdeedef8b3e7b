<cfscript>
function keys(st) { var out = ""; for (var k in st) { out &= k; } return out & ":" & structKeyExists(local, "k") & ":" & isDefined("variables.k"); }
function total(arr) { var t = 0; for (var x in arr) { t += x; } return t & ":" & structKeyExists(local, "x"); }
writeOutput("[#keys({a = 1})#][#total([1, 2, 3])#][#isDefined("x")#]");
</cfscript>
