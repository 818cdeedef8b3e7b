<cfscript>
switch (1) { case 1: r = 1; break; r = 2; }
</cfscript>
