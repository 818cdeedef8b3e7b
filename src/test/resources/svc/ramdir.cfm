<cfset DirectoryCreate("ram:///svcdir")>
<cfset FileWrite("ram:///svcdir/a.txt", "x")>
<cftry><cfset DirectoryDelete("ram:///svcdir", false)><cfoutput>deleted;</cfoutput><cfcatch><cfoutput>refused;</cfoutput></cfcatch></cftry>
<cfoutput>exists=#DirectoryExists("ram:///svcdir")#;</cfoutput>
