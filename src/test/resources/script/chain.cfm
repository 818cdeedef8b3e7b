<cfscript>
a = b = 7;
x = y = z = "q";
s = {}; s.m = s.n = 1;
function f() { var r = 0; r = t = 3; return r & t; }
writeOutput("[#a##b#][#x##y##z#][#s.m##s.n#][#f()#]");
</cfscript>
