<cfset x = false>
<cfoutput><cfif x>A<cfelseif arrayLen([1]) eq 1>[B]<cfelse>C</cfif><cfif x>A<cfelseif [1,2].len() eq 2>[D]</cfif><cfif [1].len()>[E]</cfif></cfoutput>
<cfscript>
if ([1].len()) writeOutput("[F]");
if (x) writeOutput("G"); else if (arrayLen([1, 2]) eq 2) writeOutput("[H]");
a = x ? [1] : [2, 3];
writeOutput("[" & arrayLen(a) & "]");
</cfscript>
