<cfscript>
c = new Count();
c.inc().inc();
writeOutput("[" & c.getCount() & "][" & c.getTitle() & "]");
</cfscript>
