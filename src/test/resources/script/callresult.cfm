<cfscript>
function adder(n){ return function(x){ return x + n; }; }
function f3(a){ return (b) => (c) => a * 100 + b * 10 + c; }
st = {f: adder};
writeOutput("[#adder(3)(4)#][#f3(1)(2)(3)#][#st.f(10)(5)#]");
</cfscript>
