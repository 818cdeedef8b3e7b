<cfscript>
writeOutput("[n=#[1,2].len()#]");
function f() { return "[#{a: 1, b: 2}.count()#-#[3, 4].toList()#]"; }
writeOutput(f());
</cfscript>
<cfset y = "[m=#[1,2,3].len()#]"><cfoutput>#y#</cfoutput>
