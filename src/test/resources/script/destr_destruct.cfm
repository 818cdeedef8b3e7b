<cfscript>
[a, b] = [1, 2];
{x, y} = {x: 10, y: 20};
function pair() { return [3, 4]; }
function f() { var [p, q] = pair(); var {v, w} = {v: p, w: q}; return v * w; }
[h, , [n1, n2], ...t] = [5, 6, [7, 8], 9, 10];
{k: renamed, ...others} = {k: "K", r: 1, s: 2};
writeOutput("[#a#,#b#][#x#,#y#][#f()#:#isDefined("v")#][#h#,#n1#,#n2#,#arrayToList(t)#][#renamed#:#structCount(others)#]");
</cfscript>
