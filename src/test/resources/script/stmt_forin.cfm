<cfscript>
s = "";
for (x in [10, 20, 30]) s &= x & ",";
arr = ["a", "b"];
for (x in arr) s &= x;
writeOutput("[" & s & "]");
q = queryNew("id,name", "integer,varchar", [[1, "ann"], [2, "bob"]]);
s = "";
for (row in q) s &= row.id & row.name & ";";
writeOutput("[" & s & "]");
st = {k: 1};
for (key in st) writeOutput("[" & key & "]");
</cfscript>
