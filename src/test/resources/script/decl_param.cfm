<cfscript>
param name="p1" default="d1";
p2 = "given";
param name="p2" default="d2";
cfparam(name="p3", default="d3");
cfparam(default="d4", name="p4");
dog = new decl_Dog();
cat = new decl_Dog(sound="meow");
writeOutput("[#p1#][#p2#][#p3#][#p4#][#dog.getSound()#][#cat.getSound()#]");
try {
    param name="n" type="numeric" default="abc";
    writeOutput("[no error]");
} catch (any e) {
    writeOutput("[#e.message#]");
}
</cfscript>
