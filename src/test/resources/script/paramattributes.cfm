<cfscript>
function greet(required string who hint="the name", numeric times=2 restargsource="query") {
    return repeatString(who, times);
}
md = getMetadata(greet).parameters;
writeOutput("[" & greet("ab") & "][" & md[1].hint & ":" & md[1].required & "][" & md[2].restargsource & ":" & md[2].default & "]");
</cfscript>
