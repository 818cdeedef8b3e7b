<cfscript>
p = new set_Paint().setColor("ochre").setCoats(3);
writeOutput("[#p.getColor()#,#p.getCoats()#]");
</cfscript>
