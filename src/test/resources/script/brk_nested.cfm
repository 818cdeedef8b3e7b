<cfscript>
a = "";
for (i = 1; i <= 5; i++) { if (i > 1) { if (i == 3) { break; } } a &= i; }
w = ""; i = 0;
while (i < 5) { i++; if (i == 3) { break; } w &= i; }
c = "";
for (i = 1; i <= 4; i++) { if (i > 1) { if (i == 3) { continue; } } c &= i; }
writeOutput("[" & a & "][" & w & "][" & c & "]");
r = "";
switch (1) { case 1: { r &= "a"; break; } case 2: r &= "b"; }
x = true;
switch (1) { case 1: if (x) { break; } r &= "c"; case 2: r &= "d"; }
k = "";
for (i = 1; i <= 3; i++) { switch (i) { case 2: { if (x) { k &= "c"; continue; } } } k &= i; }
writeOutput("[" & r & "][" & k & "]");
</cfscript><cfset t = ""><cfloop from="1" to="4" index="j"><cfif j LT 2><cfelse><cfif j LT 3><cfelse><cfbreak></cfif></cfif><cfset t &= j></cfloop><cfoutput>[#t#]</cfoutput>
