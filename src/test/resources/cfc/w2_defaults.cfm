<cfscript>
c = new w2_Count();
c.inc().inc();
writeOutput("[" & c.getCount() & "][" & c.getTitle() & "]");
</cfscript>
