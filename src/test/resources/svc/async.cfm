<cfscript>
f = runAsync(function() { return 20; });
writeOutput("async=" & f.then(function(v) { return v + 22; }).get() & ";");
e = runAsync(function() { throw(message="async boom"); }).error(function(err) { return "handled " & err.message; });
writeOutput("handled=" & e.get() & ";");
try {
    runAsync(function() { throw(message="async raised"); }).get();
    writeOutput("not raised;");
} catch (any x) {
    writeOutput("raised=" & x.message & ";");
}
</cfscript>
