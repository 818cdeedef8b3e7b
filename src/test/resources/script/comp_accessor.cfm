<cfscript>
d = new comp_Dog();
d.setName("Rex");
d.setAge(3);
writeOutput("[" & d.speak() & "][" & d.birthday() & "][" & d.getName() & "]");
</cfscript>
