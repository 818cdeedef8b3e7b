<cfscript>
a = new Tally();
writeOutput("[" & a.total() & "][" & a.add() & "]");
b = new Tally();
writeOutput("[" & b.total() & "][" & b.add(10) & "][" & a.total() & "][made:" & b.made() & "]");
</cfscript>
