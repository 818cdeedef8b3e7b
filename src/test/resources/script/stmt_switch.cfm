<cfscript>
function pick(s) {
    switch (s) {
        case "a": return "A";
        case "b": return "B";
        default: return "D";
    }
}
r = "init";
switch (2) { case 1: r = "x"; break; case 2: r = "two"; break; default: r = "d"; }
writeOutput("[" & r & "]");
switch ("zz") { case "y": r = "y"; break; default: r = "dflt"; }
writeOutput("[" & r & "][" & pick("b") & pick("q") & "]");
s = "";
for (i = 1; i <= 3; i++) { switch (i) { case 1: case 3: s &= "o"; break; case 2: continue; } s &= i; }
writeOutput("[" & s & "]");
r = "none";
switch (9) { case 1: r = "x"; break; case 2: r = "y"; }
writeOutput("[" & r & "]");
sw = new stmt_Switch();
writeOutput("[" & sw.name(1) & sw.name(5) & "]");
</cfscript>
