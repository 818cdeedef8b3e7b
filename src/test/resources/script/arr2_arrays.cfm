<cfscript>
t = arrayNew(1, false, "numeric"); t[1] = 5; writeOutput("[" & t[1] & "]");
u = arrayNew(1, false); u[1] = "u"; writeOutput("[" & u[1] & "]");
grid = arrayNew(2); grid[1][1] = "g"; writeOutput("[" & grid[1][1] & "]");
z = [1];
try { z[0] = 2; } catch (any e) { writeOutput("[" & e.message & "]"); }
</cfscript>
