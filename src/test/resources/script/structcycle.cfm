<cfscript>
s = {k: "v"};
s.self = s;
t = ObjectLoad(ObjectSave(s));
writeOutput("[" & t.self.self.k & "]");
</cfscript>
