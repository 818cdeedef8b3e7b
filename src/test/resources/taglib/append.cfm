<cfset d = getTempDirectory() & "append_" & createUUID()>
<cfset directoryCreate(d)>
<cfset n = 40 + 2>
<cffile action="write" file="#d#/a.txt" output="#n#" addnewline="no">
<cffile action="append" file="#d#/a.txt" output="|#n#|" addnewline="no">
<cffile action="append" file="#d#/a.txt" output="#n#" addnewline="no">
<cffile action="append" file="#d#/a.txt" output="#1/2#" addnewline="no">
<cffile action="append" file="#d#/b.txt" output="#n * 2#" addnewline="no">
<cfoutput>[#fileRead(d & "/a.txt")#][#fileRead(d & "/b.txt")#]</cfoutput>
<cfset directoryDelete(d, true)>
