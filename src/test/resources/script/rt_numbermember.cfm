<cfscript>
x = 2.5;
y = -7.25;
i = 7;
writeOutput("[#x.round()#][#x.ceiling()#][#y.abs()#][#y.fix()#][#i.bitAnd(3)#]");
</cfscript>
