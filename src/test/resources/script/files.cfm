<cfset d = ExpandPath("files-" & CreateUUID())>
<cfset DirectoryCreate(d)>
<cfset FileWrite(d & "/a.txt", "abc")>
<cfset FileCopy(d & "/a.txt", d & "/b.txt")>
<cfset DirectoryCreate(d & "/sub")>
<cfset FileMove(d & "/b.txt", d & "/sub/c.txt")>
<cfset names = ArrayToList(DirectoryList(d, true, "name", "*.txt", "name"))>
<cfset size = GetFileInfo(d & "/a.txt").size>
<cfset FileWrite(d & "/l.txt", "one#chr(10)#two#chr(10)#three", "utf-8")>
<cfset f = FileOpen(d & "/l.txt", "read", "utf-8")>
<cfset lines = "">
<cfloop condition="NOT FileIsEOF(f)"><cfset lines = ListAppend(lines, FileReadLine(f))></cfloop>
<cfset FileClose(f)>
<cfset ranged = ArrayToList(DirectoryList(d, true, "name", "[a-c].txt", "name"))>
<cftry><cfset FileOpen(d & "/l.txt", "bogus")><cfcatch><cfset lines = lines & ":" & cfcatch.message></cfcatch></cftry>
<cfset DirectoryRename(d, d & "-old")>
<cfset DirectoryDelete(d & "-old", true)>
<cfoutput>[#names#][#size#][#DirectoryExists(d & "-old")#][#lines#][#ranged#]</cfoutput>
