<cfscript>
n = [4, 5, 6].len() + 1;
s = "n=" & [4, 5].toList("-");
</cfscript>
<cfif {a: 1, b: 2}.count() GT 1><cfoutput>[#n#][#s#][#[1, 2].len() * 10#]</cfoutput></cfif>
