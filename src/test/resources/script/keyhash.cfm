<cfscript>
// the upper-cased names B0 and AO have the same hash code
s = {};
s.B0 = 1;
s.AO = 2;
writeOutput("[" & structCount(s) & "][" & s.B0 & "][" & s.AO & "]");
</cfscript>
