<cfscript>
for (i = 1; i <= 2; i++) {
    try {
        h = new abs_Half();
        writeOutput("[accepted #h.hello()#]");
    } catch (any e) {
        writeOutput(findNoCase("abstract", e.message) ? "[refused]" : "[#e.message#]");
    }
}
</cfscript>
