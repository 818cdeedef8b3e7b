<cfscript>
// writeDump and writeLog are cfdump and cflog: arguments by name or by position
x = [7, 8];
writeDump(x);
writeDump(var=x, label="named");
writeLog("fns one", "Warning", "yes", "fns_walk");
writeLog(text="fns two", file="fns_walk");
for (line in listToArray(fileRead(expandPath("/WEB-INF/cfusion/logs/fns_walk.log")), chr(10)))
    writeOutput("[" & listFirst(line) & listLast(line) & "]");
</cfscript>
