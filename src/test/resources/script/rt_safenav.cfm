<cfscript>
st = {a: 1, b: {c: 2}};
function f(s) { return s?.zz?.y; }
writeOutput("[#st?.zz?.y#][#st?.b?.c#][#st?.b?.zz?.y#][#isNull(st?.zz?.y)#][#isNull(f(st))#]");
</cfscript>
