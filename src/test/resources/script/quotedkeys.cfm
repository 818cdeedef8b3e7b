<cfscript>
st = {"bee": 2, "Ant": 1, plain: 3};
o = ["Zed": 1, b: 2, 'aB': 3];
writeOutput("[#listSort(structKeyList(st), "textnocase")#][#structKeyList(o)#]");
writeOutput(serializeJSON({"Ant": 1}) & serializeJSON(o));
</cfscript>
