<cfscript>
client.color = "red";
client.size = 2;
before = GetClientVariablesList();
deleted = DeleteClientVariable("color");
// a name that is not there is no error: still true
missing = DeleteClientVariable("nosuch");
after = GetClientVariablesList();
writeOutput("[" & yesNoFormat(listFindNoCase(before, "color")) & yesNoFormat(listFindNoCase(before, "size")) & "]");
writeOutput("[" & yesNoFormat(deleted) & yesNoFormat(missing) & "]");
writeOutput("[" & yesNoFormat(listFindNoCase(after, "color")) & yesNoFormat(listFindNoCase(after, "size")) & "]");
</cfscript>
