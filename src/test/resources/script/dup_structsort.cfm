<cfscript>
st = {b=2, a=3, c=1};
writeOutput("[" & arrayToList(structSort(st, "numeric")) & "]");
writeOutput("[" & arrayToList(structSort(st, "numeric", "desc")) & "]");
writeOutput("[" & arrayToList(structSort({b="y", a="z", c="x"})) & "]");
</cfscript>
