<cfscript>
r = (function(a){ return a * 2; })(21);
k = 3;
s = ((n) => n + k)(4);
function g(m) { return (function(){ return m * 10; })(); }
t = g(5);
</cfscript>
<cfoutput>[#r#][#s#][#t#]</cfoutput>
