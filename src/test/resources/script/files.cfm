<cfset d = ExpandPath("files-" & CreateUUID())>
<cfset DirectoryCreate(d)>
<cfset FileWrite(d & "/a.txt", "abc")>
<cfset FileCopy(d & "/a.txt", d & "/b.txt")>
<cfset DirectoryCreate(d & "/sub")>
<cfset FileMove(d & "/b.txt", d & "/sub/c.txt")>
<cfset names = ArrayToList(DirectoryList(d, true, "name", "*.txt", "name"))>
<cfset size = GetFileInfo(d & "/a.txt").size>
<cfset DirectoryRename(d, d & "-old")>
<cfset DirectoryDelete(d & "-old", true)>
<cfoutput>[#names#][#size#][#DirectoryExists(d & "-old")#]</cfoutput>
