<cfscript>
st = {a: "A"};
x = st.zz ?: "dflt";
y = st.a ?: "no";
v = notDefined ?: 2;
calls = 0;
function bump() { calls++; return calls; }
q = "left" ?: bump();
function f(n) { var loc = 7; return (arguments.m ?: n) & "-" & (loc ?: 0) & "-" & (nope.deep ?: "d"); }
z = f(5);
try { e = boom() ?: "right"; } catch (any ex) { e = ex.message; }
function boom() { throw(message="thrown"); }
</cfscript>
<cfset w = st.missing ?: "tag">
<cfset u = st.a ?: "tag">
<cfoutput>[#x#][#y#][#v#][#q#:#calls#][#z#][#e#][#w#][#u#]</cfoutput>
