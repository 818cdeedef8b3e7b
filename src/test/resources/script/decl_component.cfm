<cfscript>
sq = new decl_Square();
sealed = new decl_Sealed();
writeOutput("[#sq.g()#][#sealed.f()#][#getMetadata(sq).extends.hint#]");
try {
    s = new decl_Shape();
    writeOutput("[no error]");
} catch (any e) {
    writeOutput("[#e.message#]");
}
try {
    o = new decl_Opened();
    writeOutput("[no error]");
} catch (any e) {
    writeOutput("[#e.message#]");
}
</cfscript>
