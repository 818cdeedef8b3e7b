<cfscript>
fns = [function(n){ return n + 1; }, function(n){ return n * 10; }];
st = {f: function(n){ return n * 2; }};
k = "f";
writeOutput("[" & fns[1](1) & "][" & fns[2](3) & "][" & st["f"](4) & "][" & st[k](5) & "]");
</cfscript>
