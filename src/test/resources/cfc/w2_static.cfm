<cfscript>
a = new w2_Tally();
writeOutput("[" & a.total() & "][" & a.add() & "]");
b = new w2_Tally();
writeOutput("[" & b.total() & "][" & b.add(10) & "][" & a.total() & "][made:" & b.made() & "]");
</cfscript>
