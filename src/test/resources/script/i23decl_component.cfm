<cfscript>
sq = new i23decl_Square();
sealed = new i23decl_Sealed();
writeOutput("[#sq.g()#][#sealed.f()#][#getMetadata(sq).extends.hint#]");
try {
    s = new i23decl_Shape();
    writeOutput("[no error]");
} catch (any e) {
    writeOutput("[#e.message#]");
}
try {
    o = new i23decl_Opened();
    writeOutput("[no error]");
} catch (any e) {
    writeOutput("[#e.message#]");
}
</cfscript>
