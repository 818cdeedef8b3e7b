<cfset FileWrite("ram:///svcnote.txt", "in memory")>
<cfoutput>read=#FileRead("ram:///svcnote.txt")#;exists=#FileExists("ram:///svcnote.txt")#;</cfoutput>
<cfset FileDelete("ram:///svcnote.txt")>
<cfoutput>after=#FileExists("ram:///svcnote.txt")#;</cfoutput>
