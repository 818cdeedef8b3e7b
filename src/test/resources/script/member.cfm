<cfscript>
s = {x=1};
arr = [1,2,3];
str = "abc";
writeOutput("[" & s.keyExists("x") & "][" & arr.len() & "][" & str.ucase() & "]");
</cfscript>
